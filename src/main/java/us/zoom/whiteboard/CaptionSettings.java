/*
 * Reads three system caption preferences through CaptioningManager: font scale, locale and style.
 * Each method first checks that a context and the captioning service both exist and that captions
 * are enabled. It then queries the service again for the value. When captions are off or the
 * service is missing, it falls back to a scale of 1.0, the default locale, or a style built from
 * the context.
 */
package us.zoom.whiteboard;

import android.content.Context;
import android.view.accessibility.CaptioningManager;

import java.util.Locale;

import us.zoom.video_sdk.DefaultLocales;

public final class CaptionSettings {
    public static float getCaptionFontScale(Context context) {
        CaptioningManager captioningManager;
        boolean isEnabled;
        // The service is only looked up for a non-null context, so a null context or a missing
        // service both count as captions disabled instead of throwing.
        if (context != null && (captioningManager = (CaptioningManager) context.getSystemService("captioning")) != null) {
            isEnabled = captioningManager.isEnabled();
        } else {
            isEnabled = false;
        }
        float fontScale = 1.0f;
        if (isEnabled) {
            // This is a second lookup of the same service; if it returns null, the method still
            // returns the neutral scale 1.0.
            CaptioningManager activeManager = (CaptioningManager) context.getSystemService("captioning");
            if (activeManager != null) {
                fontScale = activeManager.getFontScale();
            }
            return fontScale;
        }
        return 1.0f;
    }

    public static Locale getCaptionLocale(Context context) {
        CaptioningManager captioningManager;
        boolean isEnabled;
        if (context != null && (captioningManager = (CaptioningManager) context.getSystemService("captioning")) != null) {
            isEnabled = captioningManager.isEnabled();
        } else {
            isEnabled = false;
        }
        if (isEnabled) {
            CaptioningManager activeManager = (CaptioningManager) context.getSystemService("captioning");
            if (activeManager == null) {
                return DefaultLocales.getDefaultLocale();
            }
            return activeManager.getLocale();
        }
        return DefaultLocales.getDefaultLocale();
    }

    /**
     * style is passed unchanged to whichever CaptionStyles factory applies, so the user's system
     * style is used only while captions are enabled and the service is present.
     */
    public static CaptionStyles getCaptionStyle(Context context, int style) {
        CaptioningManager captioningManager;
        boolean isEnabled;
        if (context != null && (captioningManager = (CaptioningManager) context.getSystemService("captioning")) != null) {
            isEnabled = captioningManager.isEnabled();
        } else {
            isEnabled = false;
        }
        if (isEnabled) {
            CaptioningManager activeManager = (CaptioningManager) context.getSystemService("captioning");
            if (activeManager == null) {
                return CaptionStyles.fromContext(context, style);
            }
            return CaptionStyles.fromUserStyle(activeManager.getUserStyle(), style);
        }
        return CaptionStyles.fromContext(context, style);
    }
}

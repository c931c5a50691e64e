package us.zoom.video_sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

/**
 * The default locale, and whether this device can place a phone call.
 */
public class DefaultLocales {
    private DefaultLocales() {
    }

    public static Locale getDefault() {
        return Locale.getDefault();
    }

    public static Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    public static Locale getLocalDefault() {
        return Locale.getDefault();
    }

    /** The device has telephony and some activity takes a tel: dial intent. */
    public static boolean canPlaceCall(Context context) {
        if (context == null || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
        return !context.getPackageManager().queryIntentActivities(dial, 0).isEmpty();
    }
}

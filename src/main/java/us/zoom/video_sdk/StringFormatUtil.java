package us.zoom.video_sdk;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Builds log and message strings: concat joins the parts' string forms ("stopAudio ", 0 gives
 * "stopAudio 0"; null parts give "null"); format is String.format in Locale.US that keeps the
 * pattern when the arguments do not fit it.
 */
public class StringFormatUtil {
    protected StringFormatUtil() {
    }

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static String format(String pattern, Object... args) {
        if (pattern == null) {
            return "";
        }
        try {
            return String.format(Locale.US, pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}

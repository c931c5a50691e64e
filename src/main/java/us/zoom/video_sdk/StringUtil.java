package us.zoom.video_sdk;

import android.net.Uri;

/**
 * Null-safe string helpers.
 */
public class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmptyOrNull(String s) {
        return s == null || s.isEmpty();
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    /** Null gives ""; control characters other than tab, CR and LF are dropped. */
    public static String sanitize(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 0x20 && c != 0x7f || c == '\t' || c == '\n' || c == '\r') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Two nulls are the same; null and "" are not. */
    public static boolean isSameString(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEqual(String a, String b) {
        return isSameString(a, b);
    }

    /** The first run of digits: "Adreno (TM) 640" gives 640, "exynos9810" 9810; none gives 0. */
    public static int extractInt(String s) {
        if (s == null) {
            return 0;
        }
        int i = 0;
        while (i < s.length() && !Character.isDigit(s.charAt(i))) {
            i++;
        }
        int j = i;
        while (j < s.length() && Character.isDigit(s.charAt(j))) {
            j++;
        }
        return i == j ? 0 : parseInt(s.substring(i, Math.min(j, i + 9)), 0);
    }

    public static int parseInt(String s, int defValue) {
        if (s == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /** The first label of the URL's host ("https://us04web.example.com/x" gives "us04web"); "" without one. */
    public static String getClusterName(String url) {
        if (isEmptyOrNull(url)) {
            return "";
        }
        String host = Uri.parse(url.contains("://") ? url : "https://" + url).getHost();
        if (isEmptyOrNull(host)) {
            return "";
        }
        int dot = host.indexOf('.');
        return dot < 0 ? host : host.substring(0, dot);
    }
}

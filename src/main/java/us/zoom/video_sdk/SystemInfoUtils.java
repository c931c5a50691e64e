package us.zoom.video_sdk;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;

/**
 * System facts for device-info reports: OS and device, country, display size, operator codes and
 * whether the device looks rooted.
 */
public class SystemInfoUtils {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
            "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};

    private SystemInfoUtils() {
    }

    /** "Android 15 (API 35); Google Pixel 8". */
    public static String getSystemInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "); "
                + Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The network's, else the SIM's, else the locale's country, upper case ("" if none). */
    public static String getCountryCode() {
        TelephonyManager tm = telephony();
        String country = tm == null ? null : tm.getNetworkCountryIso();
        if (StringUtil.isEmptyOrNull(country) && tm != null) {
            country = tm.getSimCountryIso();
        }
        if (StringUtil.isEmptyOrNull(country)) {
            country = Locale.getDefault().getCountry();
        }
        return StringUtil.safeString(country).toUpperCase(Locale.US);
    }

    /** "1080x2400" in pixels, "" without a context. */
    public static String getDisplaySize() {
        Context context = AppContextHolder2.getContext();
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** {MCC, MNC} of the network operator ("310260" gives {"310", "260"}); {"", ""} when unknown. */
    public static String[] getMccMnc() {
        TelephonyManager tm = telephony();
        String operator = tm == null ? null : tm.getNetworkOperator();
        if (operator == null || operator.length() < 5) {
            return new String[]{"", ""};
        }
        return new String[]{operator.substring(0, 3), operator.substring(3)};
    }

    /** A su binary in a usual place, or a build signed with test keys. */
    public static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static TelephonyManager telephony() {
        Context context = AppContextHolder2.getContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}

package us.zoom.video_sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * System properties and vendor facts about the system bars and navigation.
 */
public class NavigationUtil {
    private NavigationUtil() {
    }

    /** android.os.SystemProperties.get(key, def) through reflection; def when it can't be read. */
    public static String getSystemProperty(String key, String def) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, def);
            return value == null ? def : (String) value;
        } catch (Exception e) {
            return def;
        }
    }

    /** MIUI's ui version code (ro.miui.ui.version.code), -1 on other systems. */
    public static int getMiuiVersion() {
        return StringUtil.parseInt(getSystemProperty("ro.miui.ui.version.code", ""), -1);
    }

    public static boolean isMeizu() {
        return StringUtil.safeString(Build.MANUFACTURER).toLowerCase(Locale.ROOT).contains("meizu")
                || StringUtil.safeString(Build.DISPLAY).toLowerCase().contains("flyme");
    }

    /** Gesture navigation is on: MIUI's force_fsg_nav_bar, or navigation_mode 2 (gestural). */
    public static boolean isFullScreenGestureEnabled(Context context) {
        if (context == null) {
            return false;
        }
        return Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0
                || Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }
}

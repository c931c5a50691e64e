/*
 * Adjusts an Activity window's status and navigation bars: dark status bar icons through
 * vendor-specific reflection, translucency, background colour, and the status bar height.
 * setStatusBarDarkMode picks the MIUI or Meizu path from NavigationUtil checks. setStatusBarColor
 * resolves a colour resource and hands it to applyStatusBarColor, which changes the window only
 * when the colour is not locked.
 */
package us.zoom.video_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    /**
     * MIUI is checked first, so a device matching both checks takes the MIUI path; any other
     * device returns false and nothing changes.
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean isDarkMode) {
        if (activity == null) {
            return false;
        }
        if (NavigationUtil.getMiuiVersion() >= 4) {
            return setMiuiDarkMode(activity, isDarkMode);
        } else if (NavigationUtil.isMeizu()) {
            return setMeizuDarkMode(activity, isDarkMode);
        }
        return false;
    }

    /**
     * Reads the flag bit and the current meizuFlags value from WindowManager.LayoutParams by
     * reflection, sets or clears that bit, and writes the params back. With a value of 0b0100 and
     * a bit of 0b0001, dark gives 0b0101 and light gives 0b0100. Missing fields or access errors
     * print a stack trace and return false; a null window returns false without trying.
     */
    public static boolean setMeizuDarkMode(Activity activity, boolean dark) {
        boolean result = false;
        Window window = activity.getWindow();
        if (window != null) {
            Field darkFlag = null;
            Field meizuFlags = null;

            try {
                darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                WindowManager.LayoutParams lp = window.getAttributes();
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= (~bit);
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (darkFlag != null) {
                    darkFlag.setAccessible(false);
                }
                if (meizuFlags != null) {
                    meizuFlags.setAccessible(false);
                }
            }
        }
        return result;
    }

    /**
     * setExtraFlags takes a value and a mask, so passing the flag or 0, with the flag as the mask,
     * sets or clears only that bit. Any reflection failure is swallowed and returns false.
     */
    public static boolean setMiuiDarkMode(Activity activity, boolean dark) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(null);
            Method extraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlags.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Sets translucent status whenever a window exists, and returns false only for a null activity
     * or window.
     */
    public static boolean setTranslucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }

        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (hideStatusBarBackground) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        return true;
    }

    /**
     * Reads the system status_bar_height dimension. getIdentifier returns 0 when that dimension is
     * absent; in that case, or on any exception, the result falls back to 25dp converted to
     * pixels.
     */
    public static int getStatusBarHeight(final Context context) {
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return UiDisplayUtils.dpToPx(context, 25f);
    }

    /**
     * setStatusBarColor
     *
     * @param activity              Activity
     * @param isLightMode           statusBar font color，true: dark, false: light
     * @param colorId               statusBar color id
     * @param isLockStatusBarColor  lock Status Bar Color
     */
    public static void setStatusBarColor(Activity activity, boolean isLightMode, int colorId, boolean isLockStatusBarColor) {
        if (activity == null) return;
        applyStatusBarColor(activity, isLightMode, ContextCompat.getColor(activity, colorId), isLockStatusBarColor);
    }

    /**
     * setNavigationBarColor
     * @param activity Activity
     * @param isLightMode   NavigationBar icon color, true: dark, false: light
     * @param colorId   NavigationBar color id
     */
    public static void setNavigationBarColor(Activity activity, boolean isLightMode, int colorId) {
        // Below Android 10 this method leaves the window unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (isLightMode) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            decorView.setSystemUiVisibility(flags);
            window.addFlags(Integer.MIN_VALUE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(ContextCompat.getColor(activity, colorId));
        }
    }

    public static void applyStatusBarColor(Activity activity, boolean isLightMode, int color, boolean isLockStatusBarColor) {
        // A locked colour skips every change, including the icon mode.
        if (isLockStatusBarColor) return;
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (isLightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Only the light status bar bit is toggled; all other system UI visibility flags keep
            // their values.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        window.addFlags(Integer.MIN_VALUE);
        // The translucent status flag is cleared so that the solid colour set next is shown.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }
}

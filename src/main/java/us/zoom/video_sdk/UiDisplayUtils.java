/*
 * Static Android UI and display helpers. They read screen size, density and configuration (size
 * class, orientation, night mode), convert between dp, sp and px, tint the status bar, give views
 * rounded outlines, and open links through view intents. Most methods stand alone and take a
 * Context. Several read AppContextHolder2.appContext instead, and when it is null they return
 * their input truncated or false. The only mutable static field is proximityWakeLock; start and
 * stop calls on it are synchronized on the class, and sensor listeners registered by
 * startMonitorProximity stay registered until stopMonitorProximity is called with the same
 * listener.
 */
package us.zoom.video_sdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Objects;

import us.zoom.libtools.utils.ZmOsUtils;

public class UiDisplayUtils {

    /**
     * Log tag passed to every AppLogger call in this class.
     */
    public static final String TAG = "ZmUIUtils";

    // 默认圆角半径（dp）
    public static final float DEFAULT_CORNER_RADIUS_DP = 5.0F;

    /**
     * Milliseconds that ClickDelayHandler waits before making a view clickable again after
     * disableClickTemporarily.
     */
    public static final long CLICK_DELAY_MS = 500L;

    /**
     * Suffix handed to SessionTextUtils.concat together with the caller's text in buildAtAllText.
     */
    public static final String AT_ALL_SUFFIX = ".atall";

    /**
     * A null context yields false; otherwise the result is the PowerManager's interactive state,
     * meaning the screen is on and ready for input.
     */
    public static boolean isScreenInteractive(Context context) {
        if (context == null) {
            return false;
        }
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        return pm.isInteractive();
    }

    /**
     * The context is dereferenced directly, so it must be non-null; a missing keyguard service
     * counts as unlocked.
     */
    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /**
     * check if screen layout is large
     * @param context
     * @return
     */
    public static boolean isLargeScreenLayout(Context context) {
        // Masks screenLayout down to its size bits. The size constants rise from undefined through
        // small, normal and large to xlarge, so >= LARGE also accepts xlarge.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * check if screen layout is x large
     * @param context
     * @return
     */
    public static boolean isXLargeScreenLayout(Context context) {
        // Uses the same mask as isLargeScreenLayout; xlarge is the highest size constant, so only
        // xlarge passes.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * get the screen size name, such as large/xlarge/small
     * @param context
     */
    public static String getScreenSizeName(Context context) {
        // orient holds the masked size class. The checks run from largest to smallest and the
        // first match wins, so SCREENLAYOUT_SIZE_SMALL and SCREENLAYOUT_SIZE_UNDEFINED (0) both
        // end at "small".
        int orient = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (orient >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return "xlarge";
        } else if (orient >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return "large";
        } else if (orient >= Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            return  "normal";
        }
        return "small";
    }

    /**
     * get a feeling maximum size of screen height
     * @param context
     * @return
     */
    public static int getMaxImageHeight(Context context) {
        // A quarter of the default display height: 2400 px gives 600. getScreenHeight returns 0
        // when there is no WindowManager, and that case falls back to the fixed 640.
        int maxHeight = getScreenHeight(context) / 4;
        if (maxHeight <= 0) {
            maxHeight = 640;
        }
        return maxHeight;
    }

    /**
     * get a feeling maximum size of screen width
     * @param context
     * @return
     */
    public static int getMaxImageWidth(Context context) {
        // A third of the default display width: 1080 px gives 360. A zero width falls back to 480.
        int maxWidth = getScreenWidth(context) / 3;
        if (maxWidth <= 0) {
            maxWidth = 480;
        }
        return maxWidth;
    }

    /**
     * Check night mode is on or off.
     *
     * @param context context
     * @return the result is true or false
     */
    public static boolean isNightMode(Context context) {
        // Only the night bits of uiMode are compared, so UI_MODE_NIGHT_NO and
        // UI_MODE_NIGHT_UNDEFINED both give false.
        int nightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * is in multi-window mode
     *
     * @param context The context
     * @return whether it is in multi-window mode
     */
    public static boolean isInMultiWindowMode(Context context) {
        // Only a FragmentActivity on a release where ZmOsUtils.isAtLeastN holds can report
        // multi-window. Application contexts, other wrappers and older releases all get false.
        if (context instanceof FragmentActivity) {
            FragmentActivity acitvity = (FragmentActivity) context;
            if (ZmOsUtils.isAtLeastN()) {
                return acitvity.isInMultiWindowMode();
            }
        }
        return false;
    }

    /**
     * is landscape
     * @param context
     * @return
     */
    public static boolean isLandscape(Context context) {
        // ORIENTATION_UNDEFINED matches neither this method nor isPortrait, so both can be false
        // at once.
        return getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
    }
    /**
     * Runs the same night-bit test as isNightMode, but on the app-wide context, so callers need no
     * Context. It returns false until AppContextHolder2.appContext is set.
     */
    public static boolean isNightModeEnabled() {
        Context appContext = AppContextHolder2.appContext;
        if (appContext == null) return false;

        Resources resources = appContext.getResources();
        return resources != null &&
                ((resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
    }

    /**
     * is portrait
     * @param context
     * @return
     */
    public static boolean isPortrait(Context context) {
        return getOrientation(context) == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Shared proximity wake lock. startProximityScreenOffWakeLock assigns it and
     * stopProximityScreenOffWakeLock nulls it.
     */
    public static PowerManager.WakeLock proximityWakeLock;

    /**
     * True only while a lock object exists and still reports held. This read is not synchronized.
     */
    public static boolean isProximityWakeLockHeld() {
        return proximityWakeLock != null && proximityWakeLock.isHeld();
    }


    /**
     * Synchronized on the class so that start and stop cannot interleave. Returning early while
     * the lock is held keeps repeated calls from stacking a second acquire. A lock that exists but
     * is no longer held is replaced by a new one. Any exception from getting the service, creating
     * the lock or acquiring it is logged and swallowed, leaving the screen behaviour unchanged.
     */
    public static synchronized void startProximityScreenOffWakeLock(Context context) {
        AppLogger.info(TAG, "[startProximityScreenOffWakeLock]");
        if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
            return;
        }
        try {
            PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) {
                return;
            }
            // acquire() is called without a timeout, so the lock stays held until
            // stopProximityScreenOffWakeLock releases it.
            proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, UiDisplayUtils.class.getName() + ":proximitiy");
            if(proximityWakeLock != null) {
                proximityWakeLock.acquire();
            }
        } catch (Exception e) {
            AppLogger.warn(TAG, e, "startProximityScreenOffWakeLock failure");
        }
    }

    public static synchronized void stopProximityScreenOffWakeLock()
    {
        AppLogger.info(TAG, "[stopProximityScreenOffWakeLock]");
        // A failed release, such as releasing a lock that is no longer held, is only logged. The
        // field is nulled either way, so the next start builds a fresh lock.
        if (proximityWakeLock != null)
        {
            try {
                proximityWakeLock.release();
            } catch (Exception e) {
                AppLogger.warn(TAG, e, "stopProximityScreenOffWakeLock failure");
            }
            proximityWakeLock = null;
        }
    }

    // inverts the RGB channels and keeps the alpha channel
    public static int invertColor(int colorToInvert) {
        // Each RGB channel c becomes 0xff - c: the masked channel is subtracted from its full
        // mask, and because the masked value never exceeds the mask, no borrow spills into the
        // next channel. Example: 0x80102030 keeps alpha 0x80 and becomes 0x80efdfcf.
        return (0xff000000 & colorToInvert)
                | (0x00ff0000 - (0x00ff0000 & colorToInvert))
                | (0x0000ff00 - (0x0000ff00 & colorToInvert))
                | (0x000000ff - (0x000000ff & colorToInvert));
    }

    /**
     * Acts only when the screen is not interactive. It creates a new bright-screen lock flagged to
     * wake the device and to keep the screen on after release. acquire(3000) releases it on its
     * own after 3 seconds, so no caller has to release it.
     */
    public static void turnOnScreenForIncomingCall(Context context) {
        if (context != null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isInteractive();
            if(!isScreenOn) {
                PowerManager.WakeLock mWakelock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "Zoom:IncomingCallWakeLock");
                mWakelock.acquire(3000);
            }
        }
    }

    /**
     * Uses the app context's density and rounds half up by adding 0.5 before the int cast: 10 dp
     * at density 2.75 gives 27.5 + 0.5 = 28. Without an app context, dp is only truncated.
     */
    public static int dpToPx(float dp) {
        Context appContext = AppContextHolder2.appContext;
        if (appContext == null) {
            return (int) dp;
        }
        final float scale = appContext
                .getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * A null context or a missing PackageManager counts as no telephony.
     */
    public static boolean hasTelephonyFeature(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pkgMgr = context.getPackageManager();
        if (pkgMgr == null) {
            return false;
        }
        return pkgMgr.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * Shorter side of the default display, in dp. A 1080x2400 display at density 3.0 gives 360.0.
     */
    public static float getScreenMinDp(Context context) {
        int minDisplayPixels = Math.min(getScreenWidth(context), getScreenHeight(context));
        return pxToDp(context, minDisplayPixels);
    }

    /**
     * Plain division with no rounding; a null context returns px unchanged as a float.
     */
    public static float pxToDp(Context context, int px) {
        if (context == null) {
            return px;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (px / scale);
    }

    /**
     * Whether the activity window has FLAG_FULLSCREEN set.
     */
    public static boolean isFullscreen(Activity activity) {
        // Only the FLAG_FULLSCREEN bit of the window attributes is tested; system UI visibility
        // flags are not considered.
        if (activity == null) {
            return false;
        }
        WindowManager.LayoutParams attr = activity.getWindow().getAttributes();
        if ((attr.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 for a null context, not a default density.
     */
    public static int getDensityDpi(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.densityDpi;
    }

    /**
     * Should only be enabled in Activity context
     * @param context
     * @param color
     */
    public static void setStatusBarColor(Context context, int color) {
        if (context == null) {
            return;
        }
        // getWindow2 unwraps nothing, so any context that is not itself an Activity makes this
        // method a no-op.
        Window window = getWindow2(context);
        if (window == null) {
            return;
        }
        // set icon color dark while statusbar color using light color
        boolean isLightColor = isLightColor(color);
        // Reads the current system UI flags and toggles only LIGHT_STATUS_BAR, so visibility flags
        // set elsewhere are kept. Light backgrounds get dark icons.
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (isLightColor) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
        // The window draws the status bar colour only while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // set and FLAG_TRANSLUCENT_STATUS is cleared, so both flags change before the colour is
        // set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    /**
     * Returns a window only for a direct Activity instance. ContextWrapper chains are not walked
     * here, unlike in findFragmentActivity.
     */
    public static Window getWindow2(Context context) {
        if (context instanceof Activity) {
            return ((Activity)context).getWindow();
        }
        return null;
    }

    /**
     * Tests whether the given color is a light color or not.
     *
     * @param color the color to test
     * @return true if the color is light
     */
    public static boolean isLightColor(int color) {
        // Fully transparent colour is treated as dark.
        if (color == Color.TRANSPARENT) {
            return false;
        }

        // ColorUtils luminance runs from 0 to 1. White (1.0) counts as light; mid grey 0xff808080,
        // at about 0.22, does not.
        return ColorUtils.calculateLuminance(color) > 0.5;
    }

    /**
     * scaledDensity includes the user's font scale. Rounding is half up: 14 sp at scaledDensity
     * 3.3 gives 46.2 + 0.5, cast to 46.
     */
    public static int spToPx(Context context, float sp) {
        if (context == null) {
            return (int)sp;
        }
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * Same conversion as spToPx, but with the app-wide context; before that context is set, sp is
     * only truncated.
     */
    public static int spToPxDefault(float sp) {
        Context ctx = AppContextHolder2.appContext;
        if (ctx == null) {
            return (int)sp;
        }
        final float scale = ctx.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * Inverse of spToPx with no rounding; a null context returns px as a float.
     */
    public static float pxToSp(Context context, int px) {
        if (context == null) {
            return px;
        }
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (px / scale);
    }

    /**
     * Same rounding as the context-free overload, but with the given context's density.
     * getCornerRadiusPx and getScaledSmallestWidthPx use it.
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return (int)dp;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * startMonitorProximity
     *
     * @param listener
     * @return void
     */
    public static void startMonitorProximity(SensorEventListener listener) {
        // Registers the listener on the default proximity sensor at the normal rate. With no app
        // context, sensor service or proximity sensor, nothing is registered and the caller is not
        // told. Exceptions are logged, not thrown.
        try {
            Context appContext = AppContextHolder2.appContext;
            if(appContext != null) {
                SensorManager sensorManager = (SensorManager) appContext
                        .getSystemService(Context.SENSOR_SERVICE);
                if(sensorManager != null) {
                    Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                    if (sensor != null) {
                        sensorManager.registerListener(listener, sensor,
                                SensorManager.SENSOR_DELAY_NORMAL);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, e, "startMonitorProximity exception");
        }
    }

    /**
     * stopMonitorProximity
     *
     * @param listener
     * @return void
     */
    public static void stopMonitorProximity(SensorEventListener listener) {
        try {
            Context appContext = AppContextHolder2.appContext;
            if(appContext != null) {
                SensorManager sensorManager = (SensorManager)appContext.getSystemService(
                        Context.SENSOR_SERVICE);
                if(sensorManager != null) {
                    // unregisterListener with only a listener removes it from every sensor it was
                    // registered on, not just the proximity sensor.
                    sensorManager.unregisterListener(listener);
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, e, "stopMonitorProximity exception");
        }
    }

    /**
     *  is valid range
     *  ensure the start is between 0->len-1
     *                 end is between start->len-1
     * @param src
     * @param startInex
     * @param endIndex
     * @return
     */
    public static boolean isValidRange(Spanned src, int startInex, int endIndex) {
        // Both indexes are inclusive and must be below the length. For "abc", (0,2) is valid,
        // while (1,3) and (2,1) are not; null or empty text is always invalid.
        if (TextUtils.isEmpty(src)) {
            return false;
        }
        if (startInex < 0 || endIndex < 0) {
            return false;
        }
        if (endIndex < startInex) {
            return false;
        }
        if (startInex >= src.length() || endIndex >= src.length()) {
            return false;
        }
        return true;
    }

    /**
     * build at-all text by appending the at-all suffix
     * @param atText
     * @return
     */
    public static String buildAtAllText(String atText) {
        // Null or empty input yields "" rather than the suffix on its own.
        if (TextUtils.isEmpty(atText)) {
            return "";
        }
        return SessionTextUtils.concat(atText, AT_ALL_SUFFIX);
    }

    /**
     * resize the dialog
     * @param dialog
     * @param narrowWidth true for narrow width, false for full width.
     */
    public static void resizeDialog(final Dialog dialog, boolean narrowWidth) {
        if (dialog == null) {
            return;
        }
        try {
            Window window = dialog.getWindow();
            if(window == null) {
                return;
            }
            WindowManager.LayoutParams lp = window.getAttributes();
            // The resize soft-input mode is applied before the context check below, so it stays in
            // effect even when sizing is skipped.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            Context context = dialog.getContext();
            if (context == null) {
                return;
            }
            // Narrow mode takes half the default display width in px, so 1080 gives 540. Otherwise
            // the width is -1 (MATCH_PARENT). The height of -2 is WRAP_CONTENT, and the dialog
            // sits at the bottom, centred horizontally. Any exception is logged and the dialog
            // keeps its attributes.
            int width = getScreenWidth(context)/2;

            if (!narrowWidth) {
                width = -1;
            }
            lp.width = width;
            lp.height = -2;
            lp.gravity = Gravity.CENTER | Gravity.BOTTOM;
            window.setAttributes(lp);
        } catch (Exception e) {
            AppLogger.error(TAG, "onStart: e " + e);
        }
    }

    /**
     * scan the target file and the external storage directory
     * @param ctx
     * @param target
     */
    public static void scanMediaFiles(Context ctx,File target) {
        // Runs two independent scans, one for the target file and one for the external storage
        // root. No MIME types or completion callbacks are passed, so callers cannot tell when
        // scanning ends.
        String [] paths=new String[1];

        paths[0]= Environment.getExternalStorageDirectory().toString();
        MediaScannerConnection.scanFile(ctx,new String[] {
                        target.getAbsolutePath()
                },
                null, null);
        MediaScannerConnection.scanFile(ctx,paths,
                null, null);
    }

    /**
     * Dims a view while it is pressed and restores the alpha captured at construction. Alpha
     * changes made to the view after construction are overwritten on release.
     */
    public static class PressAlphaTouchListener implements View.OnTouchListener {

        public final float originalAlpha;

        public final float pressedAlpha;

        public PressAlphaTouchListener(View view) {
            this.originalAlpha = view.getAlpha();
            // Nearly transparent views (below 0.1) get 0.5 when pressed, which can make them more
            // visible. Other views drop to 80%, so an alpha of 1.0 becomes 0.8.
            if (this.originalAlpha < 0.1) {
                pressedAlpha = 0.5f;
            } else {
                pressedAlpha = this.originalAlpha * 0.8f;
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    view.setAlpha(this.pressedAlpha);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    view.setAlpha(this.originalAlpha);
                    break;
                }
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling and
            // click listeners still run.
            return false;
        }
    }

    /**
     * set the view touch feedback
     * @param view
     */
    public static void setPressAlphaFeedback(View view) {
        // Replaces any OnTouchListener already set on the view.
        view.setOnTouchListener(new PressAlphaTouchListener(view));
    }

    /**
     * get FragmentActivity instance from view
     * @param view
     * @return
     */
    @Nullable
    public static FragmentActivity findFragmentActivity(@Nullable View view) {
        // Views often hold themed ContextWrappers around their activity, so getBaseContext is
        // followed until a FragmentActivity turns up. The loop ends at the first context that is
        // not a wrapper and returns null.
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The view must be non-null. Only a context that is itself an Activity is checked; wrapped
     * contexts return false.
     */
    public static boolean isActivityDestroyed(View view) {
        Context context = view.getContext();
        if (context == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            return false;
        }
        return ((Activity) context).isDestroyed();
    }

    public static boolean openUrl(Context context, String openUrl) {
        if (TextUtils.isEmpty(openUrl)) {
            return false;
        }
        try
        {
            // check for missing scheme
            final String scheme = Uri.parse(openUrl).getScheme();
            if (StringUtil.isEmptyOrNull(scheme))
                openUrl = "https://" + openUrl;
            else {
                // to lower case
                int schemelen = scheme.length();
                // Uri.parse reads the scheme from the start of the string, so the first schemelen
                // characters are the scheme and the substring keeps ":" and everything after it.
                openUrl = scheme.toLowerCase() + openUrl.substring(schemelen);
            }
            Uri uri = Uri.parse(openUrl);
            android.content.Intent i = new android.content.Intent();
            i.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(android.content.Intent.ACTION_VIEW);
            i.addCategory(android.content.Intent.CATEGORY_BROWSABLE);
            i.setData(uri);
            // An Activity context launches directly. Any other context launches on the main
            // looper, so true only means the intent was dispatched or posted; failures inside the
            // posted launch are not caught here.
            if (context instanceof Activity) {
                ActivityLauncher.startActivity(context, i);
            } else if (Looper.getMainLooper() != null) {
                final Context finalContext = context;
                final Intent finalIntent = i;
                new Handler(Looper.getMainLooper()).post(() -> {
                    ActivityLauncher.startActivity(finalContext, finalIntent);
                });
            }
            return true;
        }
        catch (Exception e)
        {
            AppLogger.warn(TAG, "cannot open URL url=%s",openUrl);
        }
        return false;
    }

    /**
     * open an http(s) link in another app; retries with only the scheme when no app handles the full uri
     * @param activity
     * @param uri
     */
    public static void openAppLinkUrl(Activity activity, Uri uri) {
        if (openAppLinkUrl(activity, uri, false)) {
            return;
        }
        openAppLinkUrl(activity, uri, true);
    }

    public static boolean openAppLinkUrl(Activity activity, Uri uri, boolean expandTheRange) {
        String scheme = uri.getScheme();
        AppLogger.info(TAG, "openAppLinkUrl, uri==" + uri + " scheme==" + scheme + " expandTheRange=" + expandTheRange);
        // A null scheme, or one other than http and https in any letter case, returns false
        // without querying packages.
        if (scheme == null || !(scheme.equalsIgnoreCase("https") || scheme.equalsIgnoreCase("http"))) {
            return false;
        }
        String zoomPackageName = activity.getPackageName();
        AppLogger.info(TAG, StringHelper.concat("openAppLinkUrl, zoomPackageName==", zoomPackageName));
        Uri queryUri = expandTheRange ? Uri.parse(scheme.concat("://")) : uri;
        // Launches the first resolved activity whose package differs from the caller's own, pinned
        // with setPackage. It returns true as soon as such a package is found, even if the launch
        // throws, because that exception is ignored. It returns false when only the caller's
        // package, or nothing, resolves.
        for (ResolveInfo info : PackageQueryUtils.queryIntentActivities(activity, new Intent(Intent.ACTION_VIEW, queryUri))) {
            String pkgName = info.activityInfo.packageName;
            if (!Objects.equals(pkgName, zoomPackageName)) {
                AppLogger.info(TAG, StringHelper.concat("openAppLinkUrl, pkgName==", pkgName));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setPackage(pkgName);
                try {
                    ActivityLauncher.startActivity(activity, intent);
                } catch (Exception ignored) {
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike getDefaultDisplaySize, this method does not check for a null context. getSize reports
     * the app-usable area, which can be smaller than the getRealSize used by getRealScreenHeight.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        Point pointSize = new Point();
        display.getSize(pointSize);
        return pointSize;
    }

    /**
     * Returns null for a null context or a missing WindowManager; otherwise the default display's
     * usable size.
     */
    public static Point getDefaultDisplaySize(Context context) {
        if (context == null) {
            return null;
        }
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return null;
        }
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        Point pointSize = new Point();
        display.getSize(pointSize);
        return pointSize;
    }

    /**
     * get the activity wrapped by the dialog context
     * @param dialog
     * @return
     */
    @Nullable
    public static Activity getActivityFromDialog(@Nullable Dialog dialog) {
        // Walks the ContextWrapper chain the same way findFragmentActivity does, but accepts any
        // Activity.
        if (dialog == null) {
            return null;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The radius is in px. The round rect is sized inside getOutline, so it follows the view's
     * current size whenever the outline is recomputed, and invalidateOutline forces that recompute
     * now.
     */
    public static void setRoundCorners(final View view, final int cornerRadius) {
        view.setClipToOutline(true);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        view.invalidateOutline();
    }

    /**
     * The 5 dp default in px: at density 3.0, 15 + 0.5 is cast to 15. The result is returned as a
     * float but is always a whole number.
     */
    public static float getCornerRadiusPx(Context context) {
        return dpToPx(context, DEFAULT_CORNER_RADIUS_DP);
    }

    /**
     * Mutable holder of four widths with no logic. Its fields are public and also exposed through
     * getters.
     */
    public static class ScreenSizeInfo {
        public int navigationBarWidth;
        public int displayWidth;
        public int leftContainerWidth;
        public int rightContainerWidth;

        public ScreenSizeInfo() {
        }

        public ScreenSizeInfo(int navigationBarWidth, int displayWidth, int leftContainerWidth, int rightContainerWidth) {
            this.navigationBarWidth = navigationBarWidth;
            this.displayWidth = displayWidth;
            this.leftContainerWidth = leftContainerWidth;
            this.rightContainerWidth = rightContainerWidth;
        }


        public int getDisplayWidth() {
            return displayWidth;
        }


        public int getLeftContainerWidth() {
            return leftContainerWidth;
        }


        public int getNavigationBarWidth() {
            return navigationBarWidth;
        }


        public int getRightContainerWidth() {
            return rightContainerWidth;
        }

    }

    /**
     * Returns 0 without a WindowManager, and getMaxImageWidth turns that 0 into its fallback. When
     * ZmOsUtils.isAtLeastICS_MR1 holds, getSize is used; otherwise the deprecated getWidth.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null)
            return 0;
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();

        if(ZmOsUtils.isAtLeastICS_MR1()) {
            Point pointSize = new Point();
            display.getSize(pointSize);
            return pointSize.x;
        }
        return display.getWidth();
    }

    public static float getScreenWidthDp(Context context){
        return UiDisplayUtils.pxToDp(context, getScreenWidth(context));
    }

    /**
     * Height counterpart of getScreenWidth, with the same 0 result and the same version branch.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null)
            return 0;
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();

        if(ZmOsUtils.isAtLeastICS_MR1()) {
            Point pointSize = new Point();
            display.getSize(pointSize);
            return pointSize.y;
        }
        return display.getHeight();
    }

    /**
     * height of the activity content: decor view height minus the decor children that don't hold the content view
     * @param context
     * @return
     */
    public static int getContentHeight(Context context) {
        // Unwraps until an Activity is found or the chain ends. Non-activity contexts fall back to
        // the default display height.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return getScreenHeight(context);
        }
        View decorView = ((Activity) context).getWindow().getDecorView();
        if (!(decorView instanceof ViewGroup)) {
            return getScreenHeight(context);
        }
        ViewGroup group = (ViewGroup) decorView;
        // Subtracts the heights of decor children whose subtree lacks android.R.id.content. For
        // example, a 2200 px decor with one 100 px sibling beside the content child gives 2100.
        // Heights come from the last layout, so before the first layout pass the result is 0.
        int childCount = group.getChildCount();
        int otherChildrenHeight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = group.getChildAt(i);
            if (child.findViewById(android.R.id.content) == null) {
                otherChildrenHeight = child.getHeight() + otherChildrenHeight;
            }
        }
        return decorView.getHeight() - otherChildrenHeight;
    }

    /**
     * smallest screen width in px, scaled by the given factor and limited to 0..100000
     * @param context
     * @return
     */
    public static int getScaledSmallestWidthPx(Context context, float scaledDensity) {
        // The smallest width in dp is multiplied by the factor and converted with rounding: 360 dp
        // with factor 1.0 at density 3.0 gives 1080. Results above 100000, including a cast
        // saturated by a huge product, and negative results from a negative factor all become
        // 100000, not 0.
        int smallestScreenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        int px = dpToPx(context, smallestScreenWidthDp * scaledDensity);
        return px > 100000 || px < 0 ? 100000 : px;
    }

    public static float getScreenHeightDp(Context context){
        return UiDisplayUtils.pxToDp(context, getScreenHeight(context));
    }

    /**
     * getRealSize includes system decoration areas, so this height can exceed getScreenHeight.
     */
    public static int getRealScreenHeight(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();

        if(ZmOsUtils.isAtLeastICS_MR1()) {
            Point pointSize = new Point();
            display.getRealSize(pointSize);
            return pointSize.y;
        }
        return display.getHeight();
    }

    public static int getRealScreenWidth(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return 0;
        }
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();

        if(ZmOsUtils.isAtLeastICS_MR1()) {
            Point pointSize = new Point();
            display.getRealSize(pointSize);
            return pointSize.x;
        }
        return display.getWidth();
    }

    /**
     * weight holds the width. The result is usable width times height, so 1080x2400 gives 2592000,
     * and a null context or missing WindowManager gives 0.
     */
    public static int getScreenArea(Context context) {
        if (context == null) {
            return 0;
        }
        final WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        final Display display = windowManager.getDefaultDisplay();
        int weight = 0;
        int height = 0;
        if (ZmOsUtils.isAtLeastICS_MR1()) {
            final Point point = new Point();
            display.getSize(point);
            weight = point.x;
            height = point.y;
        } else {
            weight = display.getWidth();
            height = display.getHeight();
        }
        return weight * height;
    }

    /**
     * larger of the real screen height and width
     * @param context
     * @return
     */
    public static int getMaxScreenDimension(Context context) {
        // The long side of the real display, the same whichever way the device is held.
        int screenHeight = UiDisplayUtils.getRealScreenHeight(context);
        int screenWidth = UiDisplayUtils.getRealScreenWidth(context);
        return Math.max(screenHeight, screenWidth);
    }

    /**
     * Reads the application context's metrics, not those of the context passed in.
     */
    public static int getMaxDisplayMetricsDimension(Context context) {
        return Math.max(context.getApplicationContext().getResources().getDisplayMetrics().heightPixels,
                context.getApplicationContext().getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * Same value as getMaxDisplayMetricsDimension.
     */
    public static int getMaxDisplayPixels(Context context) {
        return getMaxDisplayMetricsDimension(context);
    }

    /**
     * Same test as isLargeScreenLayout, so xlarge screens count as large.
     */
    public static boolean isLargeScreen(Context context) {
        return isLargeScreenLayout(context);
    }

    public static int getDisplayHeightPixels(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidthPixels(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getMinDisplayMetricsDimension(Context context) {
        return Math.min(context.getApplicationContext().getResources().getDisplayMetrics().heightPixels,
                context.getApplicationContext().getResources().getDisplayMetrics().widthPixels);
    }

    /**
     * calculates the height when a view set height to wrap_content
     * @param v
     * @return
     */
    public static int measureHeight(View v) {
        // UNSPECIFIED specs with size 0 let the view report its natural size. Calling measure
        // overwrites the view's measured dimensions until the next layout pass.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, heightSpec);
        return v.getMeasuredHeight();
    }

    /**
     * calculates the width when a view set width to wrap_content
     * @param v
     * @return
     */
    public static int measureWidth(View v) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, heightSpec);
        return v.getMeasuredWidth();
    }

    /**
     * return registry if the life data is LifecycleRegistry and reference is not null
     * @param parentLifecycleOwner
     * @return
     */
    @Nullable
    public static LifecycleRegistry getViewLifecycleRegistry(Fragment parentLifecycleOwner) {
        // Goes through getFragmentViewLifecycleOwner, so a fragment without a view yields the
        // fragment's own lifecycle. A null owner is reported and returns null. A lifecycle that is
        // not a LifecycleRegistry returns null without a report. An IllegalStateException is
        // reported and returns null.
        try {
            LifecycleOwner viewLifecycleOwner = getFragmentViewLifecycleOwner(parentLifecycleOwner);
            if (viewLifecycleOwner == null) {
                ErrorReporter.reportMessage("getFragmentViewLifecycleRegistry");
                return null;
            }
            Lifecycle lifecycle = viewLifecycleOwner.getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                return (LifecycleRegistry) lifecycle;
            }
        } catch (IllegalStateException exception) {
            ErrorReporter.reportException(exception);
        }
        return null;
    }

    /**
     * edittext filter unsupported user enter newline character
     * @param editText
     */
    public static void setSingleLineFilter(@NonNull EditText editText) {
        // Removes every '\n' from the inserted range [start, end) and returns the remaining pieces
        // joined: "ab\ncd\n" becomes "abcd". Returning null accepts the source unchanged.
        // subSequence keeps spans from the source pieces.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                String input = source.toString();
                int newlineIndex = input.indexOf('\n');
                if (newlineIndex >= 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    int from = start;
                    for (int i = start; i < end; i++) {
                        if (source.charAt(i) == '\n') {
                            // Skips empty pieces, such as those between consecutive newlines.
                            if (i != from) {
                                builder.append(source.subSequence(from, i));
                            }
                            from = i + 1;
                        }
                    }
                    if (from < end) {
                        builder.append(source.subSequence(from, end));
                    }
                    return builder;
                }
                return null;
            }
        };

        // setFilters replaces every filter already on the EditText, for example a length limit,
        // with this single filter.
        editText.setFilters(new InputFilter[] { filter });
    }

    /**
     * a fragment have two lifecycle: fragment life and view life
     * @param fragment
     * @return
     */
    @Nullable
    public static LifecycleOwner getFragmentViewLifecycleOwner(@NonNull Fragment fragment) {
        // getViewLifecycleOwner throws IllegalStateException while the fragment has no view, so
        // the fragment itself is returned in that case. Any IllegalStateException still thrown is
        // reported, and null is returned.
        try {
            View view = fragment.getView();
            if (view == null) {
                AppLogger.info(TAG, "the fragment of %s has no view", fragment.getClass().getName());
                return fragment;
            }
            return fragment.getViewLifecycleOwner();
        } catch (IllegalStateException exception) {
            ErrorReporter.reportException(exception);
        }
        return null;
    }


    @Nullable
    public static DisplayMetrics getRealMetrics(@NonNull Context context) {
        // Queries display id 0, the platform's default display id. getRealMetrics fills in the
        // full display size, including system decoration areas.
        DisplayManager mDisplayManager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
        if (mDisplayManager == null) {
            return null;
        }
        Display display = mDisplayManager.getDisplay(0);
        if (display == null) {
            return null;
        }
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        return dm;
    }


    /**
     * Holds the view weakly, so a pending message does not keep a detached view alive. The
     * no-argument Handler constructor binds to the calling thread's Looper, so
     * enableClickAfterDelay must run on a thread that has one, such as the main thread.
     */
    public static class ClickDelayHandler extends Handler {

        public WeakReference<View> viewRef;

        public ClickDelayHandler(View view) {
            this.viewRef = new WeakReference<>(view);
        }

        public static void enableClickAfterDelay(View view) {
            if (view == null) {
                return;
            }

            // Each call creates its own handler and message. handleMessage ignores the message
            // contents, so any delivered message re-enables the view.
            new ClickDelayHandler(view).sendEmptyMessageDelayed(0, CLICK_DELAY_MS);
        }

        @Override
        public void handleMessage(Message msg) {
            if (this.viewRef != null) {
                View view = this.viewRef.get();
                if (view != null) {
                    view.setClickable(true);
                }
            }
        }
    }


    /**
     * The view stops being clickable at once and becomes clickable again after CLICK_DELAY_MS.
     * Repeated calls queue separate messages, and the earliest one re-enables the view.
     */
    public static void disableClickTemporarily(View view) {
        if (view == null) {
            return;
        }
        view.setClickable(false);
        ClickDelayHandler.enableClickAfterDelay(view);
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * notch 刘海屏兼容处理
     * @param root
     */
    public static void applyDisplayCutoutMargin(final View root) {
        // Posting defers the work until the view is attached and laid out, when root insets and
        // window location are available. Only a direct Activity context is handled.
        root.post(new Runnable() {
            @Override
            public void run() {
                if (!(root.getContext() instanceof Activity)) {
                    return;
                }
                WindowInsetsCompat w = ViewCompat.getRootWindowInsets(((Activity)root.getContext()).getWindow().getDecorView());
                if (w == null) {
                    return;
                }
                DisplayCutoutCompat c = w.getDisplayCutout();
                if(c != null) {
                    AppLogger.info(TAG, "left:%d,top:%d,right:%d,bottom:%d", c.getSafeInsetLeft(),
                            c.getSafeInsetTop(), c.getSafeInsetRight(), c.getSafeInsetBottom());
                    //判断root的位置是否被刘海覆盖
                    int[] location = new int[2];
                    root.getLocationInWindow(location);
                    AppLogger.info(TAG, "location.x:%d,y:%d", location[0], location[1]);
                    // If the view's top in the window lies above the cutout's top inset, the gap
                    // is added to its top margin: an inset of 80 and y of 0 raise topMargin by 80.
                    // Views already below the cutout, or without margin layout params, are left
                    // unchanged.
                    if (location[1] < c.getSafeInsetTop() && root.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
                        marginLayoutParams.topMargin += c.getSafeInsetTop() - location[1];
                        root.setLayoutParams(marginLayoutParams);
                    }
                }
            }
        });
    }

    /**
     * check is point in the view container
     * @param targetView
     * @param x
     * @param y
     * @return
     */
    public static boolean isPointInView(View targetView, float x, float y){
        if (targetView == null || targetView.getVisibility() != View.VISIBLE) {
            return false;
        }
        // getLeft, getTop, getRight and getBottom are relative to the parent, so x and y must be
        // in the parent's coordinates. All edges count as inside, and only VISIBLE views can
        // match.
        int top = targetView.getTop();
        int bottom = targetView.getBottom();
        int left = targetView.getLeft();
        int right = targetView.getRight();
        //判断点是否在view内部
        if (x >= left && x <= right && y >= top && y <= bottom) {
            return true;
        }
        return false;
    }

    public static boolean isViewStubAttached(ViewStub viewStub) {
        if (viewStub == null) {
            return false;
        }
        // Inflating a ViewStub removes it from its parent, so a ViewGroup parent means the stub
        // has not been inflated yet.
        ViewParent parent = viewStub.getParent();
        return parent != null && parent instanceof ViewGroup;
    }

    /**
     * 计算bitmap占用内存大小
     * @param bitmap
     * @return
     */
    public static int getBitmapByteCount(@NonNull Bitmap bitmap) {
        // A recycled bitmap throws. getAllocationByteCount can exceed rowBytes times height when
        // the bitmap reuses a larger buffer. A NullPointerException from it falls back to rowBytes
        // times height, so 100x50 ARGB_8888 gives 400 x 50 = 20000.
        if (bitmap.isRecycled()) {
            throw new IllegalStateException(
                    "Cannot obtain size for recycled Bitmap: " + bitmap + "[" + bitmap.getWidth() + "x" + bitmap.getHeight() + "] " + bitmap.getConfig()
            );
        }
        try {
            return bitmap.getAllocationByteCount();
        } catch (NullPointerException ignore) {
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 预估bitmap 占用内存大小
     * @param width
     * @param height
     * @param config
     * @return
     */
    public static int estimateBitmapBytes(int width, int height, Bitmap.Config config) {
        // Estimates bytes as bytes per pixel times pixel count: 1920x1080 ARGB_8888 gives 4 x
        // 2073600 = 8294400.
        return getBytesPerPixel(config) * (width * height);
    }

    public static int getBytesPerPixel(Bitmap.Config config) {
        // a null config is treated as ARGB_8888
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        // Configs not listed, such as HARDWARE, fall to default and count 4 bytes per pixel.
        switch (config) {
            case ALPHA_8:
                return 1;
            case RGB_565:
            case ARGB_4444:
                return 2;
            case RGBA_F16:
                return 8;
            case ARGB_8888:
            default:
                return 4;
        }
    }

    /**
     * Returns true unconditionally.
     */
    public static boolean isFeatureAvailable() {
        return true;
    }

    public static void setRoundCornersEach(final View roundView,
                                           final float topLeftRadius, final float topRightRadius,
                                           final float bottomRightRadius, final float bottomLeftRadius) {

        // Float comparison is exact. When all four radii match, the method delegates to
        // setRoundCorners, whose int cast truncates 7.5 to 7.
        if (topLeftRadius == topRightRadius && topRightRadius == bottomRightRadius && bottomRightRadius == bottomLeftRadius) {
            setRoundCorners(roundView, (int) topLeftRadius);
            return;
        }

        roundView.setClipToOutline(true);
        roundView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Builds a clockwise outline starting at the top-left edge. Each corner is a
                // 90-degree arc inside a square of side 2r, and a zero radius leaves that corner
                // sharp. The path is rebuilt on every outline request, so size changes are
                // followed. With radii 0, 8, 8, 0 the fallback averages to 4.
                Path path = new Path();
                int width = view.getWidth();
                int height = view.getHeight();
                path.moveTo(topLeftRadius, 0f);
                path.lineTo(width - topRightRadius, 0f);
                if (topRightRadius > 0f) {
                    path.arcTo(new RectF(width - topRightRadius * 2, 0f, width, topRightRadius * 2), -90f, 90f, false);
                }
                path.lineTo(width, height - bottomRightRadius);
                if (bottomRightRadius > 0f) {
                    path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0f, 90f, false);
                }
                path.lineTo(bottomLeftRadius, height);
                if (bottomLeftRadius > 0f) {
                    path.arcTo(new RectF(0f, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90f, 90f, false);
                }
                path.lineTo(0f, topLeftRadius);
                if (topLeftRadius > 0f) {
                    path.arcTo(new RectF(0f, 0f, topLeftRadius * 2, topLeftRadius * 2), 180f, 90f, false);
                }
                path.close();
                try {
                    outline.setConvexPath(path);
                } catch (IllegalArgumentException e) {
                    // the path is rejected as not convex: fall back to the average radius
                    outline.setRoundRect(0, 0, width, height, (topLeftRadius + topRightRadius + bottomRightRadius + bottomLeftRadius) / 4);
                }
            }
        });
        // Forces the provider to compute the outline now instead of waiting for the next
        // invalidation.
        roundView.invalidateOutline();
    }
}

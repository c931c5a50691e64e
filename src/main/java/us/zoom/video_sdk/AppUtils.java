/*
 * Static helpers that read package, process, display, WebView and signing details, mostly through
 * the application context in AppContextHolder2.appContext. Two static fields, externalDataDir and
 * processName, cache their results: each is filled on the first successful lookup and returned
 * as-is afterwards, while an empty value makes the next call look it up again. TRUSTED_PACKAGES is
 * filled once in the static initializer. Methods that depend on that context return "", null or -1
 * instead of throwing when it is missing. The task helpers wrap ActivityManager and log or report
 * failures rather than pass them on. getOpenFileDescriptors first lists a process's descriptors
 * through a shell and falls back to reading /proc directly.
 */
package us.zoom.video_sdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import us.zoom.libtools.utils.ZmOsUtils;

public class AppUtils {
    public static final String DB_TAG = "dbSDK";
    public static final String LOG_TAG = "ZmAppUtils";
    /**
     * Filled only by the static block below. isTrustedPackage tests the calling context's own
     * package name against it by exact string match.
     */
    public static final Set<String> TRUSTED_PACKAGES = new HashSet();
    /**
     * Null or empty means not computed yet. Once set, getExternalDataDir returns it unchanged,
     * even if the storage state later changes.
     */
    public static String externalDataDir = null;
    /**
     * "" means unresolved. getProcessName keeps trying its lookups until one yields a non-empty
     * name, then returns that name on every later call.
     */
    public static String processName = "";

    static {
        TRUSTED_PACKAGES.add("us.zoom.videomeetings");
        TRUSTED_PACKAGES.add("us.zoom.videomeetings4intune");
        TRUSTED_PACKAGES.add("us.zoom.videomeetings4mdm2");
    }

    /**
     * Compared as a whole string against Signature.toCharsString() of each signer in
     * isValidSignature, so even a change in letter case makes the match fail.
     */
    public static final String SIGNATURE_HEX = "308201e53082014ea00302010202044faa0a6b300d06092a864886f70d01010505003036310b300906035504061302555331273025060355040a131e5a6f6f6d20566964656f20436f6d6d756e69636174696f6e7320496e632e3020170d3132303530393036313035315a180f32303632303432373036313035315a3036310b300906035504061302555331273025060355040a131e5a6f6f6d20566964656f20436f6d6d756e69636174696f6e7320496e632e30819f300d06092a864886f70d010101050003818d00308189028181009b463f2d26827dcd115aecc70e5124b9d68cd78e401489c9eae4cd19bc4ca0576ad28168a81f71e8d8b5a7cdc956d937510df3cfa956c28d55668894c33ce08052946ae4af1455becfd2243897f1731fd17a547260c5a52daaebf8ab8a9aad1ad18f99ff696dcf7d713f6540f102c274fbfbc895045f25af67d0fe8dedc536510203010001300d06092a864886f70d0101050500038181000db7990467b840f362bad88c35874abe4d10d3a872356e57581f06fcbac79ebf6d82bb380d14461eded133d9630d77a6b7bcc9953f1ab02437c6317646218b6a37f3c75e833096fa24a473a9b53b1cca4269f0c753ec33239c9a293ea87c27121f424cb9ec1d7765c7fc0c51b7ee2ec4ab9d15a896eeb150ac06fe67086f1c70";

    public static boolean isNotSupported() {
        return false;
    }

    /**
     * Returns the pid of the first running process whose name equals processName. Returns 0 when
     * the system hands back no process list, and -1 when there is no ActivityManager or no entry
     * matches. The processName parameter hides the static field of the same name and must be
     * non-null, because equals is called on it.
     */
    public static int getProcessPid(Context context, String processName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses == null) {
                return 0;
            }
            for (ActivityManager.RunningAppProcessInfo next : runningAppProcesses) {
                if (next != null && processName.equals(next.processName)) {
                    return next.pid;
                }
            }
        }
        return -1;
    }

    /**
     * Non-private location, not created if absent; "" when no application context is held.
     */
    public static String getDefaultDataDir() {
        return getFilesDirPath(false, false);
    }

    public static String getContextPackageName(Context context) {
        if (context == null) {
            return null;
        }
        return context.getPackageName();
    }

    /**
     * When storage is not "mounted", the path is built as "/sdcard/Android/data/" plus the package
     * name, without checking that it exists. When storage is mounted, getExternalFilesDir(null)
     * returns a directory like ".../Android/data/<pkg>/files", and getParent() drops the last part
     * so the result is ".../Android/data/<pkg>".
     */
    public static String getExternalDataDir() {
        if (!TextUtils.isEmpty(externalDataDir)) {
            return externalDataDir;
        }
        String externalStorageState = Environment.getExternalStorageState();
        if (externalStorageState == null || !externalStorageState.equals("mounted")) {
            StringBuilder sb = new StringBuilder();
            sb.append("/sdcard/Android/data/");
            sb.append(getPackageName());
            externalDataDir = sb.toString();
        } else if (AppContextHolder2.appContext == null) {
            // Nothing is cached on this path, so a later call made after the context has been set
            // can still succeed.
            return "";
        } else {
            try {
                File externalFilesDir = AppContextHolder2.appContext.getExternalFilesDir(null);
                if (externalFilesDir != null) {
                    externalDataDir = externalFilesDir.getParent();
                } else {
                    StringBuilder fallbackPath = new StringBuilder();
                    fallbackPath.append("/sdcard/Android/data/");
                    fallbackPath.append(getPackageName());
                    externalDataDir = fallbackPath.toString();
                }
            } catch (Exception ignored) {
                StringBuilder fallbackPath = new StringBuilder();
                fallbackPath.append("/sdcard/Android/data/");
                fallbackPath.append(getPackageName());
                externalDataDir = fallbackPath.toString();
            }
        }
        return externalDataDir;
    }

    /**
     * Takes the shorter screen side in pixels, then converts it to dp. Example: 1080x2400 at
     * density 2.625 gives 1080 / 2.625 ≈ 411.4 dp.
     */
    public static float getMinScreenDp(Context context) {
        return pxToDp(context, Math.min(getScreenWidth(context), getScreenHeight(context)));
    }

    public static float pxToDp(Context context, int value) {
        // With a null context the pixel value comes back unchanged, so callers get a pixel count
        // rather than dp.
        return context == null ? (float) value : ((float) value) / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Uses Display.getSize from API 15 on and the older getWidth before that. Returns 0 when no
     * WindowManager is available.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager == null) {
            return 0;
        }
        Display defaultDisplay = windowManager.getDefaultDisplay();
        if (ZmOsUtils.isAtLeastICS_MR1()) {
            Point point = new Point();
            defaultDisplay.getSize(point);
            return point.x;
        }
        return defaultDisplay.getWidth();
    }

    /**
     * Mirror of getScreenWidth for the y dimension, with the same API split and the same 0
     * fallback.
     */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager == null) {
            return 0;
        }
        Display defaultDisplay = windowManager.getDefaultDisplay();
        if (ZmOsUtils.isAtLeastICS_MR1()) {
            Point point = new Point();
            defaultDisplay.getSize(point);
            return point.y;
        }
        return defaultDisplay.getHeight();
    }

    /**
     * A random version-4 UUID in its 36-character hyphenated text form. The value is logged before
     * it is returned.
     */
    public static String generateGuid() {
        String uuid = UUID.randomUUID().toString();
        StringBuilder sb = new StringBuilder();
        sb.append("getGUID uuid=");
        sb.append(uuid);
        Logger2.info(LOG_TAG, sb.toString());
        return uuid;
    }

    public static String getWebViewPackageNameIfSupported() {
        // WebView.getCurrentWebViewPackage exists only from API 26, so older releases get null
        // without the call being attempted.
        if (!ZmOsUtils.isAtLeastO()) {
            return null;
        }
        return getWebViewPackageName();
    }

    /**
     * Any exception from the WebView query is logged and turned into null.
     */
    public static String getWebViewPackageName() {
        try {
            PackageInfo currentWebViewPackage = WebView.getCurrentWebViewPackage();
            if (currentWebViewPackage != null) {
                String packageName = currentWebViewPackage.packageName;
                Logger2.info("AndroidDeviceUtils", "getWebViewPackageName succ, packageInfo.packageName = %s", packageName);
                return packageName;
            }
        } catch (Exception e) {
            Logger2.error("AndroidDeviceUtils", "getWebViewPackageName fail e=%s", e);
        }
        return null;
    }

    /**
     * Below API 26 the result is the literal "-1". Otherwise it is the parsed major version, which
     * is also -1 when parsing fails.
     */
    public static String getWebViewVersionString() {
        if (ZmOsUtils.isAtLeastO()) {
            return String.valueOf(getWebViewMajorVersion());
        }
        return "-1";
    }

    /**
     * Relies on its caller for the API 26 check, which getWebViewVersionString performs. Splits
     * versionName on literal dots and parses the first part: "120.0.6099.230" gives 120. A
     * non-numeric first part throws NumberFormatException, which is caught and yields -1.
     */
    public static int getWebViewMajorVersion() {
        try {
            PackageInfo currentWebViewPackage = WebView.getCurrentWebViewPackage();
            if (currentWebViewPackage != null) {
                Logger2.info("AndroidDeviceUtils", "getWebViewVersion succ, packageInfo.versionName = %s", currentWebViewPackage.versionName);
                String versionName = currentWebViewPackage.versionName;
                if (StringUtil.isEmptyOrNull(versionName)) {
                    return -1;
                }
                String[] parts = versionName.split("\\.");
                // A versionName made only of dots splits into an empty array, so it falls through
                // to -1 instead of indexing parts[0].
                if (parts.length > 0) {
                    int parseInt = Integer.parseInt(parts[0]);
                    Logger2.info("AndroidDeviceUtils", "getWebViewVersion succ, packageInfo.versionName = %s, result=%s", versionName, Integer.valueOf(parseInt));
                    return parseInt;
                }
            }
        } catch (Exception e) {
            Logger2.error("AndroidDeviceUtils", "getWebViewVersion fail e=%s", e);
        }
        return -1;
    }

    /** The app's version name ("5.17.10.12345"); "" when it can't be read. */
    public static String getClientVersionName() {
        Context context = AppContextHolder2.appContext;
        try {
            // versionName may be absent from the package info, so null is mapped to "" along with
            // the missing-context case.
            String name = context == null ? null : context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** The package that provides the WebView (such as "com.google.android.webview"), null if unknown. */
    public static String getWebViewProviderName() {
        return getWebViewPackageNameIfSupported();
    }

    /** "Android 15;API 35;WebView 120": the OS and WebView the client runs on. */
    public static String getClientEnvInfo() {
        // SDK_INT is appended as a decimal number. Below API 26 the WebView part reads "-1".
        return "Android " + Build.VERSION.RELEASE + ";API " + Build.VERSION.SDK_INT + ";WebView " + getWebViewVersionString();
    }

    public static boolean isMainThread() {
        // Compares thread ids, so the result is true only when called on the thread that owns the
        // main Looper.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    public static String getPackageName() {
        if (AppContextHolder2.appContext == null) {
            return "";
        }
        return AppContextHolder2.appContext.getPackageName();
    }

    /**
     * A null or empty packageName falls back to the app's own package. Only the first signer is
     * hashed, as the MD5 of its certificate bytes in hex, then lowercased. Returns "" when there
     * is no context, no signers, a null first signer, or a null digest.
     */
    public static String getSignatureMd5(String packageName) {
        if (AppContextHolder2.appContext == null) {
            return "";
        }
        if (StringUtil.isEmptyOrNull(packageName)) {
            packageName = AppContextHolder2.appContext.getPackageName();
        }
        Signature[] packageSignatures = getPackageSignatures(AppContextHolder2.appContext, packageName);
        String md5 = "";
        if (packageSignatures != null && packageSignatures.length != 0) {
            Signature signature = packageSignatures[0];
            if (signature == null) {
                return md5;
            }
            String digest = HashUtils.digestToHex(signature.toByteArray(), "MD5");
            if (digest != null) {
                md5 = digest;
            }
            return md5.toLowerCase();
        }
        return md5;
    }

    /**
     * Same result as getSignatureMd5 for the app's own package; the explicit context check keeps
     * getPackageName from being called on null.
     */
    public static String getCurrentSignatureMd5() {
        if (AppContextHolder2.appContext == null) {
            return "";
        }
        return getSignatureMd5(AppContextHolder2.appContext.getPackageName());
    }

    /**
     * Requires both that the package resolves (flag 1 is GET_ACTIVITIES) and that it has at least
     * one MAIN/LAUNCHER activity. Having the package installed is not enough on its own. A
     * NameNotFoundException from an absent package lands in the catch and yields false.
     */
    public static boolean isPlayStoreInstalled(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        try {
            if (packageManager.getPackageInfo("com.android.vending", 1) == null) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage("com.android.vending");
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
            if (queryIntentActivities == null || queryIntentActivities.size() <= 0) {
                return false;
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * True when any one signer's character form equals SIGNATURE_HEX, and each signer is logged
     * before it is compared. Context must be non-null; null or empty signer data gives false.
     */
    public static boolean isValidSignature(Context context) {
        Signature[] packageSignatures = getPackageSignatures(context, context.getPackageName());
        if (packageSignatures == null) {
            return false;
        }
        for (Signature signature : packageSignatures) {
            Logger2.info(LOG_TAG, "isValidSignature, %s", signature.toCharsString());
            if (Objects.equals(signature.toCharsString(), SIGNATURE_HEX)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty name is reported through ErrorReporter and yields null. Any lookup failure
     * is logged and also yields null, so callers must handle null.
     */
    public static Signature[] getPackageSignatures(Context context, String packageName) {
        if (StringUtil.isEmptyOrNull(packageName)) {
            ErrorReporter.reportException(new RuntimeException("[getSignatures] packageName is null"));
            return null;
        }
        try {
            // 64 is PackageManager.GET_SIGNATURES.
            int flags = 64;
            if (ZmOsUtils.isAtLeastP()) {
                // GET_SIGNING_CERTIFICATES | GET_SIGNATURES
                flags = 134217792;
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, flags);
            // From API 28, signers come from signingInfo.getApkContentsSigners(). Older releases
            // use the signatures array requested with flag 64.
            if (ZmOsUtils.isAtLeastP()) {
                if (packageInfo.signingInfo != null) {
                    return packageInfo.signingInfo.getApkContentsSigners();
                }
                return null;
            }
            return packageInfo.signatures;
        } catch (Exception e) {
            Logger2.error(LOG_TAG, (Throwable) e, "");
            return null;
        }
    }

    /**
     * Same as getPackageSignatures for the context's own package; context must be non-null.
     */
    public static Signature[] getSelfSignatures(Context context) {
        return getPackageSignatures(context, context.getPackageName());
    }

    public static boolean isTrustedPackage(Context context) {
        return TRUSTED_PACKAGES.contains(context.getPackageName());
    }

    /**
     * Reads the legacy int versionCode as a decimal string. A NameNotFoundException is reported
     * and gives "", as does a missing context.
     */
    public static String getVersionCode() {
        if (AppContextHolder2.appContext != null) {
            try {
                return String.valueOf(AppContextHolder2.appContext.getPackageManager().getPackageInfo(AppContextHolder2.appContext.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                ErrorReporter.reportMessage(e.toString());
            }
        }
        return "";
    }

    /**
     * A fixed string compiled into this class, not read from the package manager.
     */
    public static String getSdkVersion() {
        return "66.6.64722.0907";
    }

    /**
     * Unlike getScreenWidth and getScreenHeight, this always uses getSize with no API-level
     * branch. Returns null, not a zero Point, when the context or WindowManager is missing.
     */
    public static Point getScreenSize(Context context) {
        if (context == null) {
            return null;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        if (windowManager == null) {
            return null;
        }
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point;
    }

    public static boolean isPipAllowed(Context context) {
        // checkOpNoThrow returns a mode instead of throwing. 0 is AppOpsManager.MODE_ALLOWED, so
        // the result is true only when picture-in-picture is allowed for this app's uid and
        // package.
        return ((AppOpsManager) context.getSystemService("appops")).checkOpNoThrow("android:picture_in_picture", context.getApplicationInfo().uid, context.getPackageName()) == 0;
    }

    /**
     * DataDirUtils.getDataDir takes its flags in the opposite order (isPrivate, then
     * createIfNotExist), so the parameter order here must not be copied across blindly.
     */
    public static String getFilesDirPath(boolean createIfNotExist, boolean isPrivate) {
        if (AppContextHolder2.appContext == null) {
            return "";
        }
        return DataDirUtils.getDataDir(AppContextHolder2.appContext, isPrivate, createIfNotExist);
    }

    /**
     * Reads "<filesDir>/pt_process_id" and parses its entire content as a decimal pid: a file
     * containing "12345" gives 12345. A trailing newline or any other extra character makes
     * parseInt throw, which is logged and gives -1, as do a missing file or a null context.
     */
    public static int getPtProcessId(Context context) {
        if (context == null) {
            return -1;
        }
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            Logger2.error(LOG_TAG, "getPTProcessId, getFilesDir returned null");
            return -1;
        }
        String absolutePath = filesDir.getAbsolutePath();
        // Adds the trailing slash that the file name is appended after.
        if (!absolutePath.endsWith("/")) {
            StringBuilder sb = new StringBuilder();
            sb.append(absolutePath);
            sb.append("/");
            absolutePath = sb.toString();
        }
        File file = new File(StrUtils.concat(absolutePath, "pt_process_id"));
        if (file.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(file);
                // available() is used as the size of the whole file, and a single read fills the
                // buffer.
                byte[] content = new byte[fileInputStream.available()];
                fileInputStream.read(content);
                return Integer.parseInt(new String(content));
            } catch (Exception e) {
                Logger2.error(LOG_TAG, "getPTProcessId, File read failed");
            } finally {
                // Runs on every path, including the early return after a successful parse, so the
                // stream is always closed.
                IoUtils.closeQuietly(fileInputStream);
            }
        }
        return -1;
    }

    public static void printCallStack(String functionName) {
        // The Throwable is created only to capture the current stack for the log and is never
        // thrown.
        Throwable th = new Throwable();
        Logger2.info(LOG_TAG, "[%s] call stack is: \r\n %s \r\n thread:%s", functionName, Log.getStackTraceString(th), Thread.currentThread().getName());
    }

    /**
     * getAppTasks lists only this app's own tasks. The loop stops at the first task whose id
     * matches and calls finishAndRemoveTask on it. When nothing matches, nothing is removed.
     * Exceptions are logged and not rethrown.
     */
    public static void removeTaskFromRecent(Context context, int taskId) {
        StringBuilder sb = new StringBuilder();
        sb.append("removeTaskFromRecent called, taskId=");
        sb.append(taskId);
        Logger2.info(LOG_TAG, sb.toString());
        Object systemService = context.getSystemService("activity");
        if (!(systemService instanceof ActivityManager)) {
            Logger2.info(LOG_TAG, "removeTaskFromRecent returned, no ActivityManager");
            return;
        }
        ActivityManager activityManager = (ActivityManager) systemService;
        try {
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            StringBuilder sizeMessage = new StringBuilder();
            sizeMessage.append("removeTaskFromRecent called, taskSize=");
            sizeMessage.append(appTasks.size());
            Logger2.info(LOG_TAG, sizeMessage.toString());
            ActivityManager.AppTask appTask = null;
            for (ActivityManager.AppTask candidate : appTasks) {
                ActivityManager.RecentTaskInfo taskInfo = candidate.getTaskInfo();
                if (taskInfo != null) {
                    // taskId is only available from API 29; older releases expose persistentId
                    int candidateId = Build.VERSION.SDK_INT >= 29 ? taskInfo.taskId : taskInfo.persistentId;
                    StringBuilder infoMessage = new StringBuilder();
                    infoMessage.append("removeTaskFromRecent called, taskInfo=");
                    infoMessage.append(taskInfo);
                    Logger2.info(LOG_TAG, infoMessage.toString());
                    if (candidateId == taskId) {
                        appTask = candidate;
                        break;
                    }
                }
            }
            if (appTask != null) {
                appTask.finishAndRemoveTask();
                StringBuilder removedMessage = new StringBuilder();
                removedMessage.append("removeTaskFromRecent called, task removed, task=");
                // The task is read again after removal, so the logged info may differ from what
                // was matched.
                removedMessage.append(appTask.getTaskInfo());
                Logger2.info(LOG_TAG, removedMessage.toString());
            }
        } catch (Exception e) {
            StringBuilder failMessage = new StringBuilder();
            failMessage.append("removeTaskFromRecent failed, e=");
            failMessage.append(e);
            Logger2.error(LOG_TAG, failMessage.toString());
        }
    }

    /**
     * Tries Application.getProcessName on API 28+, then ActivityThread.currentProcessName via
     * reflection, then a scan of running processes for this pid. It stops at the first step that
     * yields a non-empty name, and a found name is cached in the static field.
     */
    public static String getProcessName(Context context) {
        if (!processName.isEmpty()) {
            return processName;
        }
        if (ZmOsUtils.isAtLeastP()) {
            processName = Application.getProcessName();
        }
        if (!processName.isEmpty()) {
            return processName;
        }
        // Fall back to the hidden ActivityThread.currentProcessName()
        try {
            Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader()).getDeclaredMethod("currentProcessName", new Class[0]);
            // setAccessible lets the reflective call go through even when the method is not
            // public.
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null, new Object[0]);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (Exception ignored) {
        }
        if (!processName.isEmpty()) {
            return processName;
        }
        // The scan below does not break, so if several entries share this pid the last one wins.
        // If every step fails, processName stays "" and the next call repeats the whole lookup.
        int myPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                    if (runningAppProcessInfo != null && myPid == runningAppProcessInfo.pid) {
                        processName = runningAppProcessInfo.processName;
                    }
                }
            }
        }
        return processName;
    }

    public static boolean moveActivityToBack(Activity activity, boolean nonRoot) {
        // With nonRoot false, the move succeeds only if this activity is the root of its task;
        // with true it works from any activity in the task. Returns whether the task was moved.
        return activity.moveTaskToBack(nonRoot);
    }

    public static void moveTaskToFront(Context context, int taskId, int flags) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        // Failures such as a SecurityException, or a NullPointerException when no ActivityManager
        // is returned, are reported and not rethrown.
        try {
            activityManager.moveTaskToFront(taskId, flags);
        } catch (Exception e) {
            ErrorReporter.reportException((Throwable) e);
        }
    }

    /**
     * Returns one string per descriptor of process pid. The shell "ls -al" output is taken line by
     * line, header included. If that produces nothing, each entry of /proc/<pid>/fd is listed as
     * "name -> target" instead. Failures are logged, and an empty list is returned when nothing
     * can be read.
     */
    public static List<String> getOpenFileDescriptors(int pid, boolean needTryCatch) {
        ArrayList arrayList = new ArrayList();
        BufferedReader bufferedReader = null;
        Process exec = null;
        try {
            // The array form of exec hands the whole command to "sh -c". pid is an int, so only
            // digits are inserted into the path.
            exec = Runtime.getRuntime().exec(new String[]{"/bin/sh", "-c", "ls -al /proc/" + pid + "/fd"});
            bufferedReader = new BufferedReader(new InputStreamReader(exec.getInputStream()));
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                arrayList.add(readLine);
            }
        } catch (Throwable th) {
            Logger2.error(LOG_TAG, th, "checkFD exception1:%s", th.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger2.error(LOG_TAG, (Throwable) e, "checkFD exception2:%s", e.getMessage());
                }
            }
            // The reader is closed before the process is destroyed, and both happen even when
            // reading failed.
            if (exec != null) {
                exec.destroy();
            }
        }
        // The direct listing runs only when the shell produced no lines at all.
        if (arrayList.isEmpty()) {
            try {
                File[] listFiles = new File("/proc/" + pid + "/fd").listFiles();
                if (listFiles == null) {
                    return arrayList;
                }
                for (File file : listFiles) {
                    // Without needTryCatch, the target shown is the descriptor's own path, such as
                    // "12 -> /proc/<pid>/fd/12", not what the link points to.
                    if (!needTryCatch) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(file.getName());
                        sb.append(" -> ");
                        sb.append(file.getAbsolutePath());
                        arrayList.add(sb.toString());
                    } else {
                        try {
                            StringBuilder linkEntry = new StringBuilder();
                            linkEntry.append(file.getName());
                            linkEntry.append(" -> ");
                            // Os.readlink resolves the link to its target. If it throws, the entry
                            // falls back to the descriptor path, so every file still gets one
                            // line.
                            linkEntry.append(Os.readlink(file.getAbsolutePath()));
                            arrayList.add(linkEntry.toString());
                        } catch (Throwable ignored) {
                            StringBuilder pathEntry = new StringBuilder();
                            pathEntry.append(file.getName());
                            pathEntry.append(" -> ");
                            pathEntry.append(file.getAbsolutePath());
                            arrayList.add(pathEntry.toString());
                        }
                    }
                }
            } catch (Throwable th) {
                Logger2.error(LOG_TAG, th, "checkFD exception:%s", th.getMessage());
            }
        }
        return arrayList;
    }
}

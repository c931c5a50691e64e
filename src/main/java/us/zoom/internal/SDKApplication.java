/*
 * Sets up and runs the SDK's process-wide environment through a single ContextWrapper around the
 * application context. initializeForSDK creates the one instance, and onSDKCreated initializes
 * helper singletons, loads native libraries and starts a main-thread message loop that calls
 * SDKEngine.heartBeat at most about once per 300 ms; clean stops that loop and drops the instance.
 * Static helpers report memory and CPU statistics and whether the app is in front, the latter
 * using an activity counter kept by lifecycle callbacks. All main-thread work is posted through
 * one Handler.
 */
package us.zoom.internal;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

import com.belrozo.cmmlib.AppContext;
import com.belrozo.cmmlib.CmmProxySettings;
import com.belrozo.cmmlib.Logger;
import com.belrozo.cmmlib.ZoomAppPropData;
import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.util.ZMPolicyDataHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.webrtc.voiceengine.VoiceEngineCompat;

import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.cptshare.AndroidContext;
import us.zoom.libtools.storage.PreferenceUtil;
import us.zoom.libtools.utils.ZmOsUtils;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.video_sdk.CpuInfo;
import us.zoom.video_sdk.CrashHandler;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.SdkInitializer;

public class SDKApplication extends ContextWrapper {
    private static SDKApplication gInstance;
    private static String TAG = "SDKApplication";
    /**
     * Bound to the main looper, so the message loop, runOnMainThread tasks and the posted policy
     * update all run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mbMessageLoopStopped = false;
    private boolean mbAppInitialized = false;
    private Context mContext;
    /**
     * Runs roughly every 50 ms, re-posting itself at the end of each run, while the heartbeat is
     * throttled to once per 300 ms: with runs near 0, 50, ..., 300 ms it fires at 0 and 300 only.
     * A clock that moves backwards (timeStart below the last time) also fires it, so the throttle
     * cannot stall.
     */
    private Runnable mPTMessageLoopRunnable = new Runnable() {
        long lastDispatchIdleMessageTime = 0;

        @Override
        public void run() {
            // Checked first so that once the loop is stopped, a run that still starts returns
            // without re-posting itself.
            if (mbMessageLoopStopped) {
                return;
            }
            long timeStart = System.currentTimeMillis();
            if ((timeStart - lastDispatchIdleMessageTime) >= (long) 300
                    || timeStart < lastDispatchIdleMessageTime) {
                lastDispatchIdleMessageTime = timeStart;
                SDKEngine.heartBeat();

                long timeUsed = System.currentTimeMillis() - timeStart;
                // Heartbeats that take over 300 ms are logged with their wall-clock start time.
                if (timeUsed > 300) {
                    String startTime = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(timeStart));
                    Logger2.infoFormat(TAG, "SDKMessageLoop, %d ms used to call heart beat. timeStart=%s", timeUsed, startTime);
                }
            }
            startMessageLoop();
        }
    };
    /**
     * Started minus stopped activities, counted by the callbacks registered in onSDKCreated;
     * isAtFront treats any positive value as in front.
     */
    private volatile int mActivityCount = 0;

    private SDKApplication(Context base) {
        super(base);
        mContext = base;
    }

    /**
     * Stops the loop and clears the singleton so a later initializeForSDK builds a fresh instance.
     */
    public static void clean() {
        if (gInstance != null) {
            gInstance.uninit();
            gInstance = null;
        }
    }

    public static synchronized SDKApplication getInstance() {
        return gInstance;
    }

    /**
     * Returns an empty string when the instance, ActivityManager or this process's memory info is
     * missing; otherwise one multi-line report of PSS and dirty pages (totals and per Dalvik,
     * native and other), Java and native heap sizes in megabytes, system available memory and
     * low-memory state, and CPU frequency.
     */
    public static String getMemoryCPUStatistics() {
        Context context = getInstance();
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }

        int pid = android.os.Process.myPid();
        Debug.MemoryInfo[] memInfoArr = am.getProcessMemoryInfo(new int[]{pid});
        if (memInfoArr == null || memInfoArr.length != 1) {
            return "";
        }
        Debug.MemoryInfo memInfo = memInfoArr[0];
        if (memInfo == null) {
            return "";
        }

        ActivityManager.MemoryInfo m = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(m);

        // As we know, The dalvik heap will grow as we need until its size reaches the limit for your application.
        long dalvikFreeSize = Runtime.getRuntime().freeMemory();
        long dalvikTotalSize = Runtime.getRuntime().totalMemory();
        long dalvikMaxSize = Runtime.getRuntime().maxMemory();
        // Java heap in use is the reserved heap minus its free part, e.g. 64 MB total with 16 MB
        // free gives 48 MB allocated.
        long dalvikAllocatedSize = dalvikTotalSize - dalvikFreeSize;

        long nativeFreeSize = Debug.getNativeHeapFreeSize();
        long nativeTotalSize = Debug.getNativeHeapSize();
        long nativeAllocatedSize = Debug.getNativeHeapAllocatedSize();

        int freq = CpuInfo.getCpuFreq(0, 0);
        // Byte counts are divided by 1024 twice to print megabytes, e.g. 50331648 bytes prints
        // 48.00M.
        return String.format(Locale.US,
                "Mem: PSS=%d, SharedDirty=%d, PrivateDirty=%d (Dalvik:[%d, %d, %d]; Native:[%d, %d, %d]; Other:[%d, %d, %d])\nHeap: dalvik[Max=%.2fM, Free=%.2fM, Heap=%.2fM, Allocated=%.2fM], native[Free=%.2fM, Heap=%.2fM, Allocated=%.2fM]\nActMem: availMem=%d, lowMemory=%b, threshold=%d\nCPU Freq: %d",
                memInfo.getTotalPss(), memInfo.getTotalSharedDirty(), memInfo.getTotalPrivateDirty(),
                memInfo.dalvikPss, memInfo.dalvikSharedDirty, memInfo.dalvikPrivateDirty,
                memInfo.nativePss, memInfo.nativeSharedDirty, memInfo.nativePrivateDirty,
                memInfo.otherPss, memInfo.otherSharedDirty, memInfo.otherPrivateDirty,
                dalvikMaxSize / 1024.0f / 1024.0f, dalvikFreeSize / 1024.0f / 1024.0f,
                dalvikTotalSize / 1024.0f / 1024.0f, dalvikAllocatedSize / 1024.0f / 1024.0f,
                nativeFreeSize / 1024.0f / 1024.0f, nativeTotalSize / 1024.0f / 1024.0f,
                nativeAllocatedSize / 1024.0f / 1024.0f,
                m.availMem, m.lowMemory, m.threshold,
                freq);
    }

    /**
     * Must run on the main thread and runs only once per instance, guarded by mbAppInitialized; an
     * Exception while loading native modules is logged and initialization continues.
     */
    private void initAppForSDK() {
        if (!isMainThread()) {
            throw new RuntimeException("called from wrong thread");
        }
        if (mbAppInitialized) {
            return;
        }
        try {
            loadNativeModules();
        } catch (Exception e) {
            Logger2.info(TAG, e, "loadNativeModules failed");
        }

        mbAppInitialized = true;
        // Camera capabilities are preloaded on a background thread only below Android N (API 24).
        if (!ZmOsUtils.isAtLeastN()) {
            new Thread("preLoadCameraCapabilities") {
                @Override
                public void run() {
                    super.run();
                    ZMCameraMgr.preLoadCameraCapabilities(false);
                }
            }.start();
        }
        startMessageLoop();

        // Posted rather than run inline, so the policy update happens on a later main-loop turn,
        // after the rest of this method has finished.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ZMPolicyDataHelper policyDataHelper = ZMPolicyDataHelper.getInstance();
                policyDataHelper.setBoolean(193, false);
            }
        });
        RTCConfVBHelper.init();
        SDKEngine.initAppPackageName(getPackageName());
    }

    /**
     * Renames the tag for later log lines, shares the Logger singleton with Logger2, and turns on
     * both Java and native logging.
     */
    private void initLogForSDK() {
        TAG = "SDKApplication[SDK]";
        Logger logger = Logger.getInstance();
        Logger2.logger = logger;
        logger.setEnabled(true);

        logger.setLevel(2);
        logger.startNativeLog(true);
    }

    /**
     * Synchronized so only one instance is created; a repeat call only restarts a stopped message
     * loop. An Activity context is swapped for its application context so the singleton does not
     * keep an Activity alive.
     */
    public static synchronized void initializeForSDK(Context context) {
        if (gInstance != null) {
            if (gInstance.mbMessageLoopStopped) {
                gInstance.startMessageLoop();
            }
            return;
        }

        if (context instanceof Activity) {
            context = context.getApplicationContext();
        }

        gInstance = new SDKApplication(context);
        gInstance.onSDKCreated();
    }

    /**
     * The previously installed default handler is passed to CrashHandler, which then becomes the
     * new default.
     */
    private void installJavaCrashHandler() {
        Thread.UncaughtExceptionHandler eh = Thread.getDefaultUncaughtExceptionHandler();
        CrashHandler ch = new CrashHandler(eh);
        Thread.setDefaultUncaughtExceptionHandler(ch);
    }

    /**
     * Looks up this package's process among the running processes and returns true only when its
     * importance is IMPORTANCE_FOREGROUND; no matching process or no process list gives false.
     */
    public static boolean isAppInForeground() {
        if (getInstance() == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> ps = am.getRunningAppProcesses();
        if (ps == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : ps) {
            if (p == null) {
                continue;
            }
            if (p.processName.equals(getInstance().getPackageName())) {
                if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    public static boolean isNativeCrashed() {
        return false;
    }

    /**
     * Compares the thread id of the main looper's thread with the caller's.
     */
    private boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    public static boolean isMainboardInitialized() {
        SDKApplication instance = getInstance();
        if (instance == null) {
            return false;
        }
        return instance.mbAppInitialized;
    }

    /**
     * Loads the native libraries in a fixed order; two of them are wrapped so a failure is only
     * logged, while a failure on any other is thrown to the caller. NEON-built variants are chosen
     * when the engine reports NEON support, then the native context is given this instance and the
     * elapsed time is logged.
     */
    private void loadNativeModules() {
        long tick = System.currentTimeMillis();
        Logger2.error(TAG, "loadNativeModules begin");
        try {
            System.loadLibrary("zPSApp");
        } catch (Throwable e) {
            Logger2.error(TAG, "loadLibrary zPSApp " + e);
        }
        System.loadLibrary("crypto_sb");
        System.loadLibrary("ssl_sb");
        System.loadLibrary("cmmlib");
        System.loadLibrary("zSdkCoreWrap");

        System.loadLibrary("zoom_tp");
        System.loadLibrary("zReflection");
        System.loadLibrary("zNet");
        try {
            System.loadLibrary("ZoomTelemetry");
        } catch (Throwable e) {
            Logger2.error(TAG, "loadLibrary ZoomTelemetry " + e);
        }
        System.loadLibrary("zWebService");
        System.loadLibrary("zlt");
        System.loadLibrary("nydus");
        System.loadLibrary("zData");
        System.loadLibrary("zVideoApp");
        System.loadLibrary("ssb_sdk");
        System.loadLibrary("sodium");

        if (SDKEngine.isNeonSupported()) {
            System.loadLibrary("viper_neon");
            System.loadLibrary("mcm_neon");
        } else {
            System.loadLibrary("viper");
            System.loadLibrary("mcm");
        }

        // getInstance already returns this object here, because initializeForSDK assigns gInstance
        // before onSDKCreated runs.
        AndroidContext.initialize(getInstance());

        tick = System.currentTimeMillis() - tick;
        Logger2.errorFormat(TAG, "loadNativeModules end. timeUsed=%d", tick);
    }

    /**
     * Registers the activity counter only when the wrapped context is an Application, then
     * initializes the context-based helpers with this wrapper before initAppForSDK, sets up
     * logging after it, and marks the app properties ready last.
     */
    private void onSDKCreated() {
        if (null != mContext && mContext instanceof Application) {
            Application application = (Application) mContext;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    mActivityCount++;
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    mActivityCount--;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }
            });
        }

        us.zoom.util.AndroidContext.initialize(this);
        AppContext.initialize(this);
        CmmProxySettings.initialize(this);
        Logger2.error(TAG, "onSDKCreated, begin");

        PreferenceUtil.initialize(this);

        HeadsetUtil.getInstance().initialize(this, VoiceEngineCompat.isBluetoothScoSupported());
        SdkInitializer.getInstance().initialize();
        initAppForSDK();
        initLogForSDK();
        ZoomAppPropData.setIsReady(true);

        Logger2.error(TAG, "onSDKCreated, end");
    }

    /**
     * Clears the initialized flag so isMainboardInitialized reports false, and stops the heartbeat
     * loop; clean then drops the instance.
     */
    private void uninit() {
        mbAppInitialized = false;
        stopMessageLoop();
    }

    /**
     * Both version getters return the same SDK version string.
     */
    public String getKernelVersion() {
        return ZoomVideoSDK.getInstance().getSDKVersion();
    }

    public String getVersionName() {
        return ZoomVideoSDK.getInstance().getSDKVersion();
    }

    /**
     * True while any activity is started; otherwise falls back to the process importance check.
     */
    public boolean isAtFront() {
        if (mActivityCount > 0) {
            return true;
        }
        return isAppInForeground();
    }

    /**
     * Null runnables are ignored rather than posted.
     */
    public void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        mHandler.post(runnable);
    }

    public void runOnMainThreadDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        mHandler.postDelayed(runnable, delayMillis);
    }


    /**
     * The first run is delayed 50 ms, and each run re-posts itself with the same delay.
     */
    public void startMessageLoop() {
        mbMessageLoopStopped = false;
        mHandler.postDelayed(mPTMessageLoopRunnable, 50);
    }

    /**
     * The flag makes any run that still starts return without re-posting, and removeCallbacks
     * drops the one already queued.
     */
    public void stopMessageLoop() {
        this.mbMessageLoopStopped = true;
        mHandler.removeCallbacks(mPTMessageLoopRunnable);
    }
}

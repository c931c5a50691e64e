package us.zoom.libtools.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

import us.zoom.video_sdk.AppContextHolder2;
import us.zoom.video_sdk.GpuInfo;

/**
 * Device facts: form factor, telephony, display rotation, CPU (from /proc and /sys), memory and
 * GPU.
 */
public class ZmDeviceUtils {
    public static final int FREQ_CURRENT = 0;
    public static final int FREQ_MIN = 1;
    public static final int FREQ_MAX = 2;
    private static final String[] FREQ_FILES = {"scaling_cur_freq", "cpuinfo_min_freq", "cpuinfo_max_freq"};
    private static final Pattern CPU_DIR = Pattern.compile("cpu[0-9]+");

    private ZmDeviceUtils() {
    }

    /** Large or extra-large screen layout. */
    public static boolean isTablet(Context context) {
        if (context == null) {
            return false;
        }
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Smallest width of 600 dp or more. */
    public static boolean isTabletNew(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTabletNew() {
        return isTabletNew(AppContextHolder2.getContext());
    }

    public static boolean isFeatureTelephonySupported(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** Surface.ROTATION_0..270 of the default display; 0 without a window manager. */
    public static int getDisplayRotation(Context context) {
        WindowManager wm = context == null ? null : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm == null ? 0 : wm.getDefaultDisplay().getRotation();
    }

    public static String getPreferredCpuABI() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : Build.CPU_ABI;
    }

    /** Number of CPU cores listed under /sys/devices/system/cpu, else the JVM's count. */
    public static int getCPUKernalNumbers() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles((dir, name) -> CPU_DIR.matcher(name).matches());
        return cpus != null && cpus.length > 0 ? cpus.length : Runtime.getRuntime().availableProcessors();
    }

    /** kHz of one core; kind is FREQ_CURRENT, FREQ_MIN or FREQ_MAX. 0 when it can't be read. */
    public static int getCPUKernelFrequency(int cpu, int kind) {
        if (kind < 0 || kind >= FREQ_FILES.length) {
            return 0;
        }
        String line = readFirstLine("/sys/devices/system/cpu/cpu" + cpu + "/cpufreq/" + FREQ_FILES[kind]);
        try {
            return line == null ? 0 : Integer.parseInt(line.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** MemTotal of /proc/meminfo, else the ActivityManager's total; 0 when neither is known. */
    public static int getTotalMemorySizeInKB() {
        String total = readField("/proc/meminfo", "MemTotal");
        if (total != null) {
            try {
                return Integer.parseInt(total.replaceAll("[^0-9]", ""));
            } catch (NumberFormatException ignored) {
            }
        }
        Context context = AppContextHolder2.getContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return (int) (info.totalMem / 1024);
    }

    /** The "Hardware" or "model name" line of /proc/cpuinfo, else Build.HARDWARE. */
    public static String getCPUModelName() {
        String name = readField("/proc/cpuinfo", "Hardware");
        if (name == null) {
            name = readField("/proc/cpuinfo", "model name");
        }
        return name != null ? name : Build.HARDWARE;
    }

    /** 64-bit Arm always has NEON; otherwise /proc/cpuinfo must list neon or asimd. */
    public static boolean isNeon() {
        if ("arm64-v8a".equals(getPreferredCpuABI())) {
            return true;
        }
        String features = readField("/proc/cpuinfo", "Features");
        return features != null && (features.contains("neon") || features.contains("asimd"));
    }

    public static String getGpuModel() {
        return GpuInfo.getGpuVersion();
    }

    private static String readFirstLine(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    /** The value after ':' of the first line whose key is name, trimmed. */
    private static String readField(String path, String name) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line; (line = reader.readLine()) != null; ) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (IOException ignored) {
        }
        return null;
    }
}

package com.belrozo.videobox.ptapp;

import android.os.Build;

import us.zoom.libtools.utils.ZmDeviceUtils;

/**
 * OS and hardware lines for crash reports.
 */
public class SystemInfoHelper {
    private SystemInfoHelper() {
    }

    /** "Android 15 (API 35)". */
    public static String getOSInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /** "Google Pixel 8 (tensor); arm64-v8a; 8 cores; 8034560 KB". */
    public static String getHardwareInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.HARDWARE + "); " + ZmDeviceUtils.getPreferredCpuABI()
                + "; " + ZmDeviceUtils.getCPUKernalNumbers() + " cores; " + ZmDeviceUtils.getTotalMemorySizeInKB() + " KB";
    }
}

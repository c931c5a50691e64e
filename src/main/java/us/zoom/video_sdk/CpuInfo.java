package us.zoom.video_sdk;

import us.zoom.libtools.utils.ZmDeviceUtils;

/**
 * CPU frequency for the memory report, read through ZmDeviceUtils.
 */
public class CpuInfo {
    private CpuInfo() {
    }

    /** kHz; kind as in ZmDeviceUtils.getCPUKernelFrequency (0 is the current one). */
    public static int getCpuFreq(int cpu, int kind) {
        return ZmDeviceUtils.getCPUKernelFrequency(cpu, kind);
    }
}

package us.zoom.video_sdk;

import us.zoom.libtools.utils.ZmDeviceUtils;

/**
 * CPU facts for the renderer, read through ZmDeviceUtils.
 */
public class HardwareUtil {
    private HardwareUtil() {
    }

    public static int getCpuCoreCount() {
        return ZmDeviceUtils.getCPUKernalNumbers();
    }

    /** kHz; kind as in ZmDeviceUtils.getCPUKernelFrequency (2 is the maximum). */
    public static int getCpuFrequency(int cpu, int kind) {
        return ZmDeviceUtils.getCPUKernelFrequency(cpu, kind);
    }
}

package us.zoom.video_sdk;

import us.zoom.internal.video.VideoSessionMgr;

/**
 * What video the device can handle: 1080p needs the core's HD video support and at least four CPU
 * cores to decode it.
 */
public class VideoCapabilityUtils {
    private VideoCapabilityUtils() {
    }

    public static boolean isSupport1080P() {
        return HardwareUtil.getCpuCoreCount() >= 4 && VideoSessionMgr.getInstance().isDeviceSupportHDVideo();
    }
}

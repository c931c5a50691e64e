package us.zoom.internal;

/**
 * Pass-throughs to native share settings with no handle check.
 */
public class IZoomVideoSDKShareSettingHelper {

    /**
     * @brief 分享发送的分辨率是否为 FullHD
     * @param limit true，限制分辨率为 FullHD
     * @param limit false，不限制分辨率为 FullHD
     */
    public static int limitShareSendingResolutionToFullHD(long hHandler, boolean limit) {
        return limitShareSendingResolutionToFullHDImpl(hHandler, limit);
    }

    /**
     * @brief 获取当前屏幕分享的运作模式
     * @param mode 共享屏幕的运作模式
     * @return 详见 #IZoomVideoSDKErrors
     */
    public static int getScreenCaptureMode(long hHandler, JNIOutPut mode) {
        // mode is an out-parameter holder. Read it only when the returned code is 0, because on
        // other codes nothing shown guarantees it was written.
        return getScreenCaptureModeImpl(hHandler, mode);
    }

    /**
     * @brief 设置当前屏幕分享的运作模式
     * @param captrueMode 共享屏幕的运作模式
     * @return 详见 #IZoomVideoSDKErrors
     */
    public static int setScreenCaptureMode(long hHandler, int captrueMode) {
        return setScreenCaptureModeImpl(hHandler, captrueMode);
    }

    private native static int limitShareSendingResolutionToFullHDImpl(long hHandler, boolean limit);
    private native static int getScreenCaptureModeImpl(long hHandler, JNIOutPut mode);
    private native static int setScreenCaptureModeImpl(long hHandler, int captrueMode);
}

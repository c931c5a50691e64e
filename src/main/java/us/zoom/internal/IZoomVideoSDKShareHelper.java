/*
 * Forwards share, annotation and share-lock calls to native methods keyed by a handler, with no
 * Java-side state and no zero-handler checks. Most wrappers return the native int or boolean
 * unchanged. The exceptions are the two single-value vanishing-tool getters, which unpack
 * one-element out-arrays and map a nonzero native result to -1. createAnnotationHelper returns a
 * native value that destroyAnnotationHelper later takes back as pAnnotationHelper.
 */
package us.zoom.internal;

public class IZoomVideoSDKShareHelper {

    /**
     *  是否正在发送共享
     */
    public static boolean isSharingOut(long handler)
    {
        return  isSharingOutImpl(handler);
    }

    /**
     *  开始发送
     * @param hWnd 发送窗口
     */
    public static int startShareView(long handler,long hWnd, Object pOption)
    {
        // pOption is typed as a plain Object, so its type is not checked here; whatever object is
        // passed reaches native code.
        return startShareViewImpl(handler, hWnd,pOption);
    }

    public static int pauseShare(long handler)
    {
        return pauseShareImpl(handler);
    }

    public static int resumeShare(long handler)
    {
        return resumeShareImpl(handler);
    }

    /**
     *  开始camera 发送
     */
    public static int startCameraShare(long handler)
    {
        return startCameraShareImpl(handler);
    }

    public static int stopShare(long handler)
    {
        return stopShareImpl(handler);
    }

    /**
     *  其他人是否在发送
     */
    public static boolean isOtherSharing(long handler)
    {
        return isOtherSharingImpl(handler);
    }

    public static int enablePlaySharingAudioRawdata(long handler, boolean bPlay)
    {
        return enablePlaySharingAudioRawdataImpl(handler, bPlay);
    }

    public static int startSharingExternalSource(long handler, long pSource, long pAudioSource, boolean bPlaySourceAudioOnLocal)
    {
        // Both source arguments are plain longs, so a zero or mismatched value is not caught in
        // Java.
        return startSharingExternalSourceImpl(handler, pSource,pAudioSource, bPlaySourceAudioOnLocal);
    }

    /**
     * 是否处于屏幕共享发送状态
     */
    public static  boolean isScreenSharingOut(long handler)
    {
        return isScreenSharingOutImpl(handler);
    }

    public static  boolean isAnnotationFeatureSupport(long handler)
    {
        return isAnnotationFeatureSupportImpl(handler);
    }

    /**
     * 创建一个标注
     * @return 标注对象
     */
    public static  long createAnnotationHelper(long handler, long hWnd)
    {
        // The returned long is the value to pass later as pAnnotationHelper to
        // destroyAnnotationHelper.
        return createAnnotationHelperImpl(handler, hWnd);
    }

    public static  int destroyAnnotationHelper(long handler, long pAnnotationHelper)
    {
        return destroyAnnotationHelperImpl(handler,  pAnnotationHelper);
    }

    /**
     * Fills both times in one call: the caller supplies arrays, and native code writes into
     * element 0 of each. The int result is the native status, which the getters below treat as
     * success only when it is 0.
     */
    public static int getAnnotationVanishingToolTime(long handler, int[] vanishingToolDisplayTimeInMS, int[] vanishingToolVanishingTimeInMS) {
        return getAnnotationVanishingToolTimeImpl(handler, vanishingToolDisplayTimeInMS, vanishingToolVanishingTimeInMS);
    }

    public static int getAnnotationVanishingToolVanishingTime(long handler) {
        // One-element arrays act as out-parameters, because Java cannot pass an int by reference
        // to native code.
        int[] vanishingToolDisplayTimeInMS = new int[1];
        int[] vanishingToolVanishingTimeInMS = new int[1];
        // The value is trusted only when the native status is 0 (ZoomVideoSDKErrors_Success);
        // otherwise -1 is returned. For example, a status of 7 gives -1 even if the array was
        // written.
        if (getAnnotationVanishingToolTimeImpl(handler, vanishingToolDisplayTimeInMS, vanishingToolVanishingTimeInMS) == 0) {
            return vanishingToolVanishingTimeInMS[0];
        }
        return -1;
    }

    /**
     * Follows the same pattern as the getter above but returns the display time. Reading both
     * values this way costs two native calls, while getAnnotationVanishingToolTime gets both in
     * one.
     */
    public static int getAnnotationVanishingToolDisplayTime(long handler) {
        int[] vanishingToolDisplayTimeInMS = new int[1];
        int[] vanishingToolVanishingTimeInMS = new int[1];
        if (getAnnotationVanishingToolTimeImpl(handler, vanishingToolDisplayTimeInMS, vanishingToolVanishingTimeInMS) == 0) {
            return vanishingToolDisplayTimeInMS[0];
        }
        return -1;
    }

    public static int setAnnotationVanishingToolTime(long handler, int vanishingToolDisplayTimeInMS, int vanishingToolVanishingTimeInMS) {
        // Order matters: display time comes first and vanishing time second, matching the arrays
        // of the getter.
        return setAnnotationVanishingToolTimeImpl(handler, vanishingToolDisplayTimeInMS, vanishingToolVanishingTimeInMS);
    }

    /*
     * 分享锁定
     */
    public static int lockShare(long handler, boolean bLocked) {
        // Both true and false go to the same native call, so this one method both locks and
        // unlocks sharing.
        return  lockShareImpl(handler, bLocked);
    }

    /**
     * 是否锁定状态
     */
    public static boolean isShareLocked(long handler) {
        return isShareLockedImpl(handler);
    }

    /**
     * 是否禁止观众标注
     */
    public static boolean isViewerAnnotationDisabled(long handler) {
        return isViewerAnnotationDisabledImpl(handler);
    }

    /**
     * 禁止观众标注
     */
    public static int disableViewerAnnotation(long handler, boolean bDisable) {
        // The same single call both disables and re-enables viewer annotation, depending on
        // bDisable.
        return disableViewerAnnotationImpl(handler, bDisable);
    }

    /**
     * @brief 设置多人共享使能状态
     * @param enable true 使能多人共享
     * @param enable false 不使能多人共享
     * @return 详见 #IZoomVideoSDKErrors
     */
    public static int enableMultiShare(long handler, boolean enable) {
        // The enable flag is passed to the native parameter bOpen, and the int result is returned
        // as is.
        return enableMultiShareImpl(handler, enable);
    }

    /**
     * @brief 是否已经开启多人共享
     * @return true 已经开启多人共享
     * @return false 否则返回false
     */
    public static boolean isMultiShareEnabled(long handler) {
        return isMultiShareEnabledImpl(handler);
    }

    /**
     * @brief 开启分享设备声音
     * @param enable true 开启分享设备声音
     * @param enable false 停止分享设备声音
     * @return 详见 #IZoomVideoSDKErrors
     */
    public static int enableShareDeviceAudio(long handler, boolean enable) {
        // One call covers both starting and stopping device audio sharing, chosen by enable; the
        // flag is passed as bOpen.
        return enableShareDeviceAudioImpl(handler, enable);
    }

    /**
     * @brief 是否已经开启分享设备声音
     * @return true 已经开启分享设备声音
     * @return false 未开启分享设备声音
     */
    public static boolean isShareDeviceAudioEnabled(long handler) {
        return isShareDeviceAudioEnabledImpl(handler);
    }

    /**
     * Declared native; each maps one-to-one to a public wrapper above, with the same argument
     * order.
     */
    private native static boolean isSharingOutImpl(long handler);
    private native static int startShareViewImpl(long handler, long hWnd, Object pOption);
    private native static int pauseShareImpl(long handler);
    private native static int resumeShareImpl(long handler);
    private native static int startCameraShareImpl(long handler);
    private native static int stopShareImpl(long handler);
    private native static boolean isOtherSharingImpl(long handler);
    private native static int enablePlaySharingAudioRawdataImpl(long handler, boolean bPlay);
    private native static int startSharingExternalSourceImpl(long handler, long pSource, long pAudioSource,boolean bPlaySourceAudioOnLocal);
    private native static boolean isScreenSharingOutImpl(long handler);
    private native static boolean isAnnotationFeatureSupportImpl(long handler);

    private native static long createAnnotationHelperImpl(long handler, long hWnd);
    private native static int destroyAnnotationHelperImpl(long handler, long pAnnotationHelper);
    private native static int getAnnotationVanishingToolTimeImpl(long handler, int[] vanishingToolDisplayTimeInMS, int[] vanishingToolVanishingTimeInMS);
    private native static int setAnnotationVanishingToolTimeImpl(long handler, int vanishingToolDisplayTimeInMS, int vanishingToolVanishingTimeInMS);
    private native static int lockShareImpl(long handler, boolean bLocked);
    private native static boolean isShareLockedImpl(long handler);
    private native static boolean isViewerAnnotationDisabledImpl(long handler);
    private native static int disableViewerAnnotationImpl(long handler, boolean bDisable);
    private native static int enableMultiShareImpl(long handler, boolean bOpen);
    private native static boolean isMultiShareEnabledImpl(long handler);
    private native static int enableShareDeviceAudioImpl(long handler, boolean bOpen);
    private native static boolean isShareDeviceAudioEnabledImpl(long handler);
}

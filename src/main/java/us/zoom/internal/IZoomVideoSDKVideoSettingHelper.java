/*
 * Forwards face-beauty effect calls for a native video-setting handle straight to JNI and returns
 * each native int unchanged. The two query methods also pass a caller-supplied JNIOutPut to native
 * along with the handle.
 */
package us.zoom.internal;

public class IZoomVideoSDKVideoSettingHelper {
    public static int enableFaceBeautyEffect(long handle, boolean bEnable) {
        return enableFaceBeautyEffectImpl(handle, bEnable);
    }

    public static int getFaceBeautyStrengthValue(long handle, JNIOutPut outPut) {
        return getFaceBeautyStrengthValueImpl(handle, outPut);
    }

    public static int isFaceBeautyEffectEnabled(long handle, JNIOutPut outPut) {
        return isFaceBeautyEffectEnabledImpl(handle, outPut);
    }

    /**
     * No range check is done here; value reaches native exactly as given.
     */
    public static int setFaceBeautyStrengthValue(long handle, int value) {
        return setFaceBeautyStrengthValueImpl(handle, value);
    }

    private static native int enableFaceBeautyEffectImpl(long handle, boolean bEnable);

    private static native int getFaceBeautyStrengthValueImpl(long handle, JNIOutPut outPut);

    private static native int isFaceBeautyEffectEnabledImpl(long handle, JNIOutPut outPut);

    private static native int setFaceBeautyStrengthValueImpl(long handle, int value);
}

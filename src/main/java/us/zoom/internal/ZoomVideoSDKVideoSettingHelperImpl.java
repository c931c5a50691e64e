/*
 * Forwards face-beauty settings to native code through the handle from
 * IZoomVideoSDK.getVideoSettingHelper(). Setters return the native int directly; getters pass a
 * fresh JNIOutPut that the native call fills, then read its nValue or bEnable field.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKVideoSettingHelper;

public class ZoomVideoSDKVideoSettingHelperImpl implements ZoomVideoSDKVideoSettingHelper {
    private final static String TAG = "ZoomVideoSDKVideoSettingHelperImpl";

    @Override
    public int enableFaceBeautyEffect(boolean bEnable) {
        return IZoomVideoSDKVideoSettingHelper.enableFaceBeautyEffect(IZoomVideoSDK.getVideoSettingHelper(), bEnable);
    }

    @Override
    public int getFaceBeautyStrengthValue() {
        // A new output object is created per call, so separate reads never share one result
        // holder.
        JNIOutPut jniOutPut = new JNIOutPut();
        IZoomVideoSDKVideoSettingHelper.getFaceBeautyStrengthValue(IZoomVideoSDK.getVideoSettingHelper(), jniOutPut);
        return jniOutPut.nValue;
    }

    @Override
    public boolean isFaceBeautyEffectEnabled() {
        JNIOutPut jniOutPut = new JNIOutPut();
        IZoomVideoSDKVideoSettingHelper.isFaceBeautyEffectEnabled(IZoomVideoSDK.getVideoSettingHelper(), jniOutPut);
        return jniOutPut.bEnable;
    }

    @Override
    public int setFaceBeautyStrengthValue(int strengthValue) {
        return IZoomVideoSDKVideoSettingHelper.setFaceBeautyStrengthValue(IZoomVideoSDK.getVideoSettingHelper(), strengthValue);
    }
}

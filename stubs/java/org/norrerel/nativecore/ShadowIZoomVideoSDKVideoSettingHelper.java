/* Stand-in for the native core's video settings (IZoomVideoSDKVideoSettingHelper's natives): the face-beauty effect and its strength. */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKVideoSettingHelper;
import us.zoom.internal.JNIOutPut;

/** The effect is on or off; its strength runs 0 to 100. Getters answer through the out-parameter. */
@Implements(IZoomVideoSDKVideoSettingHelper.class)
public class ShadowIZoomVideoSDKVideoSettingHelper {
    private static final int MAX_STRENGTH = 100;

    @Implementation
    protected static int enableFaceBeautyEffectImpl(long handle, boolean enable) {
        SessionCore.get().faceBeauty = enable;
        return SessionCore.OK;
    }

    @Implementation
    protected static int isFaceBeautyEffectEnabledImpl(long handle, JNIOutPut outPut) {
        outPut.bEnable = SessionCore.get().faceBeauty;
        return SessionCore.OK;
    }

    @Implementation
    protected static int setFaceBeautyStrengthValueImpl(long handle, int value) {
        if (value < 0 || value > MAX_STRENGTH) {
            return SessionCore.INVALID_PARAMETER;
        }
        SessionCore.get().faceBeautyStrength = value;
        return SessionCore.OK;
    }

    @Implementation
    protected static int getFaceBeautyStrengthValueImpl(long handle, JNIOutPut outPut) {
        outPut.nValue = SessionCore.get().faceBeautyStrength;
        return SessionCore.OK;
    }
}

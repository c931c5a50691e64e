package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKRemoteCameraControlHelper;

/** The core's remote camera control helper of a user. */
public class ZoomVideoSDKRemoteCameraControlHelperImpl extends ZoomVideoSDKNativeObject implements ZoomVideoSDKRemoteCameraControlHelper {
    public ZoomVideoSDKRemoteCameraControlHelperImpl(long nativeHandle) {
        super(nativeHandle);
    }
}

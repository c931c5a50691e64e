package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKPasswordHandler;

/** The core's request for the session password. */
public class ZoomVideoSDKPasswordHandlerImpl extends ZoomVideoSDKNativeObject implements ZoomVideoSDKPasswordHandler {
    public ZoomVideoSDKPasswordHandlerImpl(long nativeHandle) {
        super(nativeHandle);
    }
}

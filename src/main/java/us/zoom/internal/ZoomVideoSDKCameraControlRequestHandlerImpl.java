/*
 * Wraps a native handle, passed straight to ZoomVideoSDKNativeObject, as a camera control request
 * handler.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKCameraControlRequestHandler;

/** The core's request to control the camera. */
public class ZoomVideoSDKCameraControlRequestHandlerImpl extends ZoomVideoSDKNativeObject implements ZoomVideoSDKCameraControlRequestHandler {
    public ZoomVideoSDKCameraControlRequestHandlerImpl(long nativeHandle) {
        super(nativeHandle);
    }
}

/*
 * Forwards each broadcast-streaming call to the native controller and returns the native result
 * unchanged. It fetches the controller handle from IZoomVideoSDK on every call and keeps no state
 * of its own.
 */
package us.zoom.internal;

import us.zoom.sdk.ZoomVideoSDKBroadcastStreamingController;

public class ZoomVideoSDKBroadcastStreamingControllerImpl implements ZoomVideoSDKBroadcastStreamingController {

    @Override
    public boolean canStartBroadcast() {
        return IZoomVideoSDKBroadcastStreamingController.canStartBroadcast(IZoomVideoSDK.getBroadcastStreamingController());
    }

    @Override
    public int startBroadcast() {
        return IZoomVideoSDKBroadcastStreamingController.startBroadcast(IZoomVideoSDK.getBroadcastStreamingController());
    }

    @Override
    public int stopBroadcast(String strMessage) {
        // The message is passed through as given, and the int result is the native controller's
        // code.
        return IZoomVideoSDKBroadcastStreamingController.stopBroadcast(IZoomVideoSDK.getBroadcastStreamingController(), strMessage);
    }

    @Override
    public boolean isBroadcastStreamingSupported() {
        return IZoomVideoSDKBroadcastStreamingController.isBroadcastStreamingSupported(IZoomVideoSDK.getBroadcastStreamingController());
    }

    @Override
    public int getBroadcastStatus(String callbackID) {
        return IZoomVideoSDKBroadcastStreamingController.getBroadcastStatus(IZoomVideoSDK.getBroadcastStreamingController(),
                callbackID);
    }
}

package us.zoom.sdk;

/** The host's side of broadcast streaming. */
public interface ZoomVideoSDKBroadcastStreamingController {
    boolean isBroadcastStreamingSupported();

    boolean canStartBroadcast();

    int startBroadcast();

    int stopBroadcast(String strMessage);

    int getBroadcastStatus(String callbackID);
}

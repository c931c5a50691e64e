package us.zoom.sdk;

import us.zoom.internal.ZoomVideoSDKVideoRawDataImpl;

/** Receives the video frames of a broadcast stream. */
public interface ZoomVideoSDKBroadcastStreamingVideoCallback {
    void onVideoFrameReceived(ZoomVideoSDKVideoRawDataImpl rawData);
}

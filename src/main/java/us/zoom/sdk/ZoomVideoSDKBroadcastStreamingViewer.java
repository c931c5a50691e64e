package us.zoom.sdk;

/** A viewer of a broadcast stream: join, leave and subscribe to its audio and video. */
public interface ZoomVideoSDKBroadcastStreamingViewer {
    int joinStreaming(ZoomVideoSDKSteamingJoinContext context);

    int leaveStreaming();

    ZoomVideoSDKStreamingJoinStatus getStreamingJoinStatus();

    int subscribeAudio(ZoomVideoSDKBroadcastStreamingAudioCallback audioCallback);

    int unSubscribeAudio();

    int subscribeVideo(ZoomVideoSDKVideoResolution resolution, ZoomVideoSDKBroadcastStreamingVideoCallback videoCallback);

    int unSubscribeVideo(ZoomVideoSDKBroadcastStreamingVideoCallback videoCallback);
}

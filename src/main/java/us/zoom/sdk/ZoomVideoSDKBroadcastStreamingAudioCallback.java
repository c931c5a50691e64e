package us.zoom.sdk;

/** Receives the audio of a broadcast stream. */
public interface ZoomVideoSDKBroadcastStreamingAudioCallback {
    void onAudioRawDataReceived(ZoomVideoSDKAudioRawData rawData);
}

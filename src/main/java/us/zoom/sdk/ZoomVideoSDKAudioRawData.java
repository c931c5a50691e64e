package us.zoom.sdk;

/** A frame of raw audio. */
public interface ZoomVideoSDKAudioRawData {
}

package us.zoom.sdk;

/** A virtual speaker that receives the audio played. */
public interface ZoomVideoSDKVirtualAudioSpeaker {
}

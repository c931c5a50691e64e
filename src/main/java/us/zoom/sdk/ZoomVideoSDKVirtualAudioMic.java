package us.zoom.sdk;

/** A virtual microphone that supplies the audio sent. */
public interface ZoomVideoSDKVirtualAudioMic {
}

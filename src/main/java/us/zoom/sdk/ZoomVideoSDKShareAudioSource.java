package us.zoom.sdk;

/** An external source of shared audio. */
public interface ZoomVideoSDKShareAudioSource {
}

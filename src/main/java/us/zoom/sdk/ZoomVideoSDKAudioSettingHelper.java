package us.zoom.sdk;

/** Audio settings of the session. */
public interface ZoomVideoSDKAudioSettingHelper {
}

package us.zoom.sdk;

/** A user's video: whether it has a camera and whether the video is on. */
public interface ZoomVideoSDKVideoStatus {
    boolean isHasVideoDevice();

    boolean isOn();
}

package us.zoom.sdk;

/** Video settings for joining a session: start the local video at once. */
public class ZoomVideoSDKVideoOption {
    public boolean localVideoOn = false;
}

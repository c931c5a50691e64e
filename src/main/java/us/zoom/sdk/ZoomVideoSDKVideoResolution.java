package us.zoom.sdk;

/** A video resolution; getValue is the number the core takes. */
public enum ZoomVideoSDKVideoResolution {
    VideoResolution_90P(0),
    VideoResolution_180P(1),
    VideoResolution_360P(2),
    VideoResolution_720P(3),
    VideoResolution_1080P(4),
    ZoomVideoSDKResolution_Auto(100);

    private final int value;

    ZoomVideoSDKVideoResolution(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

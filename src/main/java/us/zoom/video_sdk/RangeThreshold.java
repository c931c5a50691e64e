package us.zoom.video_sdk;

/**
 * Default range is low 0 to up 5. Progress values are stored as threshold, and onCaptureStart sets
 * cancelled.
 */
public final class RangeThreshold extends BrightnessScreenCheck {
    public static final int DEFAULT_HIGH = 5;
    public static final int DEFAULT_LOW = 0;

    public RangeThreshold() {
        this.lowLimit = 0;
        this.upLimit = 5;
    }

    @Override
    public void onCaptureProgress(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onCaptureStart() {
        this.cancelled = true;
    }

    public RangeThreshold(int low, int up) {
        this.lowLimit = low;
        this.upLimit = up;
    }
}

package us.zoom.video_sdk;

/**
 * Default range is low 0 to up 5. Progress values are stored as threshold, and onCaptureStart sets
 * triggered.
 */
public final class RangeThreshold extends BrightnessScreenCheck {
    public static final int DEFAULT_HIGH = 5;
    public static final int DEFAULT_LOW = 0;

    public RangeThreshold() {
        this.low = 0;
        this.up = 5;
    }

    @Override
    public void onCaptureProgress(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onCaptureStart() {
        this.triggered = true;
    }

    public RangeThreshold(int low, int up) {
        this.low = low;
        this.up = up;
    }
}

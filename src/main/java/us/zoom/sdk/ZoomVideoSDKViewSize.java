package us.zoom.sdk;

/** A width and height in pixels. */
public class ZoomVideoSDKViewSize {
    public final int width;
    public final int height;

    public ZoomVideoSDKViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

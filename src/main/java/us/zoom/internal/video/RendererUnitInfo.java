package us.zoom.internal.video;

/** Where a video unit is drawn inside its view, in pixels. */
public class RendererUnitInfo {
    public int left;
    public int top;
    public int width;
    public int height;

    public RendererUnitInfo(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}

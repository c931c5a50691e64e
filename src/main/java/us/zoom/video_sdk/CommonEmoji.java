package us.zoom.video_sdk;

/**
 * An emoji with its place in the picker's order.
 */
public class CommonEmoji {
    private final int order;

    public CommonEmoji(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }
}

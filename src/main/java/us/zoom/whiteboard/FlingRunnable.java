/*
 * Advances a fling on the web view's over-scroller once per animation frame. Each frame's vertical
 * change is sent as a nested pre-scroll of type 1, and the nested scroll stops once the scroller
 * is done.
 */
package us.zoom.whiteboard;

public final class FlingRunnable implements Runnable {

    private final ZoomWebView view;

    public FlingRunnable(ZoomWebView view) {
        this.view = view;
    }

    @Override
    public void run() {
        boolean computed = view.overScroller.computeScrollOffset();
        if (!computed) {
            // Resetting to 0 lets the next fling measure its first delta from zero.
            view.bufferedEventCount = 0;
            view.overScroller.abortAnimation();
            view.nestedScrollingHelper.stopNestedScroll(1);
        } else {
            int currY = view.overScroller.getCurrY();
            // bufferedEventCount holds the previous y, so the delta is per frame: y values 40 then
            // 90 give deltas 40 then 50.
            int deltaY = currY - view.bufferedEventCount;
            view.bufferedEventCount = currY;
            view.nestedScrollingHelper.dispatchNestedPreScroll(0, deltaY, null, null, 1);
            if (!view.overScroller.isFinished()) {
                view.postOnAnimation(this);
            } else {
                view.bufferedEventCount = 0;
                view.overScroller.abortAnimation();
                view.nestedScrollingHelper.stopNestedScroll(1);
            }
        }
    }
}

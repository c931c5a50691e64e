/*
 * Robolectric tests that feed a fixed drag straight into a web view's onTouchEvent and read what a
 * recording parent was offered. The parent joins only vertical nested scrolls, stores each
 * pre-scroll dy and each dyConsumed, and takes half of every pre-scroll. The expected values rest
 * on the touch slop read in setUp, because the first move reaches the parent only after the slop
 * is taken off. The same drag is used on the attribute-enabled view, a view with a short page, a
 * view without the attribute, and ZoomWebView.
 */
package us.zoom.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.ViewCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** WB10: the WebViews that offer their vertical drags to a nested-scrolling parent first. */
@RunWith(RobolectricTestRunner.class)
public class NestedScrollWebViewTest {
    /** A scrolling parent (a collapsing bar, a sheet) that takes half of each drag offered to it. */
    static class SheetParent extends FrameLayout implements NestedScrollingParent3 {
        final List<Integer> preScrolls = new ArrayList<>();
        final List<Integer> consumedScrolls = new ArrayList<>();

        SheetParent(Context context) {
            super(context);
        }

        public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
            // Accepting the vertical axis is what starts the nested scroll; a start that is only
            // horizontal would be refused, and nothing would be recorded.
            return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        }

        public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {
        }

        public void onStopNestedScroll(@NonNull View target, int type) {
        }

        /**
         * The seven-argument NestedScrollingParent3 form records how far the web view scrolled
         * itself on each move.
         */
        public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {
            consumedScrolls.add(dyConsumed);
        }

        /**
         * The older six-argument form is required by the interface but records nothing.
         */
        public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        }

        public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
            preScrolls.add(dy);
            // This is integer division: a dy of 20 gives 10 consumed and leaves 10 to the child,
            // and odd values round toward zero.
            consumed[1] = dy / 2;
        }
    }

    Activity activity;
    SheetParent parent;
    int slop;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new SheetParent(activity);
        activity.setContentView(parent);
        // The slop comes from the same context as the views, so the expected first-move distance
        // matches the slop the web view subtracts.
        slop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /** A finger put down at y=500 and dragged up to 400 and 380, then lifted. */
    private static void dragUp(View view) {
        long t = SystemClock.uptimeMillis();
        // Events go straight to onTouchEvent and skip dispatch, so no parent interception takes
        // part.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 500, 0));
        // Moving from 500 to 400 is a dy of 100 upward, which crosses the slop; moving from 400 to
        // 380 adds 20.
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 400, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 380, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 380, 0));
    }

    @Test
    public void wb10_aDragInTheNestedScrollWebViewIsOfferedToTheParentFirst() {
        NestedScrollWebView webView = new NestedScrollWebView(activity,
                Robolectric.buildAttributeSet().addAttribute(com.belrozo.whiteboard.R.attr.prismEnableNestedScrolling, "true").build());
        parent.addView(webView, 200, 300);
        assertTrue(webView.isNestedScrollingEnabled());

        dragUp(webView);

        assertEquals("the slop is taken off the first move only", List.of(100 - slop, 20), parent.preScrolls);
    }

    @Test
    public void contentShorterThanTheView_reportsNoNegativeConsumedScroll() {
        NestedScrollWebView webView = new NestedScrollWebView(activity,
                Robolectric.buildAttributeSet().addAttribute(com.belrozo.whiteboard.R.attr.prismEnableNestedScrolling, "true").build()) {
            @Override
            protected int computeVerticalScrollRange() {
                return 100; // a page shorter than the view
            }
        };
        parent.addView(webView, 200, 300);
        // Robolectric's WebView takes no frame from layout(), so the size is set directly.
        webView.setRight(200);
        webView.setBottom(300);

        // With a range of 100 and a height of 300, the furthest scroll is 100 - 300 = -200, which
        // must come out as 0 consumed for each of the two moves.
        dragUp(webView);

        assertEquals("the page cannot scroll, so it consumes nothing", List.of(0, 0), parent.consumedScrolls);
    }

    @Test
    public void withoutTheAttributeTheWebViewKeepsItsDrags() {
        // Built without an attribute set, the view leaves nested scrolling off, so no pre-scroll
        // reaches the parent.
        NestedScrollWebView webView = new NestedScrollWebView(activity);
        parent.addView(webView, 200, 300);

        dragUp(webView);

        assertTrue(parent.preScrolls.isEmpty());
    }

    @Test
    public void theUnifyStacksZoomWebViewOffersItsDragsToo() {
        // A MutableContextWrapper around the activity serves as the context, and nested scrolling
        // is enabled through the setter because there is no attribute set.
        ZoomWebView webView = new ZoomWebView(new MutableContextWrapper(activity));
        webView.setNestedScrollingEnabled(true);
        parent.addView(webView, 200, 300);

        dragUp(webView);

        // These are the same numbers as in the attribute case: 100 minus the slop, then 20.
        assertEquals(List.of(100 - slop, 20), parent.preScrolls);
    }
}

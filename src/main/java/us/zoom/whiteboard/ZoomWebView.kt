/*
 * A WebView that acts as a vertical nested-scrolling child. onTouchEvent follows a vertical drag,
 * offers each move to the nested scrolling parent before and after its own scroll range, and on
 * release starts an OverScroller fling and posts the fling runnable. It reports visibility only
 * when "shown and at least RESUMED" flips, and it can keep running while its window is hidden.
 * Every loadUrl target is stored as homeUrl before an optional interceptor may block it. Touch
 * state is reset on up or cancel, so each gesture starts from zero offsets.
 */
package us.zoom.whiteboard

import android.content.MutableContextWrapper
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.webkit.WebView
import android.widget.OverScroller
import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import java.util.Arrays
import kotlin.math.abs
import kotlin.math.roundToInt
import us.zoom.video_sdk.Logger2

internal class ZoomWebView(context: MutableContextWrapper) : WebView(context, null, 0), NestedScrollingChild3 {
    interface VisibilityChangeListener {
        fun onVisibilityStateChanged(visibility: Boolean)
    }

    var visibilityListener: VisibilityChangeListener? = null
    var loadUrlInterceptor: UrlInterceptor? = null
    /**
     * Last value handed to the visibility listener, starting false; onVisibilityChanged updates
     * it.
     */
    internal var webViewVisible = false
    private var lastTouchY = 0f
    /**
     * Sum of the window offsets the nested parent applied during the current gesture. Adding it to
     * each copied event keeps velocity in a frame that ignores the view's own movement.
     */
    private var totalScrollOffset = 0
    @JvmField
    var bufferedEventCount = 0
    var enableBackgroundRunning = false

    private var isDragging = false
    private var velocityTracker: VelocityTracker? = null
    var homeUrl: String = ""

    /** True while the view is shown and covers its whole window. */
    val fullscreen: Boolean
        get() = isShown && width == rootView.width && height == rootView.height
    /**
     * Starts as DESTROYED, so visibility stays false until an owner sets RESUMED or later.
     */
    var lifecycleState: Lifecycle.State = Lifecycle.State.DESTROYED
    @JvmField
    val nestedScrollingHelper = NestedScrollingChildHelper(this)
    /**
     * Scratch arrays reused for every nested dispatch; index 1 holds the vertical value.
     */
    private val nestedScrollConsumed = IntArray(2)
    private val nestedScrollOffset = IntArray(2)
    @JvmField
    val overScroller: OverScroller
    private val flingRunnable = FlingRunnable(this)
    private val touchSlop: Int
    private val minimumFlingVelocity: Int
    private val maximumFlingVelocity: Int

    /**
     * Only the vertical axis takes part in nested scrolling.
     */
    override fun getNestedScrollAxes(): Int {
        return ViewCompat.SCROLL_AXIS_VERTICAL
    }

    init {
        val configuration = ViewConfiguration.get(context!!)
        this.overScroller = OverScroller(context)
        this.touchSlop = configuration.scaledTouchSlop
        this.minimumFlingVelocity = configuration.scaledMinimumFlingVelocity
        this.maximumFlingVelocity = configuration.scaledMaximumFlingVelocity
        this.isFocusableInTouchMode = true
    }

    /**
     * Ends a gesture. It stops the touch-type nested scroll and zeroes the offsets. It also
     * recycles the tracker, so the next touch event obtains a fresh one.
     */
    private fun resetTouchState() {
        this.isDragging = false
        this.nestedScrollingHelper.stopNestedScroll(0)
        this.totalScrollOffset = 0
        Arrays.fill(this.nestedScrollConsumed, 0)
        Arrays.fill(this.nestedScrollOffset, 0)
        velocityTracker?.let {
            it.recycle()
            velocityTracker = null
        }
    }

    /**
     * Dropping both references means neither is called again after the view is destroyed.
     */
    override fun destroy() {
        super.destroy()
        visibilityListener = null
        loadUrlInterceptor = null
    }

    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        return this.nestedScrollingHelper.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return this.nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    override fun dispatchNestedPreScroll(dx: Int, dy: Int, consumed: IntArray?, offsetInWindow: IntArray?): Boolean {
        return this.nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?
    ): Boolean {
        return this.nestedScrollingHelper.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow
        )
    }

    override fun hasNestedScrollingParent(): Boolean {
        return this.nestedScrollingHelper.hasNestedScrollingParent(0)
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return this.nestedScrollingHelper.isNestedScrollingEnabled
    }

    /**
     * homeUrl is recorded even when the interceptor blocks the load.
     */
    override fun loadUrl(url: String) {
        homeUrl = url
        if (loadUrlInterceptor?.shouldOverrideUrlLoading2(this, url) == true) {
            Logger2.e("UnifyWebView", "block loadUrl, $url")
            return
        }
        super.loadUrl(url)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // With nested scrolling disabled the WebView handles touches alone and no velocity is
        // tracked.
        if (!this.nestedScrollingHelper.isNestedScrollingEnabled) {
            return super.onTouchEvent(ev)
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }

        // The velocity tracker sees the event shifted by the accumulated nested scroll offset
        val event = MotionEvent.obtain(ev)
        event.offsetLocation(0f, this.totalScrollOffset.toFloat())
        // Velocity is sampled only from single-pointer events. With more fingers the tracker is
        // cleared, so a fling after a pinch uses only new samples.
        var addVelocity = ev.pointerCount == 1
        if (!addVelocity) {
            velocityTracker?.clear()
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops any fling that is still running.
                this.overScroller.abortAnimation()
                lastTouchY = getAverageTouchY(ev)
                nestedScrollingHelper.startNestedScroll(nestedScrollAxes, ViewCompat.TYPE_TOUCH)
            }
            MotionEvent.ACTION_MOVE -> {
                val currentTouchY = getAverageTouchY(ev)
                var dy = lastTouchY - currentTouchY
                // Example with touchSlop 8: a first move of dy 20 starts dragging and passes on
                // 12, so the slop distance causes no jump.
                if (!this.isDragging && abs(dy) > this.touchSlop) {
                    isDragging = true
                    val parent = this.parent
                    // The parent stops intercepting, so it cannot take the gesture away mid-drag.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    dy = if (dy > 0) {
                        dy - touchSlop
                    } else {
                        dy + touchSlop
                    }
                }
                if (this.isDragging) {
                    lastTouchY = currentTouchY
                    // The parent gets the first chance at the move and whatever it takes is
                    // removed from dy. If it moved this view in the window, lastTouchY and the
                    // event shift by that amount so the next delta is not inflated.
                    if (this.nestedScrollingHelper.dispatchNestedPreScroll(
                            0,
                            dy.roundToInt(),
                            this.nestedScrollConsumed,
                            this.nestedScrollOffset,
                            ViewCompat.TYPE_TOUCH
                        )
                    ) {
                        dy -= this.nestedScrollConsumed[1]
                        this.lastTouchY -= this.nestedScrollOffset[1]
                        ev.offsetLocation(0.0f, -this.nestedScrollOffset[1].toFloat())
                        this.totalScrollOffset += this.nestedScrollOffset[1]
                    }
                    val scrollY = scrollY
                    // Computes how much of dy fits in the own range; nothing is scrolled here.
                    // Example: range 1000, scrollY 980, dy 50 gives newScrollY 1000, dyConsumed 20
                    // and dyUnconsumed 30 for the parent.
                    val scrollRange = (computeVerticalScrollRange() - height).coerceAtLeast(0)
                    val newScrollY = (scrollY + dy.roundToInt()).coerceAtLeast(0).coerceAtMost(scrollRange)
                    val dyConsumed = newScrollY - scrollY
                    val dyUnconsumed = dy.roundToInt() - dyConsumed
                    // The parent hears about the move only when part of it lies beyond the own
                    // range.
                    if (dyUnconsumed != 0) {
                        nestedScrollingHelper.dispatchNestedScroll(
                            0,
                            dyConsumed,
                            0,
                            dyUnconsumed,
                            this.nestedScrollOffset,
                            ViewCompat.TYPE_TOUCH,
                            this.nestedScrollConsumed
                        )
                        this.lastTouchY -= this.nestedScrollOffset[1]
                        ev.offsetLocation(0.0f, -this.nestedScrollOffset[1].toFloat())
                        this.totalScrollOffset += this.nestedScrollOffset[1]
                    }
                }
            }
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP -> {
                // A finger added or lifted moves the average, so the baseline is reset instead of
                // counting that jump as a drag.
                lastTouchY = getAverageTouchY(ev);
            }
            MotionEvent.ACTION_UP -> {
                val tracker = this.velocityTracker
                if (tracker != null) {
                    // The up event is added before computing; units are pixels per second, capped
                    // at the maximum fling velocity.
                    tracker.addMovement(event)
                    tracker.computeCurrentVelocity(
                        1000,
                        maximumFlingVelocity.toFloat()
                    )
                    val velocityY = tracker.yVelocity.toInt()
                    // Flings only when fast enough and the parent did not take the pre-fling. The
                    // sign is flipped because an upward finger movement (negative velocity) means
                    // scrolling toward larger scrollY.
                    if (abs(velocityY) >= this.minimumFlingVelocity
                        && !this.nestedScrollingHelper.dispatchNestedPreFling(0.0f, -velocityY.toFloat())
                    ) {
                        this.nestedScrollingHelper.startNestedScroll(
                            nestedScrollAxes,
                            ViewCompat.TYPE_NON_TOUCH
                        )
                        // The scroller starts at 0 with no Y bounds, so its position is a travel
                        // distance, not a scroll offset.
                        this.overScroller.fling(
                            0,
                            0,
                            0,
                            -velocityY,
                            0,
                            0,
                            Int.MIN_VALUE,
                            Int.MAX_VALUE,
                            0,
                            0
                        )
                        postOnAnimation(this.flingRunnable)
                        nestedScrollingHelper.dispatchNestedFling(
                            0.0f,
                            -velocityY.toFloat(),
                            true
                        )
                    }
                    // The up event was already added above, so it is not added a second time.
                    addVelocity = false
                }
                // Only the touch-type nested scroll is stopped here; the non-touch one started for
                // the fling stays open.
                resetTouchState()
            }
            MotionEvent.ACTION_CANCEL -> resetTouchState()
            else -> {
            }
        }

        if (addVelocity) {
            velocityTracker?.addMovement(event)
        }
        event.recycle()
        // The event, possibly shifted by parent offsets, is still handed to the WebView for its
        // own handling.
        return super.onTouchEvent(ev)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The listener is called only when this combined value actually changes, not on every
        // visibility callback.
        val currentState = isShown && (lifecycleState.isAtLeast(Lifecycle.State.RESUMED))
        if (webViewVisible != currentState) {
            webViewVisible = currentState
            visibilityListener?.onVisibilityStateChanged(webViewVisible)
        }
    }

    /**
     * When enabled, the base class always sees VISIBLE, so a hidden window is never passed on.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        //don't run in background by default
        super.onWindowVisibilityChanged(if (enableBackgroundRunning) View.VISIBLE else visibility)
    }

    fun setOnVisibilityChangeListener(listener: VisibilityChangeListener) {
        visibilityListener = listener
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        this.nestedScrollingHelper.isNestedScrollingEnabled = enabled
    }

    /**
     * The one-argument forms map to the touch type.
     */
    override fun startNestedScroll(axes: Int): Boolean {
        return this.nestedScrollingHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH)
    }

    override fun stopNestedScroll() {
        this.nestedScrollingHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH)
    }

    override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return this.nestedScrollingHelper
            .dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int, consumed: IntArray
    ) {
        this.nestedScrollingHelper
            .dispatchNestedScroll(
                dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type, consumed
            )
    }

    override fun hasNestedScrollingParent(type: Int): Boolean {
        return this.nestedScrollingHelper.hasNestedScrollingParent(type)
    }

    override fun startNestedScroll(axes: Int, type: Int): Boolean {
        return this.nestedScrollingHelper.startNestedScroll(axes, type)
    }

    override fun stopNestedScroll(type: Int) {
        this.nestedScrollingHelper.stopNestedScroll(type)
    }

    override fun dispatchNestedScroll(
        dxConsumed: Int, dyConsumed: Int,
        dxUnconsumed: Int, dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return this.nestedScrollingHelper.dispatchNestedScroll(
            dxConsumed, dyConsumed,
            dxUnconsumed, dyUnconsumed,
            offsetInWindow,
            type
        )
    }

    /**
     * Same flow as the single-argument loadUrl: record, check the interceptor, then load.
     */
    override fun loadUrl(url: String, additionalHttpHeaders: MutableMap<String, String>) {
        homeUrl = url
        if (loadUrlInterceptor?.shouldOverrideUrlLoading2(this, url) == true) {
            Logger2.e("UnifyWebView", "block loadUrl, $url")
            return
        }
        super.loadUrl(url, additionalHttpHeaders)
    }

    companion object {
        /**
         * Averages Y over all pointers except the one being lifted. Example: fingers at 100 and
         * 300 average 200, but lifting the second gives 100.
         */
        private fun getAverageTouchY(event: MotionEvent): Float {
            val action = event.actionMasked
            val ignoredIndex: Int =
                if (action == MotionEvent.ACTION_POINTER_UP) event.actionIndex else -1
            val pointerCount = event.pointerCount

            var avgX = 0f
            var avgY = 0f

            for (i in 0 until pointerCount) {
                if (ignoredIndex == i) continue
                avgX += event.getX(i)
                avgY += event.getY(i)
            }
            // ACTION_POINTER_UP always has at least two pointers, so the divisor stays at least
            // one.
            val divisor =
                if (ignoredIndex == -1) pointerCount else pointerCount - 1

            return avgY / divisor
        }

    }

}

/*
 * Adds vertical nested scrolling to a WebView so that a parent implementing the nested-scrolling
 * protocol can take part of each drag and fling. onTouchEvent turns single-finger and multi-finger
 * drags into deltas and offers each to the parent before (pre-scroll) and after (scroll) the
 * page's own share. On release it measures velocity and, unless the parent claims the fling, runs
 * an OverScroller whose per-frame steps flingRunnable forwards to the parent as non-touch
 * pre-scrolls. The touch fields are shared across the events of one gesture and cleared by
 * resetTouchState on up or cancel. All NestedScrollingChild3 calls are delegated to one
 * NestedScrollingChildHelper.
 */
package us.zoom.whiteboard

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.webkit.WebView
import android.widget.OverScroller
import androidx.core.view.NestedScrollingChild3
import androidx.core.view.NestedScrollingChildHelper
import androidx.core.view.ViewCompat
import com.belrozo.whiteboard.R
import kotlin.math.abs
import kotlin.math.roundToInt

open class NestedScrollWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
): WebView(context, attrs, defStyleAttr, defStyleRes), NestedScrollingChild3 {

    /**
     * Last focus Y (average of the active pointers), shifted by any window offset the parent
     * applies, so the next move measures its delta from where the finger now sits in the moved
     * view.
     */
    private var lastMotionY = 0f
    /**
     * Total window shift the parent has caused during the current gesture; added to each event
     * copy so velocity is tracked in a frame that does not jump when the view moves. Reset to 0 in
     * resetTouchState.
     */
    private var nestedYOffset = 0
    /**
     * Previous OverScroller currY during a fling, used to turn absolute positions into per-frame
     * deltas; reset to 0 because every fling starts at 0.
     */
    private var scrollerLastY = 0
    private var velocityTracker: VelocityTracker? = null
    private var isDragging = false
    private val nestedScrollingHelper = NestedScrollingChildHelper(this)

    /**
     * Reusable out-arrays for the helper; index 1 holds the vertical value.
     */
    private val scrollOffset = IntArray(2)
    private val scrollConsumed = IntArray(2)

    private val scroller: OverScroller = OverScroller(context)

    private val touchSlop: Int
    private val minimumFlingVelocity: Int
    private val maximumFlingVelocity: Int

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        minimumFlingVelocity = configuration.scaledMinimumFlingVelocity
        maximumFlingVelocity = configuration.scaledMaximumFlingVelocity

        context.obtainStyledAttributes(
            attrs,
            R.styleable.ZMPrismNestedScrollWebView,
            defStyleAttr,
            defStyleRes
        ).apply {
            // Defaults to false, so nested scrolling is off unless the XML attribute enables it;
            // the setter stores the flag in the helper.
            isNestedScrollingEnabled = getBoolean(
                R.styleable.ZMPrismNestedScrollWebView_prismEnableNestedScrolling,
                false
            )
            recycle()
        }

        isFocusableInTouchMode = true
    }

    private fun resetTouchState() {
        isDragging = false
        stopNestedScroll()
        nestedYOffset = 0
        scrollConsumed.fill(0)
        scrollOffset.fill(0)
        velocityTracker?.recycle()
        velocityTracker = null
    }

    final override fun dispatchNestedFling(
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean
    ): Boolean {
        return nestedScrollingHelper.dispatchNestedFling(
            velocityX,
            velocityY,
            consumed
        )
    }

    final override fun dispatchNestedPreFling(velocityX: Float, velocityY: Float): Boolean {
        return nestedScrollingHelper.dispatchNestedPreFling(velocityX, velocityY)
    }

    final override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
    ): Boolean {
        // The four-argument form always reports a touch-driven scroll.
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH)
    }

    final override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
    ): Boolean {
        return nestedScrollingHelper.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow
        )
    }

    /**
     * Always reports only the vertical axis.
     */
    override fun getNestedScrollAxes(): Int {
        return ViewCompat.SCROLL_AXIS_VERTICAL
    }

    final override fun hasNestedScrollingParent(): Boolean {
        return nestedScrollingHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH)
    }

    final override fun isNestedScrollingEnabled(): Boolean {
        return nestedScrollingHelper.isNestedScrollingEnabled
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With nested scrolling disabled the view behaves as a plain WebView.
        if (!isNestedScrollingEnabled) return super.onTouchEvent(event)

        // Obtained lazily here and recycled in resetTouchState, so each gesture gets a fresh
        // tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        val eventCopy = MotionEvent.obtain(event)
        eventCopy.offsetLocation(0f, nestedYOffset.toFloat())
        // Velocity is tracked only while one finger is down; any multi-finger event clears it, so
        // a fling after a pinch uses only later samples.
        val shouldAddToVelocityTracker = event.pointerCount == 1
        if (!shouldAddToVelocityTracker) {
            velocityTracker?.clear()
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops a running fling; the next flingRunnable pass then finds the scroller
                // finished and ends the non-touch nested scroll.
                scroller.abortAnimation()
                lastMotionY = getAveragePointerY(event)
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL)
            }

            MotionEvent.ACTION_MOVE -> {
                val y = getAveragePointerY(event)

                var deltaY = lastMotionY - y

                // When we start dragging, we [requestDisallowInterceptTouchEvent]
                // and adjust deltaY by [touchSlop]
                if (!isDragging && abs(deltaY) > touchSlop) {
                    isDragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                    if (deltaY > 0) {
                        deltaY -= touchSlop.toFloat()
                    } else {
                        deltaY += touchSlop.toFloat()
                    }
                }

                if (isDragging) {
                    lastMotionY = y

                    // The parent gets first claim on the delta; what it consumed is removed, and
                    // if it moved this view in the window, both lastMotionY and the event are
                    // shifted by that amount so the next delta is not inflated by the move.
                    if (dispatchNestedPreScroll(0, deltaY.roundToInt(), scrollConsumed, scrollOffset)) {
                        deltaY -= scrollConsumed[1].toFloat()
                        lastMotionY -= scrollOffset[1].toFloat()
                        event.offsetLocation(0f, -scrollOffset[1].toFloat())
                        nestedYOffset += scrollOffset[1]
                    }

                    val oldY = scrollY
                    // Largest scrollY the content allows, never negative. With range 2000 and
                    // height 800 the limit is 1200; from scrollY 1190 a delta of 30 clamps to
                    // 1200, so 10 counts as scrolled and 20 is offered to the parent.
                    val range = (computeVerticalScrollRange() - height).coerceAtLeast(0)
                    // scrollY is not changed here; the clamped value only splits the delta between
                    // the page and the parent.
                    val newScrollY = (oldY + deltaY.roundToInt()).coerceAtLeast(0).coerceAtMost(range)
                    val scrolledDeltaY = newScrollY - oldY
                    val unconsumedY = deltaY.roundToInt() - scrolledDeltaY
                    if (unconsumedY != 0) {
                        // Only the part the page cannot take is reported, using the
                        // NestedScrollingChild3 variant; the window offset it returns is applied
                        // the same way as after the pre-scroll.
                        dispatchNestedScroll(
                            0,
                            scrolledDeltaY,
                            0,
                            unconsumedY,
                            scrollOffset,
                            ViewCompat.TYPE_TOUCH,
                            scrollConsumed
                        )
                        lastMotionY -= scrollOffset[1].toFloat()
                        event.offsetLocation(0f, -scrollOffset[1].toFloat())
                        nestedYOffset += scrollOffset[1]
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                velocityTracker?.apply {
                    addMovement(eventCopy)
                    // Velocity in pixels per second, capped at the platform maximum.
                    computeCurrentVelocity(1000, maximumFlingVelocity.toFloat())
                    // Negated so that a finger moving up (negative velocity) becomes a positive,
                    // downward scroll velocity.
                    val yVel = -yVelocity.toInt()
                    if (abs(yVel) >= minimumFlingVelocity) {
                        val vy = yVel.toFloat()
                        // If the parent does not take the fling before the view acts, a non-touch
                        // nested scroll is started and the scroller runs from 0 with unbounded
                        // limits, so its positions are pure deltas that flingRunnable hands to the
                        // parent each frame.
                        if (!dispatchNestedPreFling(0f, vy)) {
                            startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
                            scroller.fling(0, 0, 0, yVel, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0)
                            postOnAnimation(flingRunnable)
                            dispatchNestedFling(0f, vy, true)
                        }
                    }
                }
                // Stops only the touch-type nested scroll; a fling started above keeps its
                // non-touch scroll running.
                resetTouchState()
            }

            MotionEvent.ACTION_CANCEL -> resetTouchState()

            MotionEvent.ACTION_POINTER_DOWN -> {
                // Recomputes the focus when a pointer joins or leaves so the average shifting is
                // not read as a drag.
                lastMotionY = getAveragePointerY(event)
            }

            MotionEvent.ACTION_POINTER_UP -> {
                lastMotionY = getAveragePointerY(event)
            }
        }

        if (shouldAddToVelocityTracker) {
            velocityTracker?.addMovement(eventCopy)
        }

        eventCopy.recycle()

        return super.onTouchEvent(event)
    }

    /**
     * Runs once per animation frame while the fling lasts; each frame's dy goes to the parent as a
     * non-touch pre-scroll with no consumed array, and this view does not scroll itself.
     */
    private val flingRunnable = object : Runnable {
        override fun run() {
            if (scroller.computeScrollOffset()) {
                val y = scroller.currY
                val dy = y - scrollerLastY
                scrollerLastY = y
                dispatchNestedPreScroll(0, dy, null, null, ViewCompat.TYPE_NON_TOUCH)
                if (!scroller.isFinished) {
                    postOnAnimation(this)
                } else {
                    // On finish (or when the scroller was already done) the position is reset and
                    // the non-touch nested scroll is stopped.
                    scrollerLastY = 0
                    scroller.abortAnimation()
                    stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
                }
            } else {
                scrollerLastY = 0
                scroller.abortAnimation()
                stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
            }
        }
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        nestedScrollingHelper.isNestedScrollingEnabled = enabled
    }

    final override fun startNestedScroll(axes: Int): Boolean {
        return nestedScrollingHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH)
    }

    final override fun stopNestedScroll() {
        nestedScrollingHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH)
    }

    final override fun dispatchNestedPreScroll(
        dx: Int,
        dy: Int,
        consumed: IntArray?,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type)
    }

    final override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int,
        consumed: IntArray
    ) {
        nestedScrollingHelper.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow,
            type,
            consumed
        )
    }

    final override fun hasNestedScrollingParent(type: Int): Boolean {
        return nestedScrollingHelper.hasNestedScrollingParent(type)
    }

    final override fun startNestedScroll(axes: Int, type: Int): Boolean {
        return nestedScrollingHelper.startNestedScroll(axes, type)
    }

    final override fun stopNestedScroll(type: Int) {
        nestedScrollingHelper.stopNestedScroll(type)
    }

    final override fun dispatchNestedScroll(
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        offsetInWindow: IntArray?,
        type: Int
    ): Boolean {
        return nestedScrollingHelper.dispatchNestedScroll(
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            offsetInWindow,
            type
        )
    }

    companion object {
        @JvmStatic
        fun getAveragePointerY(event: MotionEvent): Float {
            // On ACTION_POINTER_UP the lifting pointer is still in the event, so it is skipped:
            // pointers at 100, 200 and 300 with index 2 lifting give (100 + 200) / 2 = 150.
            val skipIndex = if (event.actionMasked == MotionEvent.ACTION_POINTER_UP) event.actionIndex else -1

            var sumY = 0f
            val count = event.pointerCount
            for (i in 0 until count) {
                if (skipIndex == i) continue
                sumY += event.getY(i)
            }

            val div = if (skipIndex == -1) count else count - 1
            return sumY / div
        }
    }
}

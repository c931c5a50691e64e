/*
 * Builds a swipe-to-reveal row from three children. The first child is the row that slides, and
 * the next two are menus placed at its right edge and drawn beneath it. onInterceptTouchEvent
 * records the touch-down position and the current translation, then claims the gesture once a move
 * is mostly sideways and past the touch slop. onTouchEvent then drags the first child's
 * translationX within [-menuWidth, 0]. On release, an OverScroller settles the row fully open or
 * closed, and computeScroll copies its position each frame. With any other child count, the
 * children are stacked at the top left and touches are not intercepted.
 */
package us.zoom.prism.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import androidx.core.view.children
import com.belrozo.whiteboard.R
import us.zoom.whiteboard.PrismViewGroup

/**
 * Layout holding up to three children; the middle child is measured and translated horizontally.
 */
class ZMPrismSwipeLayout : PrismViewGroup {

    /**
     * Minimum sideways travel, in pixels, before a move counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /** Settles the first child open or closed after a drag; computeScroll applies it. */
    private val scroller = OverScroller(context)
    /**
     * downX, downY and downTranslation are set at ACTION_DOWN in onInterceptTouchEvent and read by
     * later moves. downTranslation lets a drag continue from a row that is already open.
     */
    private var downX = 0f
    private var downY = 0f
    private var downTranslation = 0f
    /**
     * Once set during a gesture, dragging stays true until the next down, or until the up or
     * cancel handled in onTouchEvent.
     */
    private var dragging = false

    init {
        // The first child is drawn last, over the menus that it slides off.
        isChildrenDrawingOrderEnabled = true
    }

    /**
     * With three children, drawing positions 0, 1 and 2 map to children 1, 2 and 0, so the sliding
     * first child is drawn last.
     */
    override fun getChildDrawingOrder(childCount: Int, drawingPosition: Int): Int =
        (drawingPosition + 1) % childCount

    /** The menus' width together: how far the first child slides. */
    private fun menuWidth(): Int = children.drop(1).sumOf { it.measuredWidth }

    /**
     * Returns the child at index 0, or null when there are no children.
     */
    private fun findFirstChild(): View? {
        for (child in children) {
            if (child != null) {
                return child
            }
        }
        return null
    }

    /**
     * Carries the option read from prismSwipeLayoutOption. addView uses it to decide how each
     * child is added.
     */
    class SwipeLayoutParams : ViewGroup.LayoutParams {

        /**
         * Layout Options, explicitly set in XML via prismSwipeLayoutOption
         */
        var option: Int = 0

        constructor(c: Context, set: AttributeSet?) : super(c, set) {
            val typedArray = c.obtainStyledAttributes(
                set, R.styleable.ZMPrismSwipeLayout_Layout
            )
            option = typedArray.getInt(R.styleable.ZMPrismSwipeLayout_Layout_prismSwipeLayoutOption, 0)
            typedArray.recycle()
        }

        /**
         * Default params are MATCH_PARENT wide and WRAP_CONTENT tall, with option 0.
         */
        constructor() : super(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        /**
         * Copies only width and height, so option stays 0.
         */
        constructor(source: ViewGroup.LayoutParams) : super(source)

    }

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        return SwipeLayoutParams()
    }

    /**
     * Inflated children get SwipeLayoutParams, so their XML option is read.
     */
    override fun generateLayoutParams(attr: AttributeSet?): ViewGroup.LayoutParams {
        return SwipeLayoutParams(context, attr)
    }

    constructor(context: Context) : super(context)

    /**
     * Padding is always forced to zero, so children are laid out from (0, 0) without any offset.
     * setPaddingRelative does the same.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(0, 0, 0, 0)
    }

    override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
        super.setPaddingRelative(0, 0, 0, 0)
    }

    /**
     * Params of any other type are wrapped with option 0, so they fall to the last branch.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        when (
            (
                if (params is SwipeLayoutParams) {
                    params
                } else {
                    SwipeLayoutParams(params)
                }
            ).option
        ) {
            // Options 1 and 2 add the child as WRAP_CONTENT wide and MATCH_PARENT tall, with no
            // limit on the child count.
            1 -> {
                ZMPrismLinearLayout.PrismLinearLayoutParams(params).let {
                    it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    it.height = ViewGroup.LayoutParams.MATCH_PARENT
                    super.addView(child, index, it)
                }
            }
            2 -> {
                ZMPrismLinearLayout.PrismLinearLayoutParams(params).let {
                    it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    it.height = ViewGroup.LayoutParams.MATCH_PARENT
                    super.addView(child, index, it)
                }
            }
            else -> {
                // Other children are added only while fewer than three are present; beyond that,
                // the call does nothing.
                if (childCount < 3) {
                    super.addView(child, index, params)
                }
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With any count other than three, the children are measured as in a frame and this
        // layout wraps the largest.
        if (childCount != 3) {
            measureChildren(widthMeasureSpec, heightMeasureSpec)
            setMeasuredDimension(
                resolveSize(children.maxOfOrNull { it.measuredWidth } ?: 0, widthMeasureSpec),
                resolveSize(children.maxOfOrNull { it.measuredHeight } ?: 0, heightMeasureSpec)
            )
            return
        }
        // With three children present, findFirstChild is not null here.
        val middle = findFirstChild()
        if (middle == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // The first child is measured against this layout's own specs and sets the size of
        // everything else.
        measureChild(middle, widthMeasureSpec, heightMeasureSpec)

        // For example, if the first child measures 400 × 80, each menu is measured at most 400
        // wide and exactly 80 tall.
        val mw = View.MeasureSpec.makeMeasureSpec(
            middle.measuredWidth, View.MeasureSpec.AT_MOST
        )
        val mh = View.MeasureSpec.makeMeasureSpec(
            middle.measuredHeight, View.MeasureSpec.EXACTLY
        )
        children.drop(1).forEach { it.measure(mw, mh) }
        setMeasuredDimension(
            resolveSize(middle.measuredWidth, widthMeasureSpec), resolveSize(middle.measuredHeight, heightMeasureSpec)
        )
    }

    override fun onLayout(
        changed: Boolean,
        l: Int, t: Int, r: Int, b: Int
    ) {
        if (childCount == 3) {
            val middle = findFirstChild()
            if (middle != null) {
                // Every layout pass resets the translation, so a relayout closes an open row.
                middle.translationX = 0.0f
                middle.layout(0, 0, middle.measuredWidth, middle.measuredHeight)
                // The menus follow in order at the right end, under the first child.
                var left = middle.measuredWidth - menuWidth()
                children.drop(1).forEach {
                    it.layout(left, 0, left + it.measuredWidth, it.measuredHeight)
                    left += it.measuredWidth
                }
            }
        } else {
            // Other counts have no swipe: each child sits at the top left.
            children.forEach { it.layout(0, 0, it.measuredWidth, it.measuredHeight) }
        }
    }

    /** Returns a swiped-open row to its place (the recycler view asks at each new gesture). */
    fun closeRight() {
        if (childCount == 3) {
            // Aborting first stops computeScroll from reapplying a settling position after the
            // reset.
            scroller.abortAnimation()
            findFirstChild()?.translationX = 0.0f
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val middle = findFirstChild()
        if (childCount != 3 || middle == null) {
            return super.onTouchEvent(ev)
        }
        when (ev.actionMasked) {
            // Nothing inside took the touch: the gesture starts here.
            MotionEvent.ACTION_DOWN -> onInterceptTouchEvent(ev)
            MotionEvent.ACTION_MOVE -> {
                // Stops ancestors, such as a scrolling list, from taking the gesture while the row
                // is dragged.
                parent?.requestDisallowInterceptTouchEvent(true)
                // For example, with menus 200 wide, downTranslation 0 and downX 300: an x of 150
                // gives -150, and an x of 50 gives -250, which is clamped to -200.
                middle.translationX =
                    (downTranslation + ev.x - downX).coerceIn(-menuWidth().toFloat(), 0f)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Past half the menu width the row settles open, otherwise closed.
                val from = middle.translationX.toInt()
                // For example, with a menu width of 200 and a release at -120, -120 is below -100,
                // so the row scrolls by -80 to -200. A release at -90 scrolls back to 0.
                val to = if (from < -menuWidth() / 2) -menuWidth() else 0
                scroller.startScroll(from, 0, to - from, 0)
                postInvalidateOnAnimation()
                dragging = false
            }
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (childCount != 3) {
            return false
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops any settle in progress, so the drag starts from the row's
                // current translation.
                scroller.abortAnimation()
                downX = ev.x
                downY = ev.y
                downTranslation = findFirstChild()?.translationX ?: 0f
                dragging = false
            }
            // A drag that goes sideways more than it goes down moves the row.
            MotionEvent.ACTION_MOVE -> dragging = dragging ||
                (Math.abs(ev.x - downX) > touchSlop && Math.abs(ev.x - downX) > Math.abs(ev.y - downY))
        }
        // Once this returns true, later events of the gesture go to onTouchEvent instead of the
        // child that was touched.
        return dragging
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a pending settle from running after the view leaves the window.
        scroller.abortAnimation()
    }

    override fun computeScroll() {
        // While the scroller runs, each frame copies currX into the first child's translation and
        // requests another frame.
        if (scroller.computeScrollOffset()) {
            findFirstChild()?.translationX = scroller.currX.toFloat()
            postInvalidateOnAnimation()
        }
    }
}

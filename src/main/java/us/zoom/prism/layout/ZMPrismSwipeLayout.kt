package us.zoom.prism.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.belrozo.whiteboard.R
import us.zoom.whiteboard.PrismViewGroup

/**
 * Layout holding up to three children; the middle child is measured and translated horizontally.
 */
class ZMPrismSwipeLayout : PrismViewGroup {

    /**
     * Returns the child at index 0, or null only when there are no children.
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
     * Option comes from prismSwipeLayoutOption and is 0 when unset.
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
         * Default params are full width and content height.
         */
        constructor() : super(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        constructor(source: ViewGroup.LayoutParams) : super(source)

    }

    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams {
        return SwipeLayoutParams()
    }

    override fun generateLayoutParams(attr: AttributeSet?): ViewGroup.LayoutParams {
        return SwipeLayoutParams(context, attr)
    }

    constructor(context: Context) : super(context)

    /**
     * Padding is always forced to zero; whatever values are passed are dropped.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(0, 0, 0, 0)
    }

    override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
        super.setPaddingRelative(0, 0, 0, 0)
    }

    /**
     * Params of another type are wrapped, so their option reads as 0 and they take the plain add
     * path.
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
            1 -> {
                ZMPrismLinearLayout.PrismLinearLayoutParams(params).let {
                    it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    it.height = ViewGroup.LayoutParams.MATCH_PARENT
                    null!!
                }
            }
            2 -> {
                ZMPrismLinearLayout.PrismLinearLayoutParams(params).let {
                    it.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    it.height = ViewGroup.LayoutParams.MATCH_PARENT
                    null!!
                }
            }
            else -> {
                // Children past the third are dropped without notice.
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
        // With any count other than three, PrismViewGroup measures as usual.
        if (childCount != 3) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val middle = findFirstChild()
        if (middle == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        // The first child is measured first; its size sets the following specs. A 300 x 56 result
        // gives width AT_MOST 300 and height EXACTLY 56.
        measureChild(middle, widthMeasureSpec, heightMeasureSpec)

        val mw = View.MeasureSpec.makeMeasureSpec(
            middle.measuredWidth, View.MeasureSpec.AT_MOST
        )
        val mh = View.MeasureSpec.makeMeasureSpec(
            middle.measuredHeight, View.MeasureSpec.EXACTLY
        )
        null!!
    }

    override fun onLayout(
        changed: Boolean,
        l: Int, t: Int, r: Int, b: Int
    ) {
        if (childCount == 3) {
            val middle = findFirstChild()
            if (middle != null) {
                // Translation is reset on every layout pass that has three children.
                middle.translationX = 0.0f
                null!!
            }
        }
    }

    /** Returns a swiped-open row to its place (the recycler view asks at each new gesture). */
    fun closeRight() {
        if (childCount == 3) {
            findFirstChild()?.translationX = 0.0f
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        null!!
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        null!!
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        null!!
    }

    override fun computeScroll() {
        null!!
    }
}

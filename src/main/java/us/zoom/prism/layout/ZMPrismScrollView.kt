/*
 * Adds two behaviours to a NestedScrollView: a rounded background taken from attributes, and an
 * opt-in way of measuring children whose height is match_parent. At construction, any rounded
 * drawable from the attributes becomes the background, and clipping to the outline is turned on
 * when its four corner radii are equal and non-zero. The prismAllowMatchParent attribute, or a
 * later setAllowMatchParent call, sets the flag that needsSpecialMeasure reads. Both measuring
 * overrides use needsSpecialMeasure to choose between their own measure spec and the base class's
 * measuring.
 */
package us.zoom.prism.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import com.belrozo.whiteboard.R
import us.zoom.whiteboard.CornerShapeDrawable
import us.zoom.whiteboard.DrawableBackgroundHolder
import us.zoom.whiteboard.createRoundedDrawable
import us.zoom.whiteboard.setBackgroundKeepingPadding

open class ZMPrismScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    /**
     * Used only by setBackgroundResource, which sends resource ids here instead of to the base
     * class.
     */
    private val backgroundHelper = DrawableBackgroundHolder(this)

    // Allows setting match_parent on the vertical axis of a child View.
    private var allowMatchParent: Boolean = false

    /**
     * requestLayout makes the new flag take effect on the next measure pass. Without it, the
     * change would wait for some unrelated layout.
     */
    fun setAllowMatchParent(measure: Boolean) {
        allowMatchParent = measure
        requestLayout()
    }

    // Returns the corner radius when all four corners are equal, otherwise null.
    private fun findUniformRadius(drawable: CornerShapeDrawable): Float? {
        val tl = drawable.topLeftRadius
        val tr = drawable.topRightRadius
        val bl = drawable.bottomLeftRadius
        val br = drawable.bottomRightRadius
        // Float equality is exact: radii 8, 8, 8, 8 give 8, while 8, 8, 0, 8 give null.
        return if (tl == tr && tr == bl && bl == br) tl else null
    }

    init {
        @Suppress("UNUSED_VARIABLE")
        when (val bg = context.createRoundedDrawable(attrs, defStyleAttr)) {
            null -> {}
            else -> {
                setBackgroundKeepingPadding(bg)
                // The cast assumes the created drawable is a CornerShapeDrawable.
                val radius = findUniformRadius(bg as CornerShapeDrawable)
                // Clipping children to the outline is enabled only for a uniform, non-zero radius,
                // so mixed or square corners leave clipping off.
                if (radius != null && radius != 0f) {
                    clipToOutline = true
                }
            }
        }
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.ZMPrismScrollView, defStyleAttr, 0
        )

        allowMatchParent = typedArray.getBoolean(
            R.styleable.ZMPrismScrollView_prismAllowMatchParent,
            false
        )
        // The TypedArray is recycled once the flag is read and is not used afterwards.
        typedArray.recycle()
    }

    /**
     * Returns true only when the flag is on and the child's height is MATCH_PARENT. WRAP_CONTENT
     * and fixed heights keep the base measuring.
     */
    private fun needsSpecialMeasure(view: View): Boolean {
        val lp: ViewGroup.LayoutParams = view.layoutParams
        val exhaustive = allowMatchParent && when (lp.height) {
            ViewGroup.LayoutParams.MATCH_PARENT -> true
            else -> false
        }
        return exhaustive
    }

    final override fun measureChild(
        child: View,
        parentWidthMeasureSpec: Int,
        parentHeightMeasureSpec: Int
    ) {
        @Suppress("UNUSED_VARIABLE")
        val exhaustive = when (needsSpecialMeasure(child)) {
            true -> {
                val lp = child.layoutParams
                // Padding is subtracted from the parent's specs. For example, a parent height of
                // EXACTLY 500 with 10 top and 10 bottom padding and a MATCH_PARENT child gives
                // EXACTLY 480.
                val childWidthMeasureSpec: Int = ViewGroup.getChildMeasureSpec(
                    parentWidthMeasureSpec,
                    paddingLeft + paddingRight,
                    lp.width
                )
                val childHeightMeasureSpec: Int = ViewGroup.getChildMeasureSpec(
                    parentHeightMeasureSpec,
                    paddingTop + paddingBottom,
                    lp.height
                )
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
            }

            false -> super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec)
        }
    }

    final override fun measureChildWithMargins(child: View,
        parentWidthMeasureSpec: Int,
        widthUsed: Int,
        parentHeightMeasureSpec: Int,
        heightUsed: Int) {
        val lp = child.layoutParams as MarginLayoutParams
        @Suppress("UNUSED_VARIABLE")
        val exhaustive = when (needsSpecialMeasure(child)) {
            true -> {
                val childWidthMeasureSpec: Int = ViewGroup.getChildMeasureSpec(
                    parentWidthMeasureSpec,
                    paddingLeft + paddingRight +
                            lp.leftMargin + lp.rightMargin +
                            widthUsed, lp.width
                )
                // Margins and heightUsed are subtracted as well. A parent height of EXACTLY 500,
                // padding 10 + 10 and margins 4 + 4 give EXACTLY 472 to a MATCH_PARENT child.
                val childHeightMeasureSpec: Int = ViewGroup.getChildMeasureSpec(
                    parentHeightMeasureSpec,
                    paddingTop + paddingBottom +
                            lp.topMargin + lp.bottomMargin +
                            heightUsed, lp.height
                )
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec)
            }

            // Without the flag, the base class measures the child as usual.
            false -> super.measureChildWithMargins(child, parentWidthMeasureSpec,
                widthUsed,
                parentHeightMeasureSpec,
                heightUsed)
        }
    }

    override fun setBackgroundResource(resid: Int) {
        backgroundHelper.applyBackground(resid)
    }
}

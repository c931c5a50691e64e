/*
 * Lays out dialog buttons in a row until a measure pass finds more than two visible children, or
 * finds that they do not fit in the width. It then switches for good to a vertical stack in
 * reversed order, with a divider before and between the buttons, full-width children and no start,
 * end or bottom padding. The stacked flag makes the switch one-way. The orientation listener is
 * told at the moment of the switch, and is also called at once if it is set after the switch, so a
 * listener set late still hears of it.
 */
package us.zoom.prism.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

import com.belrozo.whiteboard.R

import us.zoom.prism.button.ZMPrismButton
import us.zoom.prism.layout.ZMPrismLinearLayout
import us.zoom.whiteboard.Callback
import us.zoom.whiteboard.OrientationAware

/**
 * Dialog button layout.
 *
 * Layout will stack its children vertically, in reverse order, when more than two children are visible
 * or when they don't fit horizontally, and lay its children horizontally otherwise.
 */
internal class ZMPrismDialogButtonLayout(context: Context, attrs: AttributeSet?) :
    ZMPrismLinearLayout(
        context,
        attrs
    ),
    OrientationAware {

    private var stacked = false

    private var orientationChangeListener: Callback? = null

    override fun setOrientationChangeListener(value: Callback?) {
        orientationChangeListener = value
        if (stacked) {
            value?.onEvent()
        }
    }

    private fun getNotGoneChildCount() = children.count { it.visibility != GONE }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!stacked) {
            val notGoneChildCount = getNotGoneChildCount()
            // With no children the row counts as fitting; with children, a width spec size of 0
            // counts as not fitting, so the buttons stack.
            val childrenFitHorizontally = if (childCount != 0) {
                val measureSpecSize = MeasureSpec.getSize(widthMeasureSpec)
                if (measureSpecSize != 0) {
                    // total width the visible children need side by side
                    var width = 0
                    for (idx in 0 until childCount) {
                        val child = getChildAt(idx)
                        if (child.visibility != GONE) {
                            // Both specs are unspecified, so each visible child is measured at its
                            // natural size.
                            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
                            width += child.measuredWidth
                            val lp = child.layoutParams as? ZMPrismLinearLayout.PrismLinearLayoutParams
                            if (lp != null) {
                                width += lp.leftMargin + lp.rightMargin
                            }
                        }
                    }
                    // Example: padding 16 + 16 and children 100 and 120 wide with 8 on each side
                    // give 32 + 220 + 32 = 284, which fits a width of 300.
                    paddingLeft + paddingRight + width <= measureSpecSize
                } else {
                    false
                }
            } else {
                true
            }
            if (notGoneChildCount > 2 || !childrenFitHorizontally) {
                orientation = VERTICAL
                val divider = ColorDrawable(
                    context.getColor(R.color.border_border_subtle_neutral)
                )
                dividerDrawable = divider
                showDividers = SHOW_DIVIDER_BEGINNING or SHOW_DIVIDER_MIDDLE
                // All children are detached so they can be re-added in reverse order.
                val orphanedChildren: List<View> = children.toList()
                for (child in orphanedChildren) {
                    removeView(child)
                }
                val margin = context.resources.getDimensionPixelSize(
                    R.dimen.zm_prism_dialog_action_button_vertical_margin
                )
                // foldRightIndexed walks from the last child to the first while index keeps the
                // original position; for A, B, C it adds C at 0, B at 1 and A at 2, giving C, B,
                // A.
                orphanedChildren.foldRightIndexed(0) { index, child, _ ->
                    val lp = child.layoutParams as? ZMPrismLinearLayout.PrismLinearLayoutParams
                    if (lp != null) {
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                        lp.gravity = Gravity.CENTER_VERTICAL
                        lp.marginStart = 0
                        lp.topMargin = margin
                        lp.marginEnd = 0
                        lp.bottomMargin = margin
                    }
                    if (child is ZMPrismButton) {
                        child.setSingleLine(false)
                        child.maxLines = 3
                        child.setCornerRadius(0F)
                    }
                    addView(child, orphanedChildren.size - 1 - index)
                    0
                }
                setPaddingRelative(
                    0,
                    paddingTop,
                    0,
                    0
                )
                stacked = true
                orientationChangeListener?.onEvent()
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}

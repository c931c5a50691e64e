/*
 * Measures and lays out a dialog's panels as a single vertical column. When the visible children
 * are only a top panel, a button panel and one content or custom panel, onMeasure splits the
 * height among them itself; otherwise it falls back to LinearLayoutCompat's measuring. onLayout
 * then places the visible children top to bottom, reading only the measured sizes and layout
 * params that measuring leaves behind, so a measure pass must come first.
 */
package us.zoom.prism.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat

import com.belrozo.whiteboard.R

import us.zoom.whiteboard.DrawableBackgroundHolder

internal class ZMPrismDialogLayout(context: Context, attrs: AttributeSet?) :
    LinearLayoutCompat(context, attrs) {

    private val backgroundDelegate = DrawableBackgroundHolder(this)

    /**
     * Each visible child is placed at its measured size: childTop moves down by its top margin
     * before it is placed, and by its height plus bottom margin after.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val paddingLeft = paddingLeft

        val width = r - l
        var childTop: Int
        var childLeft: Int

        // Where right end of child should go
        val contentRight = width - paddingRight

        val childSpace = width - paddingLeft - paddingRight

        val totalLength = measuredHeight

        val count = childCount
        val gravity = gravity
        val majorGravity = gravity and Gravity.VERTICAL_GRAVITY_MASK
        val minorGravity = gravity and GravityCompat.RELATIVE_HORIZONTAL_GRAVITY_MASK


        when (majorGravity) {
            // Shifts the column down by the difference between the laid-out height b - t and the
            // measured height, which already includes padding; when the two are equal, children
            // start at paddingTop.
            Gravity.BOTTOM -> {
                // totalLength contains the padding already
                childTop = paddingTop + b - t - totalLength
            }
            Gravity.CENTER_VERTICAL -> {
                // totalLength contains the padding already
                childTop = paddingTop + (b - t - totalLength) / 2
            }
            Gravity.TOP -> {
                childTop = paddingTop
            }
            else -> {
                childTop = paddingTop
            }
        }

        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child == null || child.visibility == GONE) {
                continue
            }
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            val lp = child.layoutParams as LayoutParams
            var gravity = lp.gravity
            // A negative gravity means the child set none, so the layout's own relative horizontal
            // gravity applies.
            if (gravity < 0) {
                gravity = minorGravity
            }
            // Start and end are resolved to left and right for the layout direction first.
            // Centering example: paddingLeft 20, childSpace 300, child width 100 and no margins
            // give childLeft 120.
            when (GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this)) and Gravity.HORIZONTAL_GRAVITY_MASK) {
                Gravity.CENTER_HORIZONTAL -> childLeft =
                    paddingLeft + (childSpace - childWidth) / 2 +
                            lp.leftMargin - lp.rightMargin
                Gravity.RIGHT -> childLeft = contentRight - childWidth - lp.rightMargin
                Gravity.LEFT -> childLeft = paddingLeft + lp.leftMargin
                else -> childLeft = paddingLeft + lp.leftMargin
            }
            childTop += lp.topMargin
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight)
            childTop += childHeight + lp.bottomMargin
        }
    }

    /**
     * Measures the top panel first, then the button panel at its minimum height and the content panel
     * with the height left. Any height still left goes to the button panel up to its own measured height,
     * and what remains after that goes to the content panel.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = childCount
        // collect the panels for section measuring.
        var topPanel: View? = null
        var buttonPanel: View? = null
        var contentPanelOrCustomPanel: View? = null

        // A visible child with any other id, or a second visible content or custom panel, hands
        // the whole pass to the default measuring.
        for (index in 0 until count) {
            val child = getChildAt(index)
            if (child.visibility != View.GONE) {
                when (child.id) {
                    R.id.topPanel -> {
                        topPanel = child
                    }
                    R.id.buttonPanel -> {
                        buttonPanel = child
                    }
                    R.id.contentPanel, R.id.customPanel -> {
                        if (contentPanelOrCustomPanel != null) {
                            // leave the special case to the default measuring.
                            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                            return
                        }
                        contentPanelOrCustomPanel = child
                    }
                    else -> {
                        // leave the special case to the default measuring.
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                        return
                    }
                }
            }
        }
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)

        var childState = 0
        var usedHeight = paddingTop + paddingBottom

        if (topPanel != null) {
            // The unspecified height lets the top panel take its full natural height before the
            // other panels are sized.
            topPanel.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED)
            usedHeight += topPanel.measuredHeight
            childState = combineMeasuredStates(childState, topPanel.measuredState)
        }

        var headerHeight = 0
        var minFooterHeight = 0
        var minFooterMeasureHeight = 0
        if (buttonPanel != null) {
            // After this first measure at natural height, only the panel's minimum height is
            // reserved; minFooterMeasureHeight records how much more the panel would take.
            buttonPanel.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED)
            minFooterHeight = MinHeightHelper.getMinHeight(buttonPanel)
            minFooterMeasureHeight = buttonPanel.measuredHeight - minFooterHeight
            headerHeight += minFooterHeight
            usedHeight += headerHeight
            childState = combineMeasuredStates(childState, buttonPanel.measuredState)
        }

        var contentPanelHeight = 0

        if (contentPanelOrCustomPanel != null) {
            // The content panel gets the height left under the parent's mode, clamped at zero, or
            // an unspecified height when the parent set no limit.
            val contentSpec = if (heightMode == MeasureSpec.UNSPECIFIED) {
                MeasureSpec.UNSPECIFIED
            } else {
                MeasureSpec.makeMeasureSpec(
                    (heightSize - usedHeight).coerceAtLeast(0),
                    heightMode
                )
            }
            contentPanelOrCustomPanel.measure(widthMeasureSpec, contentSpec)
            contentPanelHeight = contentPanelOrCustomPanel.measuredHeight
            usedHeight += contentPanelHeight
            childState =
                combineMeasuredStates(childState, contentPanelOrCustomPanel.measuredState)
        }

        // Example: heightSize 1000 AT_MOST, no padding, top panel 100, and a button panel 150 high
        // with minimum 50. With content 600, usedHeight is 750 and remainingHeight is 250. The
        // button panel then gets 50 + min(250, 100) = 150 exactly, leaving 150 for the content.
        var remainingHeight = heightSize - usedHeight

        if (buttonPanel != null) {
            // remove accumulated footer min height.
            usedHeight -= headerHeight
            // When remainingHeight is zero or negative, extraHeight is not positive and the button
            // panel is measured exactly at its minimum height.
            val extraHeight = remainingHeight.coerceAtMost(minFooterMeasureHeight)
            if (extraHeight > 0) {
                remainingHeight -= extraHeight
                headerHeight += extraHeight
            }
            buttonPanel.measure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY)
            )
            usedHeight += buttonPanel.measuredHeight
            childState = combineMeasuredStates(childState, buttonPanel.measuredState)
        }

        // Leftover height is offered to the content panel by remeasuring it at its old height plus
        // the leftover; usedHeight swaps the old height for the new one.
        if (contentPanelOrCustomPanel != null && remainingHeight > 0) {
            val oldHeight = contentPanelHeight;
            val newHeight = remainingHeight + oldHeight
            val newSpec = MeasureSpec.makeMeasureSpec(newHeight, heightMode)
            contentPanelOrCustomPanel.measure(widthMeasureSpec, newSpec)
            usedHeight -= oldHeight
            usedHeight += contentPanelOrCustomPanel.measuredHeight
            childState = combineMeasuredStates(childState, contentPanelOrCustomPanel.measuredState)
        }

        var maxWidth = 0

        for (index in 0 until count) {
            val child = getChildAt(index)
            if (child.visibility != GONE) {
                maxWidth = maxWidth.coerceAtLeast(child.measuredWidth)
            }
        }

        maxWidth += paddingLeft + paddingRight

        setMeasuredDimension(
            resolveSizeAndState(
                maxWidth,
                widthMeasureSpec,
                childState
            ),
            resolveSizeAndState(
                usedHeight,
                heightMeasureSpec,
                0
            )
        )

        // When the width was not exact, match-parent children are remeasured at the final width.
        // Their lp.height is pinned to the height already measured, so heights stay the same, and
        // is then restored for later passes.
        if (widthMode != MeasureSpec.EXACTLY) {
            val widthSize = measuredWidth
            val unspecifiedMatchParentWidth = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY)
            for (index in 0 until count) {
                val child = getChildAt(index)
                if (child.visibility != GONE) {
                    val lp = child.layoutParams as LayoutParams
                    if (lp.width == LayoutParams.MATCH_PARENT) {
                        val oldHeight = lp.height
                        lp.height = child.measuredHeight
                        measureChildWithMargins(
                            child,
                            unspecifiedMatchParentWidth,
                            0,
                            heightMeasureSpec, 0
                        )
                        lp.height = oldHeight
                    }
                }
            }
        }
    }

    override fun setBackgroundResource(resId: Int) {
        backgroundDelegate.applyBackground(resId)
    }

    private object MinHeightHelper {

        /**
         * Minimum height of the view, or of its only child when the view has none set.
         */
        fun getMinHeight(view: View): Int {
            val minimumHeight = ViewCompat.getMinimumHeight(view)
            if (minimumHeight > 0) {
                return minimumHeight
            }
            // A single child takes over the lookup, recursing through nested single-child groups;
            // a group of two or more children with no minimum of its own yields 0.
            if (view is ViewGroup && view.childCount == 1) {
                return getMinHeight(view.getChildAt(0))
            }
            return 0
        }
    }
}

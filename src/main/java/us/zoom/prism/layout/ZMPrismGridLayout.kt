/*
 * Extends GridLayout with an optional rounded background, set while the view is built, and gives
 * children PrismGridLayoutParams. Those params add an accessibility order that is exposed through
 * AccessibilityOrderProvider. The generators are final and always produce that type, and
 * onInitializeAccessibilityNodeInfo passes the view and its node to AccessibilityUtils for
 * reordering. There is no click role and no system-bar handling.
 */
package us.zoom.prism.layout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.GridLayout
import com.belrozo.whiteboard.R
import us.zoom.whiteboard.AccessibilityOrderProvider
import us.zoom.whiteboard.AccessibilityUtils
import us.zoom.whiteboard.DrawableBackgroundHolder
import us.zoom.whiteboard.createRoundedDrawable
import us.zoom.whiteboard.setBackgroundKeepingPadding

/**
 * defStyleAttr defaults to 0, so no theme attribute supplies a default style, and
 * createRoundedDrawable also receives 0.
 */
open class ZMPrismGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : GridLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Receives every setBackgroundResource call in place of View's own handling.
     */
    private val backgroundHelper = DrawableBackgroundHolder(this)

    init {
        context.createRoundedDrawable(attrs, defStyleAttr)?.let { backgroundDrawable ->
            setBackgroundKeepingPadding(backgroundDrawable)
        }
    }

    class PrismGridLayoutParams :
        GridLayout.LayoutParams, AccessibilityOrderProvider {
        var accessibilityOrder: Int = 0

        override fun getOrder() = accessibilityOrder

        override fun setOrder(order: Int) {
            accessibilityOrder = order
        }

        /**
         * GridLayout.LayoutParams parses the row and column attributes first. The order then comes
         * from prismAccessibilityOrder and is 0 when that attribute is absent.
         */
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            context.obtainStyledAttributes(
                attrs,
                R.styleable.ZMPrismGridLayout_Layout
            ).also { a ->
                accessibilityOrder = a.getInt(
                    R.styleable.ZMPrismGridLayout_Layout_prismAccessibilityOrder,
                    0
                )
                a.recycle()
            }
        }

        constructor(rowSpec: GridLayout.Spec, columnSpec: GridLayout.Spec) : super(rowSpec, columnSpec)

        constructor(source: ViewGroup.LayoutParams) : super(source)

        constructor(source: ViewGroup.MarginLayoutParams) : super(source)

        /**
         * Resolves to GridLayout's copy constructor, so the row and column specs come across along
         * with the order.
         */
        constructor(source: PrismGridLayoutParams) : super(source) {
            this.accessibilityOrder = source.accessibilityOrder
        }
    }

    final override fun generateLayoutParams(attrs: AttributeSet?): GridLayout.LayoutParams =
        PrismGridLayoutParams(context, attrs)

    /**
     * spec(UNDEFINED) leaves row and column placement to GridLayout. The size is set to
     * WRAP_CONTENT in both directions, the grid default.
     */
    final override fun generateDefaultLayoutParams(): GridLayout.LayoutParams =
        PrismGridLayoutParams(spec(UNDEFINED), spec(UNDEFINED)).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

    /**
     * There is no FrameLayout overload, so the FrameLayout.LayoutParams branch resolves to the
     * MarginLayoutParams constructor, the same as the next branch. A plain GridLayout.LayoutParams
     * also lands there, so only PrismGridLayoutParams keep their specs and order.
     */
    final override fun generateLayoutParams(lp: ViewGroup.LayoutParams): GridLayout.LayoutParams =
        when (lp) {
            is PrismGridLayoutParams -> PrismGridLayoutParams(lp)
            is FrameLayout.LayoutParams -> PrismGridLayoutParams(lp)
            is MarginLayoutParams -> PrismGridLayoutParams(lp)
            else -> PrismGridLayoutParams(lp)
        }

    /**
     * Final, so subclasses cannot leave out the reordering step; super fills in the node before
     * the helper runs.
     */
    final override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        AccessibilityUtils.reorderAccessibilityChildren(this, info)
    }

    override fun setBackgroundResource(resid: Int) {
        backgroundHelper.applyBackground(resid)
    }
}

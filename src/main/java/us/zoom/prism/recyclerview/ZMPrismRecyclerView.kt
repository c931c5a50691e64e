/*
 * A RecyclerView that takes a rounded background from its XML attributes and closes open swipe
 * rows when a new touch starts. The init block applies the drawable built from attrs and turns on
 * outline clipping when the corners match. setBackgroundResource goes through backgroundHelper
 * instead of the default path.
 */
package us.zoom.prism.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import us.zoom.prism.layout.ZMPrismSwipeLayout
import us.zoom.whiteboard.CornerShapeDrawable
import us.zoom.whiteboard.DrawableBackgroundHolder
import us.zoom.whiteboard.createRoundedDrawable
import us.zoom.whiteboard.setBackgroundKeepingPadding

open class ZMPrismRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(
    context,
    attrs,
    defStyleAttr,
) {

    private val backgroundHelper = DrawableBackgroundHolder(this)

    init {
        context.createRoundedDrawable(attrs, defStyleAttr)?.let {
            setBackgroundKeepingPadding(it)
            // If the drawable built from attrs is not a CornerShapeDrawable, this cast throws
            // ClassCastException.
            val shape = it as CornerShapeDrawable
            // Clip to the outline only when all four corners share the same non-zero radius.
            if (shape.topLeftRadius != 0f &&
                shape.topLeftRadius == shape.topRightRadius &&
                shape.topRightRadius == shape.bottomLeftRadius &&
                shape.bottomLeftRadius == shape.bottomRightRadius
            ) {
                clipToOutline = true
            }
        }
    }

    final override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The swipe rows are closed before super dispatches the DOWN event, so the touched item
        // receives the gesture with no row left open.
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // Only direct children are checked; a ZMPrismSwipeLayout nested deeper inside an item
            // is not closed.
            children.forEach {
                if (it is ZMPrismSwipeLayout) {
                    it.closeRight()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Does not call super; the resource is applied only through backgroundHelper.
     */
    override fun setBackgroundResource(resId: Int) {
        backgroundHelper.applyBackground(resId)
    }
}

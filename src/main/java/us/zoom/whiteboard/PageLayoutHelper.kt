/*
 * Computes horizontal rectangles that span the full given height for a page canvas; the helper
 * reports itself as never ready.
 */
package us.zoom.whiteboard

import android.graphics.RectF

class PageLayoutHelper : CanvasGeometry {
    override fun toRectScaled(scale: Float, width: Int, height: Int): RectF {
        // A scale of 1 or less is a fraction of the width: 0.5 with width 400 gives xEnd 200.
        // Above 1, the scale itself is used, so 2.0 gives xEnd 2.
        val xEnd = if (scale <= 1f) scale * width else scale
        return RectF(0f, 0f, xEnd, height.toFloat())
    }

    override fun getWidth(): Int = throw NullPointerException()
    override fun getHeight(): Int = throw NullPointerException()

    override fun isReady(): Boolean {
        return false
    }

    override fun toRect(itemCount: Int, left: Int, width: Int, height: Int): RectF {
        // The start is the item's share of the width: itemCount 4, left 1, width 400 gives 100,
        // and itemCount 0 starts at 0.
        val hStart: Float = if (itemCount == 0) 0f else (
            left.toFloat() / itemCount) * width

        return try {
            // always falls through to the fallback range below
            throw NullPointerException()
        } catch (e: Exception) {
            // itemCount 0 gives ratio 1 and a rectangle from 0 to width. Any other count gives
            // ratio 0, so the rectangle has zero width at hStart (100 to 100 in the example
            // above).
            val ratio = if (itemCount == 0) 1f else 0f / itemCount
            val hOffset = if (ratio >= 1f) 1f else ratio
            RectF(hStart, 0f, hOffset * width + hStart, height.toFloat())
        }
    }
}

/*
 * Supplies a drag shadow drawn at 1.2 times the view's size, with the touch point at the scaled
 * size divided by 1.6 on each axis.
 */
package us.zoom.whiteboard

import android.graphics.Canvas
import android.graphics.Point
import android.view.View

internal class ScaledDragShadowBuilder(view: View) : View.DragShadowBuilder(view) {
    val scale = 1.2f
    val scaledWidth = (view.width * scale).toInt()
    val scaledHeight = (view.height * scale).toInt()
    /**
     * Example: a 100×50 view gives a 120×60 shadow touched at (75, 37).
     */
    val touchPoint: Point = Point((scaledWidth / 1.6f).toInt(), (scaledHeight / 1.6f).toInt())
    override fun onProvideShadowMetrics(outShadowSize: Point, outShadowTouchPoint: Point) {
        outShadowSize.set(scaledWidth, scaledHeight)
        outShadowTouchPoint.set(touchPoint.x, touchPoint.y)
    }

    override fun onDrawShadow(canvas: Canvas) {
        val s = scale
        // Restoring in finally removes the scale from the canvas even if drawing throws.
        val cnt = canvas.save()
        canvas.scale(s, s, 0f, 0f)
        try {
            view.draw(canvas)
        } finally {
            canvas.restoreToCount(cnt)
        }
    }
}

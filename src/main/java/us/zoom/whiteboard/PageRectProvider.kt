/*
 * Supplies page geometry with no model attached. isReady is always false, getWidth and getHeight
 * throw NullPointerException on every call, and toRect always takes its fallback layout.
 */
package us.zoom.whiteboard

import android.graphics.RectF

class PageRectProvider : CanvasGeometry {
    override fun isReady(): Boolean = false

    override fun getWidth(): Int = throw NullPointerException()

    override fun getHeight(): Int = throw NullPointerException()

    override fun toRect(contentWidth: Int, contentHeight: Int, pageWidth: Int, pageHeight: Int): RectF {
        return try {
            // No model is attached, so the fallback layout below is always used.
            throw NullPointerException()
        } catch (e: Exception) {
            // Example: content 100x50 on a 200x400 page gives ratio 0.5, top 200 and weKey 0, so
            // the bottom is also 200. With contentWidth 0 the rect spans from 0 to pageHeight.
            val pageRatio = if (contentWidth == 0) {
                0f
            } else {
                contentHeight.toFloat() / contentWidth.toFloat()
            }
            RectF(0f, pageRatio * pageHeight, pageWidth.toFloat(), pageRatio * pageHeight + (if (contentWidth == 0) {
                1f
            } else {
                val weKey = 0f / contentWidth.toFloat()
                if (weKey >= 1f) {
                    1f
                } else {
                    weKey
                }
            }) * pageHeight)
        }
    }

    override fun toRectScaled(widthI: Float, heightI: Int, widthS: Int): RectF {
        // Values up to 1 are taken as a fraction of widthS, so 0.5 with 800 gives 400. Larger
        // values are used as they are.
        val ratioI = if (widthI <= 1.0)
            widthI * widthS
        else
            widthI
        return RectF(0f, 0f, heightI.toFloat(), 0f + ratioI)
    }

}

package us.zoom.whiteboard

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable

/**
 * A [Drawable] that draws [mask] over [background]. With a background, the mask is drawn into a layer
 * composited with [PorterDuff.Mode.SRC_IN], so it only shows where the background has been drawn.
 * Without a background, the mask is drawn as is. Either drawable may be null.
 */
class MaskedDrawable(
    private var mask: Drawable?,
    internal var background: Drawable?
) : Drawable(), Drawable.Callback {
    /**
     * The layer saved with this paint is composited back with SRC_IN, so mask pixels survive only
     * where the background already has alpha.
     */
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }

    internal val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.TRANSPARENT
    }

    /**
     * Lets invalidation and scheduling from either child pass through this drawable's own
     * callback.
     */
    init {
        mask?.callback = this
        background?.callback = this
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.width()
        val height = bounds.height()

        // Empty bounds draw nothing and avoid a zero-sized saveLayer.
        if (width <= 0 || height <= 0) {
            return
        }

        val bg = background
        val m = mask

        // With neither drawable set, nothing is drawn.
        if (bg == null && m != null) {
            // Without a background, we simply draw the mask over whatever is behind us
            m.draw(canvas)
            // Fill the bounds with the transparent fill paint
            canvas.drawRect(
                bounds.left.toFloat(), bounds.top.toFloat(),
                bounds.right.toFloat(), bounds.bottom.toFloat(),
                fillPaint
            )
        } else if (bg != null) {
            // With a background, we first draw that, and then mask it
            bg.draw(canvas)

            // Configure a layer for masking, we will only draw into that
            if (m != null) {
                // The mask is drawn into this layer, and restoreToCount composites it onto the
                // background.
                val saveCount = canvas.saveLayer(
                    bounds.left.toFloat(), bounds.top.toFloat(),
                    bounds.right.toFloat(), bounds.bottom.toFloat(), maskPaint
                )
                m.draw(canvas)
                // Fill the bounds with the transparent fill paint
                canvas.drawRect(
                    bounds.left.toFloat(), bounds.top.toFloat(),
                    bounds.right.toFloat(), bounds.bottom.toFloat(),
                    fillPaint
                )
                canvas.restoreToCount(saveCount)
            }
        }
    }

    /**
     * Alpha and color filter reach only the mask, and the background is drawn unchanged.
     */
    override fun setAlpha(alpha: Int) {
        mask?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mask?.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        // With no mask, this reports TRANSPARENT even if a background is set.
        return mask?.opacity ?: PixelFormat.TRANSPARENT
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        // Both children always share this drawable's bounds.
        background?.setBounds(left, top, right, bottom)
        mask?.setBounds(left, top, right, bottom)
    }

    fun setTopDrawable(newMask: Drawable?) {
        // The old mask is unhooked so its invalidations no longer redraw this drawable. The new
        // one takes the current bounds.
        mask?.callback = null
        mask = newMask
        mask?.callback = this
        mask?.bounds = bounds
        invalidateSelf()
    }

    override fun invalidateDrawable(who: Drawable) {
        invalidateSelf()
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, whenFromNow: Long) {
        scheduleSelf(what, whenFromNow)
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        unscheduleSelf(what)
    }
}

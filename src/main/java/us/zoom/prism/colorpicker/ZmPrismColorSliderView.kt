/*
 * Draws a horizontal hue slider and lets the user drag a circular thumb along it. When the size
 * changes, onSizeChanged stretches a full-spectrum gradient across the width and places the thumb
 * for the stored hue. Touch down and move events turn the finger's x position into a hue from 0 to
 * 360, report it to onHueChangeListener and redraw. The fields hue and selectorX are kept in step
 * so each can be rebuilt from the other.
 */
package us.zoom.prism.colorpicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import com.belrozo.whiteboard.R
import us.zoom.prism.baseview.ZMPrismView

class ZmPrismColorSliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ZMPrismView(context, attrs, defStyleAttr) {

    private val gradientPaint = Paint()
    private val thumbPaint = Paint().apply {
        color = resources.getColor(R.color.fill_fill_default, null)
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.zm_prism_color_slider_view_circle_stroke_width)
        setShadowLayer(8f, 0f, 4f, resources.getColor(R.color.underlay_drop_shadow, null))
    }
    /**
     * This radius is far larger than any half-height, so Canvas clamps it and the bar's ends come
     * out fully rounded.
     */
    private val cornerRadius = 999f
    private val thumbRadius = resources.getDimension(R.dimen.zm_prism_color_slider_view_circle_radius)
    private val sliderRect = RectF()
    private var hue: Float = 0f
    /**
     * This is the thumb's centre in pixels from the left edge. Only onSizeChanged and onTouchEvent
     * write it.
     */
    private var selectorX: Float = 0f
    var onHueChangeListener: ((Float) -> Unit)? = null

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw the slider
        canvas.drawRoundRect(sliderRect, cornerRadius, cornerRadius, gradientPaint)

        // Draw the thumb
        canvas.drawCircle(selectorX, height / 2f, thumbRadius, thumbPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sliderRect.set(0f, 0f, w.toFloat(), h.toFloat())

        // Create HSV gradient for the slider background
        val colors = IntArray(7) { i ->
            Color.HSVToColor(floatArrayOf(i * 60f, 1f, 1f)) // Hue ranges from 0 to 360 degrees
        }

        gradientPaint.shader = LinearGradient(0f, 0f, w.toFloat(), 0f, colors, null, Shader.TileMode.CLAMP)

        // Place the thumb for the current hue
        selectorX = (hue / 360f) * w
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Clamping keeps the hue within 0..360 when the finger leaves the view. Example: a
                // width of 400 and x of 100 give a hue of 90.
                selectorX = event.x.coerceIn(0f, width.toFloat())
                hue = (selectorX / width) * 360f
                onHueChangeListener?.invoke(hue)
                invalidate()
                // Returning true on ACTION_DOWN is what makes the view receive the ACTION_MOVE
                // events that follow.
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}

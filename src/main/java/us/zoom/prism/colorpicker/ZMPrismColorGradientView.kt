/*
 * A saturation and value picker for one hue: a horizontal white-to-hue gradient is drawn under a
 * vertical transparent-to-black gradient, and a thumb circle marks the chosen point. Touches move
 * the thumb, and the thumb's position together with hue is turned into a color sent to
 * onThumbColorChangeListener. Size changes rebuild both gradients and reset the thumb, so the
 * listener first fires once the view has a size.
 */
package us.zoom.prism.colorpicker

import android.annotation.SuppressLint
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

class ZMPrismColorGradientView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ZMPrismView(context, attrs, defStyleAttr) {

    var onThumbColorChangeListener: ((color:Int) -> Unit)? = null

    private val huePaint: Paint = Paint()
    private val shadePaint: Paint = Paint()
    private val thumbPaint: Paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.zm_prism_color_gradient_view_circle_stroke_width)
        color = resources.getColor(R.color.fill_fill_default,null)
        setShadowLayer(26f,0f,14f,resources.getColor(R.color.underlay_drop_shadow,null))
    }
    private val thumbRadius = resources.getDimension(R.dimen.zm_prism_color_gradient_view_circle_radius)
    private val cornerRadius = resources.getDimension(R.dimen.zm_prism_color_gradient_view_corner_radius)
    private val bounds: RectF = RectF()

    private var thumbX = 0f
    private var thumbY = 0f

    /**
     * Changing hue rebuilds the horizontal gradient at the current width and reports the new color
     * at the unchanged thumb position. Before layout the width is zero, and onSizeChanged rebuilds
     * the gradient later.
     */
    var hue: Float = 0f
        get() = field
        set(value) {
            field = value
            val rgb = Color.HSVToColor(floatArrayOf(value, 1f, 1f))
            huePaint.setShader(
                LinearGradient(
                    0f, 0f, width.toFloat(), 0f, Color.WHITE, rgb, Shader.TileMode.CLAMP
                )
            )
            notifyColorChanged()
            invalidate()
        }

    private fun notifyColorChanged(){
        // A zero width or height would make the divisions below meaningless, so nothing is
        // reported before layout.
        if (width == 0 || height == 0) return
        // Saturation grows from left to right and value falls from top to bottom: on a 200 by 100
        // view, thumb (50, 25) gives s 0.25 and v 0.75.
        val s = thumbX / width
        val v = 1 - thumbY / height
        val color =  Color.HSVToColor(floatArrayOf(hue, s, v))
        onThumbColorChangeListener?.invoke(color)
    }

   override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The shade layer is drawn over the hue layer, darkening it toward black at the bottom
        // edge.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, huePaint)
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shadePaint)
        canvas.drawCircle(thumbX, thumbY, thumbRadius, thumbPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val rgb = Color.HSVToColor(floatArrayOf(hue, 1f, 1f))
        huePaint.setShader(
            LinearGradient(
                0f, 0f, width.toFloat(), 0f, Color.WHITE, rgb, Shader.TileMode.CLAMP
            )
        )
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        shadePaint.setShader(
            LinearGradient(
                0f, 0f, 0f, h.toFloat(), Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP
            )
        )

        // The thumb starts in the top-right corner, inset by its radius, which is close to full
        // saturation and value.
        thumbX = (w.toFloat() - thumbRadius)
        thumbY = 0f + thumbRadius

        notifyColorChanged()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Clamping keeps s and v within 0 to 1 even when a drag leaves the view.
                thumbX = event.x.coerceIn(0f, width.toFloat())
                thumbY = event.y.coerceIn(0f, height.toFloat())
                notifyColorChanged()
                invalidate()
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}

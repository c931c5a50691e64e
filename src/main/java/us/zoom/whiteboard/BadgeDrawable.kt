/*
 * Draws a count badge as a rounded pill: a plain dot while not selected, and the count text in a
 * padded pill once selected. Callers set count, then call updateText to rebuild the label and
 * setSelected to switch states; each calls updateBounds only when something changed. The intrinsic
 * sizes come from count, selected, the fixed text height and a lazily measured text width. Colors
 * are resolved from resource ids, and the background paint always takes the color that matches
 * selected.
 */
package us.zoom.whiteboard

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.text.TextPaint
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import com.belrozo.whiteboard.R

class BadgeDrawable(internal val context: Context) : AnchoredOverlayDrawable() {
    interface Listener

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
    }

    private var text: String? = null
    /**
     * -1 means the label has not been measured; getIntrinsicWidth measures it once and stores the
     * result here.
     */
    private var cachedTextWidth = -1
    /**
     * Draw and the intrinsic sizes read count directly, but the label only follows it after
     * updateText.
     */
    var count = 0

    var maxCount = 99

    abstract class Style(
        @ColorRes val normalColor: Int,
        @ColorRes val selectedColor: Int,
        @ColorRes val textColor: Int
    ) {
        class DefaultStyle :
            Style(
                R.color.fill_fill_global_error,
                R.color.fill_fill_global_error,
                R.color.inverse_inverse_global_default
            ) {
            companion object {
                val defaultStyle = DefaultStyle()
            }
        }

        class CustomStyle(
            @ColorRes normalColor: Int,
            @ColorRes selectedColor: Int,
            @ColorRes textColor: Int
        ) : Style(normalColor, selectedColor, textColor)
    }

    /**
     * Read only in init to set the colors; assigning a new style later does not recolor by itself.
     */
    internal var style: Style = Style.DefaultStyle.defaultStyle

    internal var smallDotSize = 0
    private val textPadding: Int

    @ColorInt
    private var normalColor = 0

    @ColorInt
    private var selectedColor = 0

    internal var selected = false

    private val textHeight: Int

    init {
        val resources = context.resources
        smallDotSize = resources.getDimensionPixelSize(R.dimen.zm_prism_notifier_badge_small_dot_size)
        textPadding = resources.getDimensionPixelSize(R.dimen.zm_prism_notifier_badge_text_padding)
        setColors(style.normalColor, style.selectedColor, style.textColor)
        TextAppearanceUtils.applyTextAppearanceToPaint(
            context,
            textPaint,
            R.style.Label
        )
        cachedTextWidth = -1
        val rect = Rect()
        // Measuring "0+" once gives a fixed text height, whatever digits are shown; it sets both
        // the pill height and the text baseline.
        textPaint.getTextBounds("0+", 0, 2, rect)
        textHeight = rect.height()
        updateBounds()
    }

    fun setColors(
        @ColorRes normalColor: Int,
        @ColorRes selectedColor: Int,
        @ColorRes textColor: Int,
    ) {
        this.normalColor = ResourcesCompat.getColor(context.resources, normalColor, null)
        this.selectedColor =
            ResourcesCompat.getColor(context.resources, selectedColor, null)
        // Picks the color for the current state, so new colors show at once without calling
        // setSelected.
        backgroundPaint.color = if (selected) this.selectedColor else this.normalColor
        textPaint.color = ResourcesCompat.getColor(context.resources, textColor, null)
        invalidateSelf()
    }

    // selected means the expanded state.
    fun setSelected(s: Boolean) {
        if (selected != s) {
            selected = s
            backgroundPaint.color = if (selected) selectedColor else normalColor
            updateBounds()
        }
    }

    override fun draw(canvas: Canvas) {
        if (count > 0) {
            // A radius of half the height gives fully round ends; when the width equals the height
            // the badge is a circle.
            val radius = bounds.height() / 2f
            canvas.drawRoundRect(
                bounds.left.toFloat(),
                bounds.top.toFloat(),
                bounds.right.toFloat(),
                bounds.bottom.toFloat(),
                radius,
                radius,
                backgroundPaint
            )
            if (selected) {
                val centerX = (bounds.left + bounds.right) / 2f
                // The baseline is the vertical center plus half the text height; with top 0,
                // bottom 24 and textHeight 10 it is 17.
                val baseLine = (bounds.top + bounds.bottom) / 2f + textHeight / 2f
                canvas.drawText(text ?: "", centerX, baseLine, textPaint)
            }
        }
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    fun updateText() {
        // With maxCount 99, count 150 gives "99+", 5 gives "5", and 0 or a negative count gives
        // null.
        val text = if (count > maxCount) {
            "$maxCount+"
        } else if (count > 0) {
            count.toString()
        } else null
        // Only a changed label clears the width cache and recomputes bounds.
        if (this.text != text) {
            this.text = text
            cachedTextWidth = -1
            updateBounds()
        }
    }

    /**
     * Alpha and the color filter apply to the background paint only; the text paint keeps its own.
     */
    override fun setAlpha(alpha: Int) {
        backgroundPaint.alpha = alpha
    }

    override fun getAlpha(): Int {
        return backgroundPaint.alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
    }

    override fun getColorFilter(): ColorFilter? {
        return backgroundPaint.colorFilter
    }

    override fun getIntrinsicHeight(): Int {
        return when {
            // A zero or negative count gives a zero size, matching draw, which then draws nothing.
            count <= 0 -> 0
            selected -> {
                textPadding * 2 + textHeight
            }
            else -> {
                smallDotSize
            }
        }
    }

    override fun getIntrinsicWidth(): Int {
        return when {
            count <= 0 -> 0
            selected -> {
                // Width is padding on both sides plus the text width rounded to the nearest pixel,
                // but never less than the height. With textPadding 4, textHeight 10 and text width
                // 7, the result is max(15, 18) = 18, so one digit gives a circle.
                val textRequiredWidth = textPadding * 2 + if (cachedTextWidth == -1) {
                    cachedTextWidth = text?.let { (textPaint.measureText(it, 0, it.length) + 0.5f).toInt() } ?: 0
                    cachedTextWidth
                } else {
                    cachedTextWidth
                }
                textRequiredWidth.coerceAtLeast(textPadding * 2 + textHeight)
            }
            else -> {
                smallDotSize
            }
        }
    }
}

/*
 * Draws a rounded, stroked shape with one line of centered text on top, and reports a size made of
 * the text size plus padding. getIntrinsicWidth and getIntrinsicHeight measure the text only when
 * their cache holds -1 and keep the result, so after changing text a caller must reset both caches
 * to -1 and then call updateMetrics. Measuring the height also sets textCenterOffset, which draw
 * uses to place the baseline. The shape, alpha and color filter all go to the inner
 * PrismRoundedDrawable, whose bounds follow this drawable's bounds.
 */
package us.zoom.prism.badge

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.text.TextPaint
import androidx.annotation.ColorRes
import androidx.core.content.res.ResourcesCompat
import com.belrozo.whiteboard.R
import us.zoom.whiteboard.AnchoredOverlayDrawable
import us.zoom.whiteboard.PrismRoundedDrawable
import us.zoom.whiteboard.TextAppearanceUtils

class TextBadgeDrawable(val context: Context) : AnchoredOverlayDrawable() {

	private val shapeDrawable: PrismRoundedDrawable = PrismRoundedDrawable()
	private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

	var text: CharSequence? = null
	/**
	 * Floor for the intrinsic height, and through it for the width. With padding 12/4, text 8×14
	 * and minHeight 24, the height is 2*4+14=22, raised to 24, and the width is 2*12+8=32.
	 */
	var minHeight = context.resources.getDimensionPixelSize(
		R.dimen.zm_prism_text_badge_medium_min_height)
	/**
	 * -1 means not measured yet. 0 is a real result, stored when text is null.
	 */
	var cachedTextWidth = -1
	var cachedTextHeight = -1
	/**
	 * Half of (bounds.top + bounds.bottom) of the glyphs relative to the baseline. For top -14 and
	 * bottom 4 it is -5, so the baseline goes 5 px below the center and the glyph box runs from
	 * center-9 to center+9.
	 */
	private var textCenterOffset = 0f
	var horizontalPadding: Int = 0
	var verticalPadding: Int = 0
	var colorStyle: ColorStyle = ColorStyle.DefaultColorStyle.DEFAULT
	// 0 is small, 1 is medium.
	var sizeMode: Int = 1

	init {
		shapeDrawable.cornerSizes.setCornerRadii(
			-1f,
			-1f,
			-1f,
			-1f
		)

		val textPaint: TextPaint = textPaint
		// With CENTER alignment, the x passed to drawText is the text's midpoint, which is why
		// draw passes the middle of the bounds.
		textPaint.textAlign = Paint.Align.CENTER

		applyColors(
			colorStyle.fillColorRes,
			colorStyle.borderColorRes,
			colorStyle.textColorRes
		)

		val resources: Resources = context.resources
		shapeDrawable.setStrokeWidth(resources.getDimension(R.dimen.dimension_control_stroke_md))
		horizontalPadding = resources.getDimensionPixelSize(R.dimen.dimension_control_padding_horizontal_lg)
		verticalPadding = resources.getDimensionPixelSize(R.dimen.dimension_control_padding_vertical_md)
		// The text appearance must be on the paint before any measuring, or the caches would hold
		// sizes for the wrong text size.
		TextAppearanceUtils.applyTextAppearanceToPaint(context, textPaint, R.style.Label)

		// Resets the caches only after the paint is fully set up, so the first measurement uses
		// the final paint.
		cachedTextHeight = -1
		cachedTextWidth = cachedTextHeight

		updateMetrics()
	}

	/**
	 * Measures the text again (callers drop the size caches first): a badge in an overlay takes its
	 * new size at once, one inside a view is redrawn.
	 */
	fun updateMetrics() {
		// Only the side effect matters: getIntrinsicWidth fills the width cache and calls
		// getIntrinsicHeight, which fills the height cache and textCenterOffset.
		intrinsicWidth
		if (attached) updateBounds() else invalidateSelf()
	}

	/**
	 * Fill and stroke take full color state lists. The text paint keeps only the resource's
	 * default color.
	 */
	fun applyColors(fillColorRes: Int, borderColorRes: Int, textColorRes: Int) {
		shapeDrawable.setFillColor(
			ResourcesCompat.getColorStateList(
				context.resources,
				fillColorRes, null
			)
		)
		shapeDrawable.setStrokeColor(
			ResourcesCompat.getColorStateList(
				context.resources,
				borderColorRes, null
			)
		)
		textPaint.color = ResourcesCompat.getColor(
			context.resources,
			textColorRes, null
		)

		// Colors do not change the size, so a redraw is enough.
		invalidateSelf()
	}

	override fun draw(canvas: Canvas) {
		shapeDrawable.draw(canvas)

		// Center the text horizontally and vertically within the bounds.
		val textStart: Float = ((bounds.left + bounds.right)) / 2.0f
		// textEnd holds the baseline y: the vertical center minus textCenterOffset.
		val textEnd: Float = ((bounds.top + bounds.bottom)) / 2.0f - textCenterOffset
		canvas.drawText(
			text?.toString() ?: "",
			textStart, textEnd,
			textPaint
		)
	}

	override fun getAlpha(): Int {
		return shapeDrawable.alpha
	}

	override fun getColorFilter(): ColorFilter? {
		return shapeDrawable.colorFilter
	}

	/**
	 * Vertical padding on both sides plus the text height, at least minHeight. Null text counts as
	 * height 0.
	 */
	override fun getIntrinsicHeight(): Int {
		var height: Int = verticalPadding * 2

		var labelHeight = cachedTextHeight
		if (labelHeight == -1){
			val text = text
			labelHeight = if(text == null) {
				0
			} else {
				val textHeight = Rect()
				textPaint.getTextBounds(
					text.toString(), 0,
					text.length,
					textHeight
				)
				textCenterOffset = ((textHeight.bottom + textHeight.top)) / 2f
				textHeight.height()
			}
			cachedTextHeight = labelHeight
		}
		height += labelHeight

		return height.coerceAtLeast(minHeight)
	}

	override fun getIntrinsicWidth(): Int {
		var width: Int = horizontalPadding * 2

		var labelLength = cachedTextWidth
		if (labelLength == -1){
			val text = text
			labelLength = if(text == null) {
				0
			} else {
				(textPaint.measureText(
					text,
					0,
					text.length
				) + 0.5f).toInt()
			}

			cachedTextWidth = labelLength
		}
		width += labelLength

		// Using the intrinsic height as a floor keeps the badge from ever being narrower than it
		// is tall.
		return width.coerceAtLeast(getIntrinsicHeight())
	}

	override fun getOpacity(): Int {
		// Reported as TRANSLUCENT whatever the colors or alpha are.
		return PixelFormat.TRANSLUCENT
	}

	override fun onBoundsChange(bounds: Rect) {
		super.onBoundsChange(bounds)
		// Keeps the shape drawn underneath the text exactly on this drawable's bounds.
		shapeDrawable.setBounds(bounds)
	}

	override fun setAlpha(alpha: Int) {
		shapeDrawable.setAlpha(alpha)
	}

	override fun setColorFilter(colorFilter: ColorFilter?) {
		shapeDrawable.setColorFilter(colorFilter)
	}

	abstract class ColorStyle(
		@ColorRes val fillColorRes: Int,
		@ColorRes val borderColorRes: Int,
		@ColorRes val textColorRes: Int) {

		class DefaultColorStyle : ColorStyle(
			R.color.fill_fill_subtler_neutral,
			R.color.border_border_subtle_neutral,
			R.color.text_text_strong_neutral
		){

			companion object {
				val DEFAULT : DefaultColorStyle =
					DefaultColorStyle()
			}
		}
	}

}

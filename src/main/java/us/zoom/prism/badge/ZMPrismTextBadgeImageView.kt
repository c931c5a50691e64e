package us.zoom.prism.badge

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import com.belrozo.whiteboard.R
import us.zoom.prism.image.ZMPrismImageView

/**
 * ImageView whose content is always the TextBadgeDrawable. The image setters below are no-ops, so
 * the badge cannot be replaced.
 */
class ZMPrismTextBadgeImageView
@JvmOverloads
constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0,
) : ZMPrismImageView(context, attrs, defStyle) {
	private val badge = TextBadgeDrawable(context)

	var text: CharSequence?
		get() = badge.text
		set(value) {
			// Only a wrap_content dimension depends on the badge's intrinsic size, so layout is
			// requested only then, and only if that size changed. Before layout params exist,
			// nothing is requested.
			val layoutParams = this.layoutParams
			if (layoutParams != null && (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT
				|| layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
				val savedIntrinsicWidth = badge.intrinsicWidth
				val savedIntrinsicHeight = badge.intrinsicHeight
				updateText(this, value)
				if (badge.intrinsicWidth != savedIntrinsicWidth
					|| badge.intrinsicHeight != savedIntrinsicHeight) {
					// The preferred size of this view has changed, re-measure and re-layout.
					requestLayout()
				}
			} else {
				updateText(this, value)
			}
			// The accessibility label follows the badge text; null text clears it.
			contentDescription = badge.text
		}

	var colorStyle: TextBadgeDrawable.ColorStyle
		get() = badge.colorStyle
		set(value) {
			// Colours are re-resolved only for a different style. ColorStyle does not override
			// equals, so this compares instances.
			if (badge.colorStyle != value) {
				badge.colorStyle = value
				badge.applyColors(
					value.fillColorRes,
					value.borderColorRes,
					value.textColorRes
				)
			}
		}

	init {

		// Calls super because this class's own setImageDrawable ignores its argument.
		super.setImageDrawable(badge)

		val attributes = context.obtainStyledAttributes(attrs,
			R.styleable.ZMPrismTextBadgeImageView, defStyle, 0)
		text = attributes.getText(R.styleable.ZMPrismTextBadgeImageView_android_text)

		attributes.recycle()
	}

	// 0 selects small and 1 medium. Any other value is stored as sizeMode but leaves paddings and
	// minHeight as they were.
	fun setSize(size: Int) {
		if (badge.sizeMode != size) {
			badge.sizeMode = size

			val resources = badge.context.resources
			// Update paddings and min height.
			when (badge.sizeMode) {
				// Small.
				0 -> {
					badge.horizontalPadding = resources.getDimensionPixelSize(
						R.dimen.dimension_control_padding_horizontal_md)
					badge.verticalPadding = resources.getDimensionPixelSize(
						R.dimen.dimension_control_padding_vertical_sm)
					badge.minHeight = badge.context.resources.getDimensionPixelSize(
						R.dimen.zm_prism_text_badge_small_min_height)
				}
				// Medium.
				1 -> {
					badge.horizontalPadding = resources.getDimensionPixelSize(
						R.dimen.dimension_control_padding_horizontal_lg)
					badge.verticalPadding = resources.getDimensionPixelSize(
						R.dimen.dimension_control_padding_vertical_md)
					badge.minHeight = badge.context.resources.getDimensionPixelSize(
						R.dimen.zm_prism_text_badge_medium_min_height)
				}
			}

			badge.updateMetrics()
			// The preferred size of this view may have changed, re-measure and re-layout.
			requestLayout()
		}
	}

	/**
	 * Sets a drawable as the content of this ImageView.
	 * This method is overridden to prevent changes to the drawable for this view.
	 */
	override fun setImageDrawable(drawable: Drawable?) {
		/* no op */
	}

	/**
	 * Sets the content of this PrismTextBadgeImageView to the specific resource.
	 * This method is overridden to prevent changes to the drawable for this view.
	 */
	override fun setImageResource(resId: Int) {
		/* no op */
	}

	companion object {
		private fun updateText(view: ZMPrismTextBadgeImageView, l: CharSequence?){
			val badge = view.badge
			if (badge.text != l) {
				badge.text = l
				// -1 marks the cached text size as stale, so the intrinsic getters measure again.
				badge.cachedTextWidth = -1
				badge.cachedTextHeight = -1
				// Update metrics for the new text.
				badge.updateMetrics()
			}

		}

	}

}

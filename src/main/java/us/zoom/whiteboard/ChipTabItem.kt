/*
 * A checkable chip-style tab that wraps one themed ZMPrismButton and can show a BadgeDrawable as
 * that button's end icon. The checked state lives only in the button: setChecked forwards to it
 * and switches the button's max width and the badge colors between selected and unselected sets.
 * Changes to either badge style property, and count changes that add or remove the badge, go
 * through refreshBadge, which picks the end padding and whether the badge shows as a dot, a number
 * or not at all. Click listeners and toggle are also forwarded to the button.
 */
package us.zoom.whiteboard

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.updatePaddingRelative
import com.belrozo.whiteboard.R
import us.zoom.prism.button.ZMPrismButton

class ChipTabItem(context: Context) : PrismCheckableFrameLayout(context) {
    internal val button: ZMPrismButton
    internal val badgeDrawable: BadgeDrawable
    /**
     * Style used when badgeStyle is FOLLOW_PARENT; assigning the same value skips the refresh.
     */
    var parentBadgeStyle = ListMarkerType.NONE
        set(value) {
            if (field != value) {
                field = value
                refreshBadge()
            }
        }
    /**
     * The item's own badge style; FOLLOW_PARENT defers to parentBadgeStyle, any other value
     * overrides it.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var badgeStyle = ListMarkerType.FOLLOW_PARENT
        get() = field
        set(value) {
            if (field != value) {
                field = value
                refreshBadge()
            }
        }

    init {
        badgeDrawable = BadgeDrawable(context)
        // Any other value at or above -2 is used directly as the dot size in pixels, while a value
        // below -2 leaves smallDotSize as it is.
        var defaultBadgeSize = context.resources.getDimensionPixelSize(R.dimen.zm_prism_chip_tab_item_badge_dot_size)
        // -2 and -1 select the medium and small preset dot sizes
        if (defaultBadgeSize >= -2) {
            if (defaultBadgeSize == -2) {
                defaultBadgeSize = badgeDrawable.context.resources
                    .getDimensionPixelSize(R.dimen.zm_prism_notifier_badge_medium_dot_size)
            } else if (defaultBadgeSize == -1) {
                defaultBadgeSize = badgeDrawable.context.resources
                    .getDimensionPixelSize(R.dimen.zm_prism_notifier_badge_small_dot_size)
            }
            badgeDrawable.smallDotSize = defaultBadgeSize
            // Bounds are recomputed here only outside selected mode, which refreshBadge uses for
            // NUMBER badges.
            if (!badgeDrawable.selected) {
                badgeDrawable.updateBounds()
            }
        }

        val buttonContext =
            ContextThemeWrapper(context, R.style.ZMPrismChipTabButtonItem)
        button = ZMPrismButton(buttonContext, defStyleAttr = 0)
        clipToPadding = false
        (context.resources.getDimensionPixelSize(R.dimen.dimension_control_padding_horizontal_md)).let {
            lhHorizontalPadding ->
            (context.resources.getDimensionPixelSize(R.dimen.dimension_control_padding_vertical_md)).let {
                lhVerticalPadding ->
                setPadding(
                    (lhHorizontalPadding),
                    (lhVerticalPadding),
                    (lhHorizontalPadding),
                    (lhVerticalPadding)
                )
            }
        }


        // The button fills the width; refreshBadge and isChecked below must run after this because
        // both use button.
        addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // badge container padding
        refreshBadge()

        // Going through setChecked applies the unselected max width and UNSELECTED_COLORS at
        // construction.
        isChecked = false
        button.accessibilityDelegate = TabAccessibilityDelegate(this)
    }

    /**
     * A count of zero or less always removes the icon and restores the normal end padding,
     * whatever the style. Otherwise the effective style decides; for example badgeStyle
     * FOLLOW_PARENT, parentBadgeStyle DOT and count 3 give a dot badge with the badge end padding.
     */
    private fun refreshBadge() {

        // only button padding, no icon padding
        val count = badgeDrawable.count
        if (count <= 0) {
            button.updatePaddingRelative(
                end = (context.resources.getDimensionPixelSize(R.dimen.zm_prism_chip_tab_item_horizontal_padding))
            )
            button.setIcon(null)
            return
        }

        val badgeStyle =
            if (this.badgeStyle == ListMarkerType.FOLLOW_PARENT) parentBadgeStyle else this.badgeStyle
        when (badgeStyle) {
            ListMarkerType.DOT -> {
                button.updatePaddingRelative(
                    end = (context.resources.getDimensionPixelSize(R.dimen.zm_prism_chip_tab_item_badge_end_padding))
                )
                // DOT and NUMBER differ only in the selected flag: false here for a dot, true
                // below for a number.
                badgeDrawable.setSelected(false)
                button.icon = badgeDrawable
                button.updateDisplayIcon(true)
                // Uses the current measured size, which is zero before the first measure pass, so
                // onAttachedToWindow repeats this layout.
                button.layoutDisplayIcon(button.measuredWidth, button.measuredHeight)

            }

            ListMarkerType.NUMBER -> {
                button.updatePaddingRelative(
                    end = (context.resources.getDimensionPixelSize(R.dimen.zm_prism_chip_tab_item_badge_end_padding))
                )
                badgeDrawable.setSelected(true)
                button.icon = badgeDrawable
                button.updateDisplayIcon(true)
                button.layoutDisplayIcon(button.measuredWidth, button.measuredHeight)

            }

            else -> {
                // NONE, or a FOLLOW_PARENT that resolves to anything other than DOT or NUMBER,
                // shows no badge.
                button.updatePaddingRelative(
                    end = (context.resources.getDimensionPixelSize(R.dimen.zm_prism_chip_tab_item_horizontal_padding))
                )
                button.setIcon(null)
            }
        }
    }

    /**
     * No separate field is kept; the button's state is the single source of truth.
     */
    override fun isChecked(): Boolean = button.isChecked

    override fun setChecked(value: Boolean) {
            button.isChecked = value
            if (value) {
                // update maxWidth
                button.setMaxWidth(Int.MAX_VALUE)
                // Colors are reapplied only when the style actually changes, so repeated checks do
                // no extra work.
                if (badgeDrawable.style != SELECTED_COLORS) {
                    badgeDrawable.style = SELECTED_COLORS
                    badgeDrawable.setColors(
                        SELECTED_COLORS.normalColor,
                        SELECTED_COLORS.selectedColor,
                        SELECTED_COLORS.textColor
                    )
                }
            } else {
                // Unchecked tabs are capped at a fixed width, while checked tabs can grow without
                // limit.
                button.maxWidth =
                    context.resources.getDimensionPixelSize(R.dimen.zm_prism_chip_tab_item_max_width_unselected)
                if (badgeDrawable.style != UNSELECTED_COLORS) {
                    badgeDrawable.style = UNSELECTED_COLORS
                    badgeDrawable.setColors(
                        UNSELECTED_COLORS.normalColor,
                        UNSELECTED_COLORS.selectedColor,
                        UNSELECTED_COLORS.textColor
                    )
                }
            }
        }

    override fun toggle() {
        button.toggle()
    }


    /**
     * Repeats the icon layout once attached, when the measured size may be known.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        button.updateDisplayIcon(true)
        button.layoutDisplayIcon(button.measuredWidth, button.measuredHeight)
    }

    override fun setOnClickListener(l: OnClickListener?) {
        button.setOnClickListener(l)
    }


    /**
     * Keeps the badge width from before the update so a layout pass can be skipped when it does
     * not change.
     */
    fun setBadgeCount(num: Int) {
        val originSize = badgeDrawable.intrinsicWidth
        badgeDrawable.also {
            it.count = num
            it.updateText()
        }
        // A count that falls to zero or less, or a badge not yet attached as the icon, needs
        // refreshBadge to choose padding and icon; a count that stays positive only needs a
        // relayout when the text width changes.
        if (num <= 0 || button.icon != badgeDrawable) {
            refreshBadge()
        } else  {
            // relayout the icon only when the badge width changed
            if (originSize != badgeDrawable.intrinsicWidth) {
                button.updateDisplayIcon(true)
                button.layoutDisplayIcon(button.measuredWidth, button.measuredHeight)
            }
        }
    }

    @Suppress("unused")
    fun setCustomBadgeDesc(listener: BadgeDrawable.Listener?) {
        // has no effect
    }

    /**
     * Only refreshes the badge text; the icon is not laid out again here.
     */
    fun setMaxBadgeCount(max: Int) {
        badgeDrawable.also {
            it.maxCount = max
            it.updateText()
        }
    }

    fun setText(text: CharSequence?) {
        button.setText(text)
    }

    /**
     * Each set passes a normal color, a selected color and a text color, in that order, to the
     * badge.
     */
    companion object {
        @JvmField
        val UNSELECTED_COLORS = BadgeDrawable.Style.CustomStyle(
            R.color.fill_fill_global_primary,
            R.color.fill_fill_subtle_neutral,
            R.color.text_text_primary
        )
        @JvmField
        val SELECTED_COLORS = BadgeDrawable.Style.CustomStyle(
            R.color.inverse_inverse_global_default,
            R.color.inverse_inverse_global_default,
            R.color.fill_fill_global_primary
        )
    }

}

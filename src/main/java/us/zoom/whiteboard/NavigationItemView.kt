/*
 * A checkable navigation tab that wraps one full-size ZMPrismButton and shows a count-or-dot badge
 * and a text badge, both attached with this view as anchor and the parent as content. Badges are
 * attached in onAttachedToWindow, detached in onDetachedFromWindow, and repositioned from
 * onSizeChanged and from setters when icon, count or text change. The checked flag is mirrored to
 * the inner button and, on API 30 and up, drives a generated state description unless a caller set
 * one. Badge state is folded into the content description given to accessibility services.
 */
package us.zoom.whiteboard

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Checkable
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.belrozo.whiteboard.R
import us.zoom.prism.badge.TextBadgeDrawable
import us.zoom.prism.button.ZMPrismButton
import us.zoom.prism.layout.ZMPrismFrameLayout

/**
 * Checkable contract: isChecked reads checked, setChecked updates it, and toggle goes through
 * setChecked so the sync callback fires.
 */
class NavigationItemView @JvmOverloads constructor(context: Context) :
    ZMPrismFrameLayout(context), Checkable {

    private val badge = BadgeDrawable(context)
    private val textBadge = TextBadgeDrawable(context)

    private val stateDescriptionHelper = StateDescriptionHelper(this)

    /**
     * Must run before the later init block, whose isChecked = false asks this strategy for the
     * first state description.
     */
    init {
        stateDescriptionHelper.descriptionStrategy = AccessibilityStateText2
    }

    var accessibilityRole: String = context.getString(R.string.zm_prism_acc_role_tab)

    /**
     * Invoked by setChecked on every call, even when the value is unchanged. setCheckedSilent
     * skips it.
     */
    internal var onCheckedChangeSyncBackground: ((Boolean) -> Unit)? = null

    var parentBadgeStyle: BadgeMode = BadgeMode.NONE
        set(value) {
            if (field != value) {
                field = value
                applyBadgeStyle()
            }
        }

    /**
     * FOLLOW_PARENT defers to parentBadgeStyle. Both setters reapply only on a real change.
     */
    var badgeStyle: BadgeMode = BadgeMode.FOLLOW_PARENT
        set(value) {
            if (field != value) {
                field = value
                applyBadgeStyle()
            }
        }

    /**
     * Writing this directly skips refreshDrawableState and the button sync that setChecked and
     * setCheckedSilent perform.
     */
    internal var checked = false

    private var checkable = true
    /**
     * Null means the description is generated from checked. Any non-null value, including the
     * empty string set for non-checkable items, is an override that setChecked leaves alone.
     */
    private var stateDescription: CharSequence? = null

    internal val bottomNavButton = ZMPrismButton(
        ContextThemeWrapper(context, R.style.ZMPrismNavigationItemButton), null, 0,
    )

    init {
        isFocusable = true

        bottomNavButton.layoutParams = ZMPrismFrameLayout.PrismFrameLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            gravity = Gravity.CENTER
        }
        addView(bottomNavButton)

        // Goes through setChecked, so the inner button and state description start in the
        // unchecked state. onCheckedChangeSyncBackground is still null at this point.
        isChecked = false
        accessibilityClickRole = null
    }

    private fun applyBadgeStyle() {
        // Example: badgeStyle FOLLOW_PARENT with parentBadgeStyle DOT takes the DOT branch.
        // Selected marks number mode, and unselected marks the dot mode that
        // onInitializeAccessibilityNodeInfo describes as numberless.
        when (if (badgeStyle == BadgeMode.FOLLOW_PARENT) parentBadgeStyle else badgeStyle) {
            BadgeMode.NONE -> {
                badge.removeFromOverlay()
            }

            BadgeMode.NUMBER -> {
                badge.setSelected(true)
                badge.addToOverlay()
                positionBadge()
            }

            BadgeMode.DOT -> {
                badge.setSelected(false)
                badge.addToOverlay()
                positionBadge()
            }

            else -> {
                badge.removeFromOverlay()
            }
        }
    }

    private fun positionBadge() {
        val viewWidth = width
        val viewHeight = height

        // Before the first layout, size is zero. onSizeChanged calls this again once a size is
        // known.
        if (viewWidth == 0 || viewHeight == 0) {
            return
        }

        // The badge is not moved unless it is attached with a count above zero, in either mode.
        if (!badge.attached || badge.count <= 0) {
            return
        }

        if (bottomNavButton.icon == null) {
            // Text only: place the badge at the right edge of the centered label
            val icon = bottomNavButton
            val contentWidth = icon.text?.takeIf { it.isNotEmpty() }?.let {
                icon.paint.measureText(icon.text.toString()).toInt()
            } ?: 0
            // Example: width 200 and a 60 px label give contentRight 130. With intrinsicWidth 16,
            // x is 126. At density 2 in number mode, the rise is 36 px, so height 100 gives y 50 -
            // 36 = 14.
            val contentRight = (viewWidth + contentWidth) / 2

            val xOffset = contentRight.coerceAtMost(viewWidth) - badge.intrinsicWidth / 4
            val xFinal = xOffset.coerceAtLeast(0)
            val yBottom = viewHeight / 2
            val badgeHeight = if (badge.selected) 18.0f else 12.0f
            val yTop = yBottom - (context.resources.displayMetrics.density * badgeHeight + 0.5).toInt()
            val yFinal = yTop.coerceAtLeast(0)
            badge.setOffset(xFinal, yFinal)
        } else {
            // With an icon: place the badge above and right of the icon center
            val maxBadgeRight = viewWidth / 2 + (context.resources.displayMetrics.density * 10.0f + 0.5).toInt()
            val xPos = maxBadgeRight.coerceAtMost(viewWidth - badge.intrinsicWidth)
            val yPos = (viewHeight / 2) - (context.resources.displayMetrics.density * 26.0f + 0.5).toInt()
            val yFinal = yPos.coerceAtLeast(0)
            badge.setOffset(xPos, yFinal)
        }
    }

    private fun positionTextBadge() {
        val viewWidth = width
        val viewHeight = height
        if (viewWidth == 0 || viewHeight == 0) return
        if (!textBadge.attached) return
        val label = textBadge.text
        if (label.isNullOrEmpty()) return
        val xPos = viewWidth / 2
        // The text badge sits at the horizontal center, 28 dp above the vertical center, clamped
        // to non-negative values.
        val yPos = (viewHeight / 2) - (context.resources.displayMetrics.density * 28.0f + 0.5).toInt()
        val xFinal = xPos.coerceAtLeast(0)
        val yFinal = yPos.coerceAtLeast(0)
        textBadge.setOffset(xFinal, yFinal)
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val parentGroup = parent as? ViewGroup
        if (parentGroup != null) {
            // Setup runs only while the content or anchor reference is missing, so a repeat attach
            // with both set does nothing here.
            if (badge.contentView == null || badge.anchorView == null) {
                badge.attach(anchor = this, content = parentGroup)
                applyBadgeStyle()
                positionBadge()
                positionTextBadge()

            }

            if (textBadge.contentView == null || textBadge.anchorView == null) {
                textBadge.attach(anchor = this, content = parentGroup)

                // Text set before attachment is only stored, and is shown here once the badge has
                // its views.
                if (!textBadge.text.isNullOrEmpty()) {
                    textBadge.addToOverlay()
                }
            }
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        badge.detach()
        textBadge.detach()
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)

        val infoCompat = AccessibilityNodeInfoCompat.wrap(info)

        // Falls back to the button label when no content description was set.
        var contentDescription = contentDescription
        if (contentDescription.isNullOrEmpty()) {
            contentDescription = bottomNavButton.text
        }

        // Example with maxCount 99: count 5 uses the plural string with 5, count 120 uses the
        // over-number string with 99, and dot mode uses the numberless string.
        val badgeDescription = when {
            !badge.attached -> null
            badge.count <= 0 -> null
            !badge.selected -> badge.context.getString(R.string.zm_prism_acc_badge_numberless_description)
            badge.count <= badge.maxCount -> badge.context.resources.getQuantityString(R.plurals.zm_prism_acc_badge_number_description, badge.count, badge.count)

            else -> badge.context.getString(R.string.zm_prism_acc_badge_over_number_description, badge.maxCount)
        }

        if (!badgeDescription.isNullOrEmpty()) {
            infoCompat.contentDescription = "$contentDescription, $badgeDescription"
        } else {
            infoCompat.contentDescription = contentDescription
        }
        // Checkable and checked come from this view's own flags, and the role from
        // accessibilityRole.
        infoCompat.isCheckable = checkable
        infoCompat.isChecked = checked
        infoCompat.roleDescription = accessibilityRole
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        positionBadge()
        positionTextBadge()
    }

    fun setBadgeColorStyle(style: BadgeDrawable.Style) {
        if (badge.style != style) {
            badge.style = style
            badge.setColors(style.normalColor, style.selectedColor, style.textColor)
        }
    }

    /**
     * The count is stored even before attachment. Positioning waits for both views, and
     * onAttachedToWindow positions it then.
     */
    fun setBadgeCount(count: Int) {
        badge.count = count
        badge.updateText()
        if (badge.contentView != null && badge.anchorView != null) {
            positionBadge()
        }
    }

    fun setCheckable(checkable: Boolean) {
        if (this.checkable != checkable) {
            this.checkable = checkable
            refreshDrawableState()
        }

        // On API 30 and up, a non-checkable item gets an empty override so no checked state is
        // announced. A checkable item clears the override, regenerating it through
        // setStateDescription(null).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (this.checkable) {
                setStateDescription(null)
            } else {
                setStateDescription("")
            }
        }
    }

    override fun setChecked(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }

        // Only without an override: getLabel when checked, getDescription when unchecked.
        if (checkable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && stateDescription == null) {
            val desc = if (this.checked) stateDescriptionHelper.descriptionStrategy.getLabel(stateDescriptionHelper.view) else stateDescriptionHelper.descriptionStrategy.getDescription(stateDescriptionHelper.view)
            super.setStateDescription(desc)
        }

        bottomNavButton.isChecked = checked
        onCheckedChangeSyncBackground?.invoke(checked)
    }

    /**
     * Same as setChecked except that onCheckedChangeSyncBackground is not invoked.
     */
    internal fun setCheckedSilent(checked: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
        }

        if (checkable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && stateDescription == null) {
            val desc = if (this.checked) stateDescriptionHelper.descriptionStrategy.getLabel(stateDescriptionHelper.view) else stateDescriptionHelper.descriptionStrategy.getDescription(stateDescriptionHelper.view)
            super.setStateDescription(desc)
        }

        bottomNavButton.isChecked = checked
    }

    fun setCustomBadgeDesc(listener: BadgeDrawable.Listener?) {}

    fun setIcon(icon: Drawable?) {
        bottomNavButton.setIcon(icon)

        // Removing the icon switches positionBadge to the label-based placement. Adding one
        // switches it to icon-based placement.
        if (icon == null) {
            bottomNavButton.setIconPadding(0)
            bottomNavButton.setIconDecoration(null)
            positionBadge()
        } else {
            bottomNavButton.setIconPadding(context.resources.getDimensionPixelSize(R.dimen.zm_prism_navigation_bar_item_icon_padding))
            bottomNavButton.setIconDecoration(ResourcesCompat.getDrawable(context.resources, R.drawable.zm_prism_navigation_item_icon_decoration, null))
            positionBadge()
        }
    }

    fun setMaxBadgeCount(count: Int) {
        badge.maxCount = count
        badge.updateText()

        if (badge.contentView != null && badge.anchorView != null) {
            positionBadge()
        }
    }

    override fun setStateDescription(stateDescription: CharSequence?) {
        this.stateDescription = stateDescription

        // Null stores no override and regenerates from checked, without the checkable test that
        // setChecked applies.
        if (stateDescription == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && stateDescription == null) {
                val desc = if (checked) {
                    stateDescriptionHelper.descriptionStrategy.getLabel(stateDescriptionHelper.view)
                } else {
                    stateDescriptionHelper.descriptionStrategy.getDescription(stateDescriptionHelper.view)
                }
                super.setStateDescription(desc)
            }
        } else {
            super.setStateDescription(stateDescription)
        }
    }

    fun setText(text: CharSequence?) {
        bottomNavButton.text = text
    }

    fun setTextAppearance(@StyleRes textAppearanceRes: Int) {
        bottomNavButton.setTextAppearance(textAppearanceRes)
    }


    fun setTextBadge(text: CharSequence?) {
        // Metrics are reset and recomputed only when the text actually changes.
        if (textBadge.text != text) {
            textBadge.text = text
            textBadge.cachedTextWidth = -1
            textBadge.cachedTextHeight = -1
            textBadge.updateMetrics()
        }
        // Unattached badges only keep the new text. Empty text removes the badge from the overlay,
        // and other text repositions it before adding it.
        if (textBadge.contentView == null || textBadge.anchorView == null) return
        if (text.isNullOrEmpty()) {
            textBadge.removeFromOverlay()
        } else {
            positionTextBadge()
            textBadge.addToOverlay()
        }
    }

    fun setTextBadgeColorStyle(colorStyle: TextBadgeDrawable.ColorStyle) {
        if (textBadge.colorStyle != colorStyle) {
            textBadge.colorStyle = colorStyle
            textBadge.applyColors(colorStyle.fillColorRes, colorStyle.borderColorRes, colorStyle.textColorRes)
        }
    }

    /**
     * Assigns through isChecked, so this runs setChecked with its callback.
     */
    override fun toggle() {
        isChecked = !checked
    }
}

/*
 * Implements a button that can work as a checkable toggle and can show an icon, an icon
 * decoration, or both stacked, placed by one of seven gravity modes. The init block reads styled
 * attributes into fields, installs a ripple background whose mask copies the shape's corner radii,
 * and calls updateDisplayIcon once. updateDisplayIcon tints the drawables, picks or builds
 * displayIcon with bounds at iconLeft/iconTop, and installs it in the matching compound drawable
 * slot. layoutDisplayIcon runs from onLayout, onTextChanged, setTextAlignment and several setters,
 * recomputes those offsets from the laid-out text, and calls back into updateDisplayIcon. The
 * checked flag feeds the drawable state, accessibility, the state description and the saved
 * instance state.
 */
package us.zoom.prism.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.Layout
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Checkable
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.annotation.IntDef
import androidx.annotation.Px
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import androidx.customview.view.AbsSavedState
import com.google.android.material.shape.MaterialShapeDrawable
import com.belrozo.whiteboard.R
import kotlin.math.ceil
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import us.zoom.whiteboard.CheckableStates
import us.zoom.whiteboard.OnCheckedChangeListener
import us.zoom.whiteboard.PrismRoundedDrawable
import us.zoom.whiteboard.RippleCornerDrawable
import us.zoom.whiteboard.StateDescriptionHelper
import us.zoom.whiteboard.TextViewHolder
import us.zoom.whiteboard.TintModeMapper
import us.zoom.whiteboard.ViewLabelProvider
import us.zoom.whiteboard.applyFontWeight
import us.zoom.whiteboard.applyTextAppearance
import us.zoom.whiteboard.applyTextAppearanceResource
import us.zoom.whiteboard.setBackgroundKeepingPadding

open class ZMPrismButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.ZMPrismButtonStyle
) : AppCompatButton(context, attrs, defStyleAttr), Checkable {

    /**
     * This helper is told about text appearance changes in setTextAppearance, after both the
     * platform call and applyTextAppearanceResource have run.
     */
    val styleHelper = TextViewHolder(this)
    /**
     * Built from the same attrs and style, so it is ready before setChecked runs in init. Its
     * descriptionStrategy supplies the label and description text used for the checked and
     * unchecked states.
     */
    private val stateDescriptionHolder = StateDescriptionHelper(this, attrs, defStyleAttr)

    /**
     * Installed as the view background in init and kept for later color changes.
     * setBackgroundColor reaches its shapeDrawable, and setRippleColor calls its setColor.
     */
    val backgroundDrawable: RippleCornerDrawable
    /**
     * The ripple mask. setCornerRadius updates it together with the background shape so the ripple
     * stays clipped to the same corners.
     */
    val backgroundMaskDrawable: PrismRoundedDrawable

    private var checkableState: Boolean = false
    private var checkedState: Boolean = false
    /**
     * A description a caller set explicitly. While it is null, setChecked derives the text from
     * the description strategy.
     */
    private var stateDescription: CharSequence? = null

    /**
     * After each updateDisplayIcon this holds the wrapped, mutated drawable stored there, so it
     * may not be the instance that setIcon received.
     */
    internal var icon: Drawable? = null
    internal var iconDecoration: Drawable? = null

    private var iconTint: ColorStateList? = null
    private var iconTintMode: PorterDuff.Mode? = null

    /**
     * A value of 0 or less means the drawable's intrinsic size is used. updateDisplayIcon and
     * layoutDisplayIcon both check it this way.
     */
    @Dimension
    private var iconSize = 0

    @Dimension
    private var iconDecorationSize = 0

    private var iconDecorationTint: ColorStateList? = null
    private var iconDecorationTintMode: PorterDuff.Mode? = null
    private var iconDecorationRippleColor: ColorStateList? = null

    /**
     * Mirrored into compoundDrawablePadding in init and in setIconPadding. It is also subtracted
     * as the icon-to-text gap when layoutDisplayIcon computes offsets.
     */
    @Dimension
    internal var iconPadding = 0

    /**
     * Holds one of the IconGravity constants. It defaults to 0, which is START.
     */
    @IconGravity
    private var iconGravity = 0

    /**
     * iconLeft and iconTop are offsets computed by layoutDisplayIcon. updateDisplayIcon uses them
     * as the top-left of the display icon's bounds inside its compound drawable slot.
     */
    internal var iconLeft = 0
    internal var iconTop = 0
    /**
     * The drawable actually installed as a compound drawable: icon alone, iconDecoration alone, or
     * a LayerDrawable with the decoration under the icon.
     */
    var displayIcon: Drawable? = null

    init {
        val attributes = context.obtainStyledAttributes(
            attrs, R.styleable.ZMPrismButton, defStyleAttr, 0
        )

        // isCheckable is set before setChecked because setChecked only derives a state description
        // while checkableState is already true.
        apply { isCheckable = attributes.getBoolean(R.styleable.ZMPrismButton_android_checkable, false) }
        setChecked(
            attributes.getBoolean(
                R.styleable.ZMPrismButton_android_checked,
                false
            )
        )

        icon = attributes.getDrawable(R.styleable.ZMPrismButton_prismIcon)
        iconSize = attributes.getDimensionPixelSize(R.styleable.ZMPrismButton_prismIconSize, 0)
        iconTint = attributes.getColorStateList(R.styleable.ZMPrismButton_prismIconTint)
        // A tint mode is read only when the attribute is present, so it otherwise stays null. The
        // -1 fallback is never reached, because hasValue has already been checked.
        if (attributes.hasValue(R.styleable.ZMPrismButton_prismIconTintMode)) {
            val iconTintModeAttr =
                attributes.getInt(R.styleable.ZMPrismButton_prismIconTintMode, -1)
            iconTintMode = TintModeMapper.getTintModeOrNull(iconTintModeAttr)
        }
        iconDecoration = attributes.getDrawable(R.styleable.ZMPrismButton_prismIconDecoration)
        iconDecorationSize =
            attributes.getDimensionPixelSize(R.styleable.ZMPrismButton_prismIconDecorationSize, 0)
        iconDecorationTint =
            attributes.getColorStateList(R.styleable.ZMPrismButton_prismIconDecorationTint)
        if (attributes.hasValue(R.styleable.ZMPrismButton_prismIconDecorationTintMode)) {
            val iconDecorationTintModeAttr =
                attributes.getInt(R.styleable.ZMPrismButton_prismIconDecorationTintMode, -1)
            iconDecorationTintMode = TintModeMapper.getTintModeOrNull(iconDecorationTintModeAttr)
        }
        iconDecorationRippleColor =
            attributes.getColorStateList(R.styleable.ZMPrismButton_prismIconDecorationRippleColor)

        // If this attribute is absent, the gravity is 0, which is IconGravity.START.
        iconGravity = attributes.getInt(
            R.styleable.ZMPrismButton_prismIconGravity, 0
        )
        iconPadding = attributes.getDimensionPixelSize(
            R.styleable.ZMPrismButton_prismIconPadding, 0
        )

        // A font weight is applied only when the attribute is set. Because hasValue guards the
        // call, the 400 fallback is not used.
        if (attributes.hasValue(R.styleable.ZMPrismButton_prismFontWeight)) {
            applyFontWeight(
                attributes.getInt(R.styleable.ZMPrismButton_prismFontWeight, 400)
            )
        }

        val fillColorStateList = attributes.getColorStateList(R.styleable.ZMPrismButton_prismRippleColor)
        // Without a ripple color attribute, the ripple falls back to fully transparent, so
        // pressing the button shows no visible ripple.
        val backgroundColorStateList = fillColorStateList ?: ColorStateList.valueOf(Color.TRANSPARENT)

        // The shape drawable is built from the same attrs and style as the button. The mask then
        // takes its resolved corner radii, so the ripple and the shape share their corners.
        val rippleDrawableSize = PrismRoundedDrawable(context, attrs, defStyleAttr, 0)
        val maskDrawable = PrismRoundedDrawable() // takes over the corner radii of the background shape
        maskDrawable.cornerSizes.setCornerRadii(
            rippleDrawableSize.cornerSizes.resolvedTopLeft,
            rippleDrawableSize.cornerSizes.resolvedTopRight,
            rippleDrawableSize.cornerSizes.resolvedBottomLeft,
            rippleDrawableSize.cornerSizes.resolvedBottomRight
        )

        backgroundMaskDrawable = maskDrawable
        @Suppress("leakingthis")
        backgroundDrawable = RippleCornerDrawable(backgroundColorStateList, rippleDrawableSize, maskDrawable)

        // Sets the ripple as the background while keeping the padding already resolved from the
        // style.
        setBackgroundKeepingPadding(backgroundDrawable)

        // The typed array is recycled once every attribute has been read. applyTextAppearance
        // reads attrs and defStyleAttr again on its own.
        attributes.recycle()
        applyTextAppearance(attrs, defStyleAttr)

        compoundDrawablePadding = iconPadding
        // Passing true makes the first pass install the compound drawables. When neither icon nor
        // decoration exists, only the slot for the current gravity is cleared.
        updateDisplayIcon(icon != null || iconDecoration != null)
    }

    /**
     * Adds only the checked flag to the superclass state. It is written as int 1 or 0 after the
     * super state and read back in the same order.
     */
    class SavedState : AbsSavedState {
        var checked = false

        constructor(superState: Parcelable) : super(superState)

        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            checked = source.readInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(if (checked) 1 else 0)
        }

        /**
         * Parcelable needs the CREATOR companion. The ClassLoaderCreator variant passes the loader
         * on to AbsSavedState, and the loader-less overload passes null.
         */
        companion object CREATOR : Parcelable.ClassLoaderCreator<SavedState> {
            override fun createFromParcel(source: Parcel, loader: ClassLoader?) = SavedState(source, loader)

            override fun createFromParcel(source: Parcel) = SavedState(source, null)

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * Maps the View textAlignment to a Layout.Alignment. For example, TEXT_ALIGNMENT_VIEW_END
     * gives ALIGN_OPPOSITE, and TEXT_ALIGNMENT_GRAVITY defers to the gravity attribute.
     */
    private val actualTextAlignment: Layout.Alignment
        get() {
            when (textAlignment) {
                TEXT_ALIGNMENT_GRAVITY -> return gravityTextAlignment
                TEXT_ALIGNMENT_CENTER -> return Layout.Alignment.ALIGN_CENTER
                TEXT_ALIGNMENT_TEXT_END, TEXT_ALIGNMENT_VIEW_END -> return Layout.Alignment.ALIGN_OPPOSITE
                TEXT_ALIGNMENT_TEXT_START, TEXT_ALIGNMENT_INHERIT, TEXT_ALIGNMENT_VIEW_START -> return Layout.Alignment.ALIGN_NORMAL
                else -> return Layout.Alignment.ALIGN_NORMAL
            }
        }

    private val gravityTextAlignment: Layout.Alignment
        get() {
            // Both horizontal masks are applied so absolute and relative gravities survive. For
            // example, Gravity.CENTER (0x11) masks to CENTER_HORIZONTAL, which gives ALIGN_CENTER.
            when (gravity and (Gravity.HORIZONTAL_GRAVITY_MASK or Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK)) {
                Gravity.END, Gravity.RIGHT -> return Layout.Alignment.ALIGN_OPPOSITE
                Gravity.CENTER_HORIZONTAL -> return Layout.Alignment.ALIGN_CENTER
                Gravity.LEFT, Gravity.START -> return Layout.Alignment.ALIGN_NORMAL
                else -> return Layout.Alignment.ALIGN_NORMAL
            }
        }

    /**
     * For multi-line text this returns the full layout height. For a single line it measures the
     * glyph bounds of the transformed text, so a transformation such as all caps is measured as
     * displayed, capped at the layout height. It assumes layout is non-null, which
     * layoutDisplayIcon checks first.
     */
    private val textHeight: Int
        get() {
            if (lineCount > 1) {
                return layout.height
            } else {
                val textPaint = paint
                var text = this.text
                    .toString()
                if (transformationMethod != null) {
                    text = transformationMethod.getTransformation(text, this).toString()
                }
                val textBounds = Rect()
                textPaint.getTextBounds(text, 0, text.length, textBounds)
                return textBounds.height().coerceAtMost(layout.height)
            }
        }

    /**
     * Returns the widest laid-out line, rounded up. For example, lines of 40.2 and 55.1 pixels
     * give 56.
     */
    private val textLayoutWidth: Int
        get() {
            var maxWidth = 0f
            for (i in 0 until lineCount) {
                maxWidth = maxWidth.coerceAtLeast(layout.getLineWidth(i))
            }
            return ceil(maxWidth.toDouble()).toInt()
        }

    /**
     * Re-layout the display icon drawable within this button.
     */
    fun layoutDisplayIcon(
        @Px width: Int, @Px height: Int
    ) {
        // With no layout yet, text metrics can't be read. With no display icon, there is nothing
        // to position.
        if (layout == null || displayIcon == null) {
            return
        }
        val iconWidth: Int
        val iconHeight: Int
        // A local val lets the is-checks below smart-cast the drawable.
        val displayIcon = checkNotNull(this.displayIcon)

        // A LayerDrawable already has its layer sizes set, so its intrinsic size is used. A lone
        // icon or decoration uses its configured size, or its intrinsic size when that is 0.
        // Anything else counts as 0×0.
        if (displayIcon is LayerDrawable) {
            iconWidth = displayIcon.intrinsicWidth
            iconHeight = displayIcon.intrinsicHeight
        } else if (displayIcon == icon) {
            iconWidth = if (iconSize > 0) iconSize else displayIcon.intrinsicWidth
            iconHeight = if (iconSize > 0) iconSize else displayIcon.intrinsicHeight
        } else if (displayIcon == iconDecoration) {
            iconWidth = if (iconDecorationSize > 0) iconDecorationSize else displayIcon.intrinsicWidth
            iconHeight = if (iconDecorationSize > 0) iconDecorationSize else displayIcon.intrinsicHeight
        } else {
            iconWidth = 0
            iconHeight = 0
        }

        when (iconGravity) {
            IconGravity.TOP, IconGravity.TEXT_TOP -> {
                iconLeft = 0
                if (iconGravity == IconGravity.TOP) {
                    iconTop = 0
                    updateDisplayIcon(false)
                } else {
                    // TEXT_TOP centers the stack of icon, padding and text inside the content
                    // height. For example, height 100, text 20, icon 24, padding 8 and vertical
                    // paddings of 10 each give (100-20-24-8-20)/2 = 14. Negative results are
                    // clamped to 0.
                    val iconTopNewValue =
                        0.coerceAtLeast(
                            (
                                height - textHeight - iconHeight - iconPadding - paddingTop - paddingBottom
                                ) / 2
                        )
                    // updateDisplayIcon runs only when the offset actually changes, so repeated
                    // layout passes with the same text don't redo the drawable work.
                    if (iconTop != iconTopNewValue) {
                        iconTop = iconTopNewValue
                        updateDisplayIcon(false)
                    }
                }
            }

            IconGravity.START, IconGravity.TEXT_START, IconGravity.END, IconGravity.TEXT_END -> {
                iconTop = 0
                val actualTextAlignment = actualTextAlignment
                // When the icon sits at the view edge, or the text is already aligned toward the
                // icon's side, the drawable needs no shift and the offset is 0.
                if (iconGravity == IconGravity.START || iconGravity == IconGravity.END ||
                    (iconGravity == IconGravity.TEXT_START &&
                        actualTextAlignment == Layout.Alignment.ALIGN_NORMAL) ||
                    (iconGravity == IconGravity.TEXT_END &&
                        actualTextAlignment == Layout.Alignment.ALIGN_OPPOSITE)
                ) {
                    iconLeft = 0
                    updateDisplayIcon(false)
                    return
                }
                // The offset is the space left over beside the text block. For example, width 200,
                // text 80, icon 24, padding 8 and paddings 16+16 leave 56. Centered text splits
                // that, so the offset becomes 28.
                var iconOffset = (
                    width - textLayoutWidth - iconWidth - iconPadding -
                        paddingStart - paddingEnd
                    )
                if (actualTextAlignment == Layout.Alignment.ALIGN_CENTER) {
                    iconOffset = iconOffset / 2
                }
                // layoutDirection 1 is right-to-left. The offset stays positive for TEXT_END in
                // RTL or TEXT_START in LTR, and is negated otherwise, which moves the icon toward
                // the text from whichever slot it occupies.
                val iconGravityMatchesLayoutDirection =
                    ((layoutDirection == 1) == (iconGravity == IconGravity.TEXT_END))
                val newHorizontalOffset =
                    if (iconGravityMatchesLayoutDirection) iconOffset else -iconOffset
                if (iconLeft != newHorizontalOffset) {
                    iconLeft = newHorizontalOffset
                    updateDisplayIcon(false)
                }
            }

            IconGravity.CENTER -> {
                // For example, width 120, icon 24 and paddingStart 12 give (120-24)/2-12 = 36. The
                // sign flips in RTL, and an update is always requested.
                iconLeft = (width - iconWidth) / 2 - paddingStart
                if (layoutDirection == 1) {
                    iconLeft = -iconLeft
                }
                updateDisplayIcon(false)
            }
        }
    }

    final override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Two extra slots are requested on top of extraSpace to make room for the checkable and
        // checked states merged below.
        val drawableState = super.onCreateDrawableState(extraSpace + 2)

        // add custom view states
        if (isCheckable) {
            View.mergeDrawableStates(drawableState, CheckableStates.checkableState)
        }
        if (checkedState) {
            AppCompatButton.mergeDrawableStates(drawableState, CheckableStates.checkedState)
        }

        return drawableState!!
    }

    final override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(event)
        // Accessibility events carry the same checked flag that drives the drawable state.
        event.isChecked = checkedState
    }

    final override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        // The node reports checkable and checked from this view's own fields rather than from a
        // framework default.
        info.isCheckable = isCheckable
        info.isChecked = checkedState
        info.isClickable = isClickable
    }

    final override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The measured size is passed on, and the layout is re-run after the superclass has placed
        // the text.
        layoutDisplayIcon(measuredWidth, measuredHeight) // in case the text width/height have changed
    }

    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // A centered icon doesn't reserve room beside the text, so the icon's width
        // and padding are taken off the measured width.
        val displayIcon = this.displayIcon
        if (iconGravity == IconGravity.CENTER) {
            val text = getText()
            // The shrink applies only when there is text and an icon. It uses the display icon's
            // current bounds width. For example, 160 measured minus (24 + 8) gives 128, never
            // going below minimumWidth.
            if (text != null && text.isNotEmpty() && displayIcon != null) {
                val buttonWidth =
                    displayIcon.bounds.width() + iconPadding
                setMeasuredDimension(
                    (measuredWidth - buttonWidth).coerceAtLeast(minimumWidth),
                    measuredHeight
                )
            }
        }
    }

    final override fun onRestoreInstanceState(state: Parcelable?) {
        // State saved by something other than this class goes straight to the superclass.
        // Otherwise the super state is restored first, then the checked flag.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)
        setChecked(state.checked)
    }

    final override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()

        // When the superclass returns null, null is returned and the checked flag is not saved.
        return superState?.let {
            val savedState = SavedState(it)

            savedState.checked = checkedState

            savedState
        }
    }

    final override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // New text can change the line widths and height that TEXT_* gravities depend on, so the
        // icon offsets are recomputed.
        layoutDisplayIcon(measuredWidth, measuredHeight) // in case the text width/height have changed
    }

    /**
     * Sets the fill only when the background's shape drawable is a MaterialShapeDrawable.
     * Otherwise the call has no effect.
     */
    fun setBackgroundColor(fillColor: ColorStateList?) {
        backgroundDrawable.shapeDrawable.let { shapeDrawable ->
            if (shapeDrawable is MaterialShapeDrawable) {
                shapeDrawable.fillColor = fillColor
            }
        }
    }

    /**
     * The drawable state refreshes only on a real change. On API 30 and later the setter always
     * resets the description: null makes setStateDescription derive it from the strategy, and an
     * empty string clears it.
     */
    var isCheckable: Boolean
        get() = checkableState
        set(checked) {
            if (checkableState != checked) {
                checkableState = checked
                refreshDrawableState()
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                setStateDescription(if (isCheckable) null else "")
            }
        }

    final override fun isChecked(): Boolean {
        return checkedState
    }

    /**
     * The description is derived only when none was set explicitly and the button is checkable, on
     * API 30 and later. Checked uses the strategy's label, and unchecked uses its description.
     */
    override fun setChecked(checked: Boolean) {
        if (checkedState != checked) {
            checkedState = checked
            refreshDrawableState()
        }

        if (stateDescription == null && checkableState && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            super.setStateDescription(
                if (checkedState) {
                    this.stateDescriptionHolder.descriptionStrategy.getLabel(this)
                } else {
                    this.stateDescriptionHolder.descriptionStrategy.getDescription(this)
                }
            )
        }
    }

    final override fun toggle() {
        // Goes through setChecked, so the drawable state and the state description update the same
        // way as a direct call.
        setChecked(!checkedState)
    }

    override fun setBackgroundColor(fillColor: Int) {
        // The int overload wraps the color in a single-color list and routes it through the
        // ColorStateList version.
        setBackgroundColor(ColorStateList.valueOf(fillColor))
    }

    /**
     * Set the color used to create the ripple effect.
     */
    fun setRippleColor(rippleColor: Int) {
        backgroundDrawable.setColor(ColorStateList.valueOf(rippleColor))
    }

    /**
     * Set the color used to create the ripple effect.
     */
    fun setRippleColor(rippleColor: ColorStateList) {
        backgroundDrawable.setColor(rippleColor)
    }

    /**
     * The same radius goes to all four corners of both the background shape and the ripple mask,
     * so the ripple clip keeps matching the fill.
     */
    fun setCornerRadius(size: Float) {
        backgroundDrawable.shapeDrawable?.let { shapeDrawable ->
            shapeDrawable.cornerSizes.setCornerRadii(size, size, size, size)
        }

        backgroundMaskDrawable.cornerSizes.setCornerRadii(size, size, size, size)
    }

    /**
     * Returns the icon Drawable of this button, or null if no icon is assigned.
     *
     * @return the drawable used as this button's icon
     * @attr prismIcon
     * @see setIcon
     */
    open fun getIcon(): Drawable? {
        return icon
    }

    /**
     * The check is by identity. A change passes true so the compound drawables are reinstalled,
     * then the layout is re-run so the offsets match the new drawable size.
     */
    open fun setIcon(icon: Drawable?) {
        if (this.icon !== icon) {
            this.icon = icon
            updateDisplayIcon(true)
            layoutDisplayIcon(measuredWidth, measuredHeight)
        }
    }

    open fun getIconDecoration(): Drawable? {
        return iconDecoration
    }

    open fun setIconDecoration(icon: Drawable?) {
        if (iconDecoration !== icon) {
            iconDecoration = icon
            updateDisplayIcon(true)
            layoutDisplayIcon(measuredWidth, measuredHeight)
        }
    }

    open fun getIconSize(): Int {
        return iconSize
    }

    /**
     * A new size rebuilds the drawable bounds and reinstalls the compound drawables. Setting it to
     * 0 goes back to the intrinsic size.
     */
    open fun setIconSize(@Dimension iconSize: Int) {
        if (this.iconSize != iconSize) {
            this.iconSize = iconSize
            updateDisplayIcon(true)
        }
    }

    open fun getIconDecorationSize(): Int {
        return iconDecorationSize
    }

    open fun setIconDecorationSize(@Dimension iconSize: Int) {
        if (this.iconDecorationSize != iconSize) {
            this.iconDecorationSize = iconSize
            updateDisplayIcon(true)
        }
    }

    open fun getIconTint(): ColorStateList? {
        return iconTint
    }

    /**
     * A tint change passes false, because the slot only has to be reset when the drawable placed
     * in it differs from the display icon.
     */
    open fun setIconTint(iconTint: ColorStateList?) {
        if (this.iconTint !== iconTint) {
            this.iconTint = iconTint
            updateDisplayIcon(false)
        }
    }

    open fun getIconTintMode(): PorterDuff.Mode? {
        return iconTintMode
    }

    open fun setIconTintMode(tintMode: PorterDuff.Mode?) {
        if (iconTintMode !== tintMode) {
            iconTintMode = tintMode
            updateDisplayIcon(false)
        }
    }

    /**
     * Runs in three steps: wrap and tint the icon and the decoration; choose or build displayIcon
     * with bounds at iconLeft/iconTop; then install it in a compound drawable slot. true always
     * reinstalls the drawables, while false reinstalls only when the slot for the current gravity
     * holds a different drawable.
     */
    fun updateDisplayIcon(needsIconReset: Boolean) {
        // Wrap and tint the icon.
        icon?.let { iconDrawable ->
            val tintedIcon = DrawableCompat.wrap(iconDrawable).mutate()
            DrawableCompat.setTintList(tintedIcon, iconTint)
            DrawableCompat.setTintMode(tintedIcon, iconTintMode)
            icon = tintedIcon
        }

        // Wrap and tint the decoration, and apply its ripple color.
        iconDecoration?.let { decoration ->
            var tintedDecoration = DrawableCompat.wrap(decoration).mutate()
            DrawableCompat.setTintList(tintedDecoration, iconDecorationTint)
            DrawableCompat.setTintMode(tintedDecoration, iconDecorationTintMode)

            val rippleColor = iconDecorationRippleColor
            // With a ripple color set, an existing RippleDrawable is recolored, and any other
            // decoration is wrapped in a new RippleDrawable below. Without one, an existing
            // RippleDrawable is made transparent.
            if (rippleColor != null) {
                if (tintedDecoration is RippleDrawable) {
                    tintedDecoration.setColor(rippleColor)

                    // see if this ripple needs masking for the default layer.
                    val maskingDrawable = tintedDecoration.findDrawableByLayerId(
                        android.R.id.mask
                    )

                    if (maskingDrawable != null) {
                        // find the first layer that isn't the mask layer.
                        var maskLayerDrawable: Drawable? = null
                        // Finds the first non-null layer whose id is not android.R.id.mask.
                        for (i in 0 until tintedDecoration.numberOfLayers) {
                            val layerDrawable = tintedDecoration.getDrawable(i)
                            if (layerDrawable != null &&
                                tintedDecoration.getId(i) != android.R.id.mask
                            ) {
                                maskLayerDrawable = layerDrawable
                                break
                            }
                        }
                        // a layer other than the mask was found, so the mask is tinted white.
                        if (maskLayerDrawable != null && maskLayerDrawable !== maskingDrawable) {
                            // Only when a content layer exists apart from the mask is the mask
                            // tinted white.
                            DrawableCompat.setTintList(
                                maskingDrawable,
                                ColorStateList.valueOf(Color.WHITE)
                            )
                        }
                    }
                } else {
                    // create ripple with the decoration as its content.
                    tintedDecoration = RippleDrawable(rippleColor, tintedDecoration, null)
                }
            } else if (tintedDecoration is RippleDrawable) {
                // Avoid any ripples
                tintedDecoration.setColor(ColorStateList.valueOf(Color.TRANSPARENT))
            }
            iconDecoration = tintedDecoration
        }

        val icon = this.icon
        val iconDecoration = this.iconDecoration
        if (iconDecoration == null) {
            // we only have ICON
            displayIcon = icon?.let { iconDrawable ->
                val iconWidth = if (iconSize <= 0) iconDrawable.intrinsicWidth else iconSize
                val iconHeight = if (iconSize <= 0) iconDrawable.intrinsicHeight else iconSize

                iconDrawable.setBounds(
                    this.iconLeft,
                    iconTop,
                    this.iconLeft + iconWidth,
                    iconTop + iconHeight
                )
                iconDrawable
            }
        } else if (icon == null) {
            // we only have an ICON decoration
            val iconDecorationWidth = if (iconDecorationSize <= 0) {
                iconDecoration.intrinsicWidth
            } else {
                iconDecorationSize
            }
            val iconDecorationHeight = if (iconDecorationSize <= 0) {
                iconDecoration.intrinsicHeight
            } else {
                iconDecorationSize
            }
            iconDecoration.setBounds(
                this.iconLeft,
                iconTop,
                this.iconLeft + iconDecorationWidth,
                iconTop + iconDecorationHeight
            )
            displayIcon = iconDecoration
        } else {
            // combine decoration and icon
            val currentDisplayIcon = displayIcon
            // The existing LayerDrawable is reused only when it holds exactly these two instances,
            // decoration in layer 0 drawn under icon in layer 1. Otherwise a new one is built.
            if (currentDisplayIcon is LayerDrawable &&
                currentDisplayIcon.numberOfLayers == 2 &&
                currentDisplayIcon.getDrawable(0) === iconDecoration &&
                currentDisplayIcon.getDrawable(1) === icon
            ) {
                // ref existing display image, just update.
                val decorationLayerSize = if (iconDecorationSize != 0) iconDecorationSize else -1
                val iconLayerSize = if (iconSize != 0) iconSize else -1
                currentDisplayIcon.setLayerSize(0, decorationLayerSize, decorationLayerSize)
                currentDisplayIcon.setLayerSize(1, iconLayerSize, iconLayerSize)
                currentDisplayIcon.setBounds(
                    this.iconLeft,
                    iconTop,
                    iconLeft + currentDisplayIcon.intrinsicWidth,
                    iconTop + currentDisplayIcon.intrinsicHeight
                )
            } else {
                // create the new display image LayerDrawable
                val displayIconLayer = LayerDrawable(
                    arrayOf(iconDecoration, icon)
                )

                // Sizes are set only when configured. Both layers are centered, so the smaller
                // drawable sits in the middle of the larger. The bounds then come from the
                // combined intrinsic size.
                if (iconDecorationSize != 0) {
                    displayIconLayer.setLayerSize(
                        0, iconDecorationSize, iconDecorationSize
                    )
                }

                if (iconSize != 0) {
                    displayIconLayer.setLayerSize(1, iconSize, iconSize)
                }

                displayIconLayer.setLayerGravity(0, Gravity.CENTER)
                displayIconLayer.setLayerGravity(1, Gravity.CENTER)
                displayIconLayer.setBounds(
                    this.iconLeft,
                    iconTop,
                    this.iconLeft + displayIconLayer.intrinsicWidth,
                    iconTop + displayIconLayer.intrinsicHeight
                )

                displayIcon = displayIconLayer
            }
        }
        if (needsIconReset) {
            // easy case when requesting full icon apply.
            applyCompoundDrawables()
        } else {
            // reset only when the compound drawable at the icon's position isn't the display icon
            val existingCompoundDrawables = TextViewCompat.getCompoundDrawablesRelative(this)
            val compoundDrawableStart = existingCompoundDrawables[0]
            val compoundDrawableTop = existingCompoundDrawables[1]
            val compoundDrawableEnd = existingCompoundDrawables[2]
            if (((iconGravity == IconGravity.START || iconGravity == IconGravity.TEXT_START) &&
                    compoundDrawableStart !== displayIcon) ||
                ((iconGravity == IconGravity.END || iconGravity == IconGravity.TEXT_END) &&
                    compoundDrawableEnd !== displayIcon) ||
                ((iconGravity == IconGravity.TOP || iconGravity == IconGravity.TEXT_TOP) &&
                    compoundDrawableTop !== displayIcon) ||
                (iconGravity == IconGravity.CENTER &&
                    compoundDrawableStart !== displayIcon)
            ) {
                // the compound drawable at the icon's position is out of date, requires reset
                applyCompoundDrawables()
            }
        }
    }

    /**
     * Assigns the value of [displayIcon] to the correct compound drawable position based
     * off of [iconGravity]. All other compound drawable positions will be null.
     */
    fun applyCompoundDrawables() {
        when (iconGravity) {
            IconGravity.START, IconGravity.TEXT_START -> {
                TextViewCompat.setCompoundDrawablesRelative(
                    this, displayIcon, null, null, null
                )
            }
            IconGravity.END, IconGravity.TEXT_END -> {
                TextViewCompat.setCompoundDrawablesRelative(
                    this, null, null, displayIcon, null
                )
            }
            IconGravity.TOP, IconGravity.TEXT_TOP -> {
                TextViewCompat.setCompoundDrawablesRelative(
                    this, null, displayIcon, null, null
                )
            }
            // A centered icon also lives in the start slot. Its horizontal position comes from
            // iconLeft, computed by layoutDisplayIcon.
            IconGravity.CENTER -> {
                TextViewCompat.setCompoundDrawablesRelative(
                    this, displayIcon, null, null, null
                )
            }
            else -> {
                // no default needed.
            }
        }
    }

    /**
     * Records what the caller passed. Null means the text is derived from checkedState and the
     * strategy on API 30 and later, while any other value, including an empty string, is passed
     * straight through.
     */
    override fun setStateDescription(stateDescription: CharSequence?) {
        this.stateDescription = stateDescription
        if (stateDescription == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                super.setStateDescription(
                    if (checkedState) {
                        this.stateDescriptionHolder.descriptionStrategy.getLabel(this)
                    } else {
                        stateDescriptionHolder.descriptionStrategy.getDescription(this)
                    }
                )
            }
        } else {
            super.setStateDescription(stateDescription)
        }
    }

    /**
     * Sets a View's description strategy used to set the view's state description.
     * This description is used by screen readers to provide more context about the view.
     */
    fun setStateDescriptionStrategy(strategy: ViewLabelProvider) {
        stateDescriptionHolder.descriptionStrategy = strategy
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Goes through the override above, so a checkable button gets its text re-derived from
            // the new strategy, while a non-checkable one is cleared with an empty string.
            setStateDescription(
                if (checkableState) {
                    null // is "is checked" / "is not checked" description
                } else {
                    ""
                }
            )
        }
    }

    override fun setTextAlignment(textAlignment: Int) {
        super.setTextAlignment(textAlignment)
        // A new alignment changes which TEXT_* cases need an offset, so the icon is repositioned.
        layoutDisplayIcon(measuredWidth, measuredHeight) // in case the text width/height/alignment have changed
    }

    override fun setTextAppearance(resId: Int) {
        // The platform appearance is applied first, then applyTextAppearanceResource, then
        // styleHelper is told.
        super.setTextAppearance(resId)
        applyTextAppearanceResource(resId)
        styleHelper.onTextAppearanceChanged()
    }

    fun setFillColor(fillColor: Int) {
        // Both setFillColor overloads are aliases that route to setBackgroundColor, which only
        // affects a MaterialShapeDrawable fill.
        setBackgroundColor(fillColor)
    }

    fun setFillColor(fillColor: ColorStateList?) {
        setBackgroundColor(fillColor)
    }

    open fun getIconPadding(): Int {
        return iconPadding
    }

    /**
     * Updates only the stored value and compoundDrawablePadding. No new icon layout is started
     * here.
     */
    open fun setIconPadding(@Dimension iconPadding: Int) {
        if (this.iconPadding != iconPadding) {
            this.iconPadding = iconPadding
            compoundDrawablePadding = iconPadding
        }
    }

    open fun getIconGravity(): Int {
        return iconGravity
    }

    open fun setIconGravity(@IconGravity iconGravity: Int) {
        // A new gravity triggers a new layout. updateDisplayIcon(false) moves the drawable into
        // the new slot when layoutDisplayIcon reaches an update call and the slot holds a
        // different drawable.
        if (this.iconGravity != iconGravity) {
            this.iconGravity = iconGravity
            layoutDisplayIcon(measuredWidth, measuredHeight)
        }
    }

    open fun getIconDecorationTint(): ColorStateList? {
        return iconDecorationTint
    }

    open fun setIconDecorationTint(iconDecorationTint: ColorStateList?) {
        if (this.iconDecorationTint !== iconDecorationTint) {
            this.iconDecorationTint = iconDecorationTint
            updateDisplayIcon(false)
        }
    }

    open fun getIconDecorationTintMode(): PorterDuff.Mode? {
        return iconDecorationTintMode
    }

    open fun setIconDecorationTintMode(tintMode: PorterDuff.Mode?) {
        if (iconDecorationTintMode !== tintMode) {
            iconDecorationTintMode = tintMode
            updateDisplayIcon(false)
        }
    }

    /**
     * The int overload wraps the color in a single-color list and routes it through the
     * ColorStateList version.
     */
    open fun setIconDecorationRippleColor(@ColorInt iconDecorationRippleColor: Int) {
        setIconDecorationRippleColor(ColorStateList.valueOf(iconDecorationRippleColor))
    }

    /**
     * A change is detected by identity and re-runs the tinting and ripple step. Passing null turns
     * an existing RippleDrawable decoration transparent.
     */
    open fun setIconDecorationRippleColor(iconDecorationRippleColor: ColorStateList?) {
        if (this.iconDecorationRippleColor !== iconDecorationRippleColor) {
            this.iconDecorationRippleColor = iconDecorationRippleColor
            updateDisplayIcon(false)
        }
    }

    open fun setIconResource(@DrawableRes resId: Int) {
        // A resource id of 0 clears the icon. Any other id is loaded with no theme.
        if (resId == 0) {
            setIcon(null)
            return
        }
        setIcon(ResourcesCompat.getDrawable(getContext().resources, resId, null))
    }

    override fun setLineHeight(@Px lineHeight: Int) {
        // TextViewCompat sets the line height the same way on every API level that AppCompat
        // supports.
        TextViewCompat.setLineHeight(this, lineHeight)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        // Listeners aren't supported; the call is ignored.
    }

    /**
     * With SOURCE retention, the annotation exists only for lint and compile-time checks on int
     * parameters, so setIconGravity still accepts any int at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(
        IconGravity.START, IconGravity.TEXT_START, IconGravity.END,
        IconGravity.TEXT_END, IconGravity.TOP, IconGravity.TEXT_TOP,
        IconGravity.CENTER
    )
    annotation class IconGravity {
        companion object {
            /** At the start of the view.  */
            const val START: Int = 0

            /** At the start of the text.  */
            const val TEXT_START: Int = 1

            /** At the end of the view.  */
            const val END: Int = 2

            /** At the end of the text.  */
            const val TEXT_END: Int = 3

            /** Above the text, aligned with the top edge of the view.  */
            const val TOP: Int = 4

            /** Above the text, centered vertically together with it.  */
            const val TEXT_TOP: Int = 5

            /** Centered horizontally in the view.  */
            const val CENTER: Int = 6
        }
    }
}

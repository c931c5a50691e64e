/*
 * Provides a text view that applies the prism text appearance from its attributes and on each
 * setTextAppearance call. It can also take a rounded background built from its attributes, and it
 * can carry a role description that is announced for clickable text. The context is wrapped by
 * wrapWithThemeOverlay with the ZMPrismTextView style before AppCompatTextView sees it. Background
 * resources and resource-id compound drawables are routed to helper objects bound to this view.
 */
package us.zoom.prism.text

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityNodeInfo

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.widget.TextViewCompat

import com.belrozo.whiteboard.R

import us.zoom.whiteboard.CompoundDrawableHelper
import us.zoom.whiteboard.DrawableBackgroundHolder
import us.zoom.whiteboard.applyTextAppearance
import us.zoom.whiteboard.applyTextAppearanceResource
import us.zoom.whiteboard.createRoundedDrawable
import us.zoom.whiteboard.setBackgroundKeepingPadding
import us.zoom.whiteboard.wrapWithThemeOverlay

/**
 * TextView which applies the prism text appearance from attributes and from setTextAppearance.
 *
 * ZMPrismTextView also allows setting a background set in attributes.
 *
 * Attr descriptions:
 *
 * @attr R.attr#prismAccessibilityClickRole Role description used in talkback mode when the textview is clickable.
 */
open class ZMPrismTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.ZMPrismTextViewStyle
) : AppCompatTextView(
    context.wrapWithThemeOverlay(attrs, defStyleAttr, R.style.ZMPrismTextView), attrs, defStyleAttr
) {

    private val backgroundHelper = DrawableBackgroundHolder(this)
    /**
     * Internal rather than private, so code elsewhere in this module can reach the compound
     * drawable helper.
     */
    internal val compoundDrawableHelper = CompoundDrawableHelper(this)
    /**
     * Public and mutable; it is read each time accessibility info is built, so a later assignment
     * applies from the next build.
     */
    var accessibilityClickRole: String? = null

    init {
        applyTextAppearance(attrs, defStyleAttr)

        // The background is replaced only when createRoundedDrawable returns a drawable; on null,
        // the view keeps whatever background it already has.
        context.createRoundedDrawable(attrs, defStyleAttr)?.let {
            setBackgroundKeepingPadding(it)
        }

        val a =
            context.obtainStyledAttributes(
                attrs, intArrayOf(R.attr.prismAccessibilityClickRole), defStyleAttr, 0
            )
        // Index 0 refers to the single attribute in the requested array; the result is null when
        // the attribute is not set.
        accessibilityClickRole = a.getString(0)
        // Recycled immediately after the one read, because the TypedArray must not be used once it
        // is returned.
        a.recycle()
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        val wrapper = AccessibilityNodeInfoCompat.wrap(info)
        // for talkback mode, clickable UI announces the click role as its role description
        if (!accessibilityClickRole.isNullOrEmpty() && isClickable && hasOnClickListeners()) {
            wrapper.roleDescription = accessibilityClickRole
        }
        // The role description is written through the compat wrapper before the superclass fills
        // in the remaining node fields.
        super.onInitializeAccessibilityNodeInfo(info)
    }

    override fun setBackgroundResource(resid: Int) {
        backgroundHelper.applyBackground(resid)
    }

    final override fun setCompoundDrawablesRelativeWithIntrinsicBounds(
        start: Int, top: Int, end: Int, bottom: Int
    ) {
        compoundDrawableHelper.setRelativeIntrinsicBounds(start, top, end, bottom)
    }

    final override fun setCompoundDrawablesWithIntrinsicBounds(
        left: Int, top: Int, right: Int, bottom: Int
    ) {
        compoundDrawableHelper.setIntrinsicBounds(left, top, right, bottom)
    }

    override fun setLineHeight(lineHeight: Int) {
        TextViewCompat.setLineHeight(this, lineHeight)
    }

    override fun setTextAppearance(resid: Int) {
        super.setTextAppearance(resid)
        applyTextAppearanceResource(resid)
    }
}

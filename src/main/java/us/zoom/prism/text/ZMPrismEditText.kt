/*
 * Provides an editable text field that applies the prism text appearance, once from its attributes
 * at creation and again on each setTextAppearance call. The context handed to AppCompatEditText is
 * first passed through wrapWithThemeOverlay with the ZMPrismEditText style, and
 * ZMPrismEditTextStyle is the default style attribute. Background resources and resource-id
 * compound drawables go to helper objects bound to this view instead of the superclass.
 */
package us.zoom.prism.text

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.TextViewCompat

import com.belrozo.whiteboard.R

import us.zoom.whiteboard.CompoundDrawableHelper
import us.zoom.whiteboard.DrawableBackgroundHolder
import us.zoom.whiteboard.applyTextAppearance
import us.zoom.whiteboard.applyTextAppearanceResource
import us.zoom.whiteboard.wrapWithThemeOverlay

/**
 * EditText which applies the prism text appearance from attributes and from setTextAppearance.
 */
open class ZMPrismEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.ZMPrismEditTextStyle
) : AppCompatEditText(
    context.wrapWithThemeOverlay(attrs, defStyleAttr, R.style.ZMPrismEditText), attrs, defStyleAttr
) {

    private val backgroundHelper = DrawableBackgroundHolder(this)
    private val compoundDrawableHelper = CompoundDrawableHelper(this)

    init {
        applyTextAppearance(attrs, defStyleAttr)
    }

    override fun setBackgroundResource(resid: Int) {
        backgroundHelper.applyBackground(resid)
    }

    /**
     * Final, so subclasses cannot bypass the helper; only the resource-id overloads are
     * intercepted here.
     */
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

    /**
     * The superclass applies the resource first, so the prism extension's values are applied after
     * the framework's.
     */
    override fun setTextAppearance(resid: Int) {
        super.setTextAppearance(resid)
        applyTextAppearanceResource(resid)
    }
}

/*
 * TextView extensions that forward to TextAppearanceUtils, plus applyFontWeight, which rebuilds
 * the typeface at a numeric weight.
 */
package us.zoom.whiteboard

import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

fun TextView.applyFontWeight(weightValue: Int) {
    // A null typeface counts as style 0, so the result is upright; italic carries over only from
    // ITALIC or BOLD_ITALIC.
    val style = typeface?.style ?: 0
    val isItalic = style == Typeface.ITALIC || style == Typeface.BOLD_ITALIC
    typeface = TypefaceUtil.createTypeface(weightValue, isItalic)
}

fun TextView.applyTextAppearance(attrs: AttributeSet?, defStyleAttr: Int) =
    TextAppearanceUtils.applyTextAppearance(this, attrs, defStyleAttr)

fun TextView.applyTextAppearanceResource(textAppearanceResId: Int) =
    TextAppearanceUtils.applyTextAppearanceResource(this, textAppearanceResId)

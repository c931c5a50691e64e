/*
 * Builds a background drawable from the rounded-drawable style attributes of a view's attribute
 * set and default style. It returns null when no shape attribute and no ripple color is given.
 * When only shape attributes apply it returns a rounded drawable, and when a ripple color list
 * also resolves it wraps that drawable in a ripple.
 */
package us.zoom.whiteboard

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.core.content.res.ResourcesCompat

import com.belrozo.whiteboard.R

internal fun Context.createRoundedDrawable(attrs: AttributeSet?, defStyleAttr: Int): Drawable? {
    val styled = obtainStyledAttributes(
        attrs,
        R.styleable.ZMPrismRoundedDrawable,
        defStyleAttr,
        0,
    )
    // Only the presence of each attribute is checked here; the values are not read, since attrs
    // and defStyleAttr are handed on to the rounded drawable below.
    val allCorners = styled.hasValue(R.styleable.ZMPrismRoundedDrawable_prismCornerRadius)
    val topLeft = styled.hasValue(R.styleable.ZMPrismRoundedDrawable_prismCornerRadiusTopLeft)
    val topRight = styled.hasValue(R.styleable.ZMPrismRoundedDrawable_prismCornerRadiusTopRight)
    val bottomLeft =
        styled.hasValue(R.styleable.ZMPrismRoundedDrawable_prismCornerRadiusBottomLeft)
    val bottomRight =
        styled.hasValue(R.styleable.ZMPrismRoundedDrawable_prismCornerRadiusBottomRight)
    val fillColor = styled.hasValue(R.styleable.ZMPrismRoundedDrawable_prismFillColor)
    val strokeWidth = styled.hasValue(R.styleable.ZMPrismRoundedDrawable_prismStrokeWidth)
    val strokeColor = styled.hasValue(R.styleable.ZMPrismRoundedDrawable_prismStrokeColor)
    val rippleColorResId =
        styled.getResourceId(R.styleable.ZMPrismRoundedDrawable_prismRippleColor, 0)
    // Recycled once every value needed here has been read, because the typed array is pooled and
    // must not be used after this.
    styled.recycle()
    val requireBackdrop =
        allCorners || topLeft || topRight || bottomLeft || bottomRight || fillColor || strokeWidth || strokeColor

    // For example, a view that sets only prismRippleColor still gets a rounded drawable built from
    // the same attributes, wrapped in a ripple.
    return if (!requireBackdrop && rippleColorResId == 0) {
        null
    } else {
        val backdrop = PrismRoundedDrawable(
            context = this,
            attributeSet = attrs,
            defStyleAttr = defStyleAttr,
            defStyleRes = 0,
        )
        if (rippleColorResId != 0) {
            val colorStateList =
                ResourcesCompat.getColorStateList(resources, rippleColorResId, null)
            // When the color list lookup gives null, the ripple is dropped and the plain rounded
            // drawable is returned.
            if (colorStateList != null) {
                RippleCornerDrawable(colorStateList, backdrop, backdrop)
            } else {
                backdrop
            }
        } else {
            backdrop
        }
    }
}

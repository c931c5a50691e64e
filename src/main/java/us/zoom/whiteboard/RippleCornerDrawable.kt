/*
 * A ripple drawable that reports its four corner radii from the shape drawable's resolved corner
 * sizes, so they can be read through CornerShapeDrawable. Every radius is 0 when no shape drawable
 * was given.
 */
package us.zoom.whiteboard

import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable

class RippleCornerDrawable(
    color: ColorStateList,
    val shapeDrawable: PrismRoundedDrawable?,
    maskDrawable: PrismRoundedDrawable?
) : RippleDrawable(color, shapeDrawable, maskDrawable), CornerShapeDrawable {
    /**
     * The value is read on each access, so later changes to the shape's corners show up without
     * rebuilding this drawable.
     */
    override val topLeftRadius: Float
        get() = if (shapeDrawable != null) shapeDrawable.cornerSizes.resolvedTopLeft else 0f
    override val bottomLeftRadius: Float
        get() = if (shapeDrawable != null) shapeDrawable.cornerSizes.resolvedBottomLeft else 0f
    override val topRightRadius: Float
        get() = if (shapeDrawable != null) shapeDrawable.cornerSizes.resolvedTopRight else 0f
    override val bottomRightRadius: Float
        get() = if (shapeDrawable != null) shapeDrawable.cornerSizes.resolvedBottomRight else 0f
}

/*
 * A MaterialShapeDrawable with rounded corners whose four sizes live in a ShapeCornerDelegate.
 * Bounds changes feed the new width and height to clampRadii, and the delegate's change listener
 * turns its resolved corners into a new shape model and redraws. The attribute constructor first
 * reads fill color (falling back to a color resource), stroke width and stroke color, then lets
 * the delegate load corner attributes. The corner getters report the delegate's plain corner
 * values, not the resolved ones the shape model is built from.
 */
package us.zoom.whiteboard

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel

import com.belrozo.whiteboard.R

class PrismRoundedDrawable : MaterialShapeDrawable, CornerSizeProvider {
    internal val cornerSizes: ShapeCornerDelegate

    constructor() : super() {
        this.cornerSizes = ShapeCornerDelegate()
        // The shape model is rebuilt from the four resolved corners only when none waits for a size
        // (an UNSET corner is resolved by clampRadii); the drawable is redrawn on every change.
        cornerSizes.cornerChangeListener = { shouldShare: Boolean ->
            if (!shouldShare) {
                setShapeAppearanceModel(
                    ShapeAppearanceModel.builder()
                        .setTopLeftCorner(CornerFamily.ROUNDED, cornerSizes.resolvedTopLeft)
                        .setTopRightCorner(CornerFamily.ROUNDED, cornerSizes.resolvedTopRight)
                        .setBottomLeftCorner(CornerFamily.ROUNDED, cornerSizes.resolvedBottomLeft)
                        .setBottomRightCorner(CornerFamily.ROUNDED, cornerSizes.resolvedBottomRight)
                        .build()
                )
            }

            invalidateSelf()
        }

        // White is the fill until the attribute constructor replaces it.
        fillColor = ColorStateList.valueOf(Color.WHITE)
    }

    internal constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : this() {
        // Values come from the attribute set first, then the default style attribute, then the
        // default style resource.
        val array = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.ZMPrismRoundedDrawable,
            defStyleAttr,
            defStyleRes
        )

        val fillColor = array.getColorStateList(R.styleable.ZMPrismRoundedDrawable_prismFillColor)
            ?: ContextCompat.getColorStateList(context, R.color.fill_fill_default)
        // Stroke width is 0 when the attribute is absent; the stroke color may be null.
        val strokeWidth = array.getDimension(
            R.styleable.ZMPrismRoundedDrawable_prismStrokeWidth,
            0.0f
        )
        val strokeColor = array.getColorStateList(R.styleable.ZMPrismRoundedDrawable_prismStrokeColor)

        // All values are copied out before recycling, since a recycled TypedArray must not be
        // read.
        array.recycle()

        this.fillColor = fillColor
        setStroke(strokeWidth, strokeColor)

        // Runs after this() has installed the change listener, so any corner change it causes is
        // already handled.
        cornerSizes.loadAttributes(context, attributeSet, defStyleAttr, defStyleRes)
    }

    /**
     * Returns topLeft, not resolvedTopLeft, which the shape model uses.
     */
    override fun getTopLeftCornerSize(): Float {
        return cornerSizes.topLeft
    }

    override fun getBottomLeftCornerSize(): Float {
        return cornerSizes.bottomLeft
    }

    override fun getTopRightCornerSize(): Float {
        return cornerSizes.topRight
    }

    override fun getBottomRightCornerSize(): Float {
        return cornerSizes.bottomRight
    }

    public override fun onBoundsChange(bounds: Rect) {
        // The base class handles the bounds first; then clampRadii gets the size, e.g. bounds of
        // 200 by 80 pass 200 and 80.
        super.onBoundsChange(bounds)
        cornerSizes.clampRadii(bounds.width(), bounds.height())
    }
}

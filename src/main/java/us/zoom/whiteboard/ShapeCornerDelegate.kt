/*
 * Holds four corner radii for a shape in two layers: the requested values and the resolved values.
 * Radii come from styled XML attributes through loadAttributes, or directly through
 * setCornerRadii, which copies the requested values into the resolved ones. A corner equal to
 * UNSET (-1) is a placeholder that clampRadii later replaces with half the shorter side, once a
 * size is known. The optional listener is told about changes, with true meaning that some corner
 * is still UNSET.
 */
package us.zoom.whiteboard

import android.content.Context
import android.util.AttributeSet
import com.belrozo.whiteboard.R

class ShapeCornerDelegate {
    var resolvedTopLeft: Float = 0f
        get() = field

    var resolvedTopRight: Float = 0f
        get() = field

    var resolvedBottomLeft: Float = 0f
        get() = field

    var resolvedBottomRight: Float = 0f
        get() = field

    var topLeft: Float = 0f
    var topRight: Float = 0f
    var bottomLeft: Float = 0f
    var bottomRight: Float = 0f

    /**
     * Receives true from setCornerRadii when any corner is UNSET and false otherwise. It also
     * receives false after clampRadii has resolved the unset corners.
     */
    var cornerChangeListener: ((Boolean) -> Unit)? = null
        get() = field
        set(value) { field = value }

    fun loadAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.ZMPrismShapeDelegate,
            defStyleAttr,
            defStyleRes
        ).run {
            // -10 is the default when the attribute is absent. It is neither a valid radius nor
            // UNSET, so an absent uniform radius selects the per-corner branch below.
            val cornerRadius = getLayoutDimension(
                R.styleable.ZMPrismShapeDelegate_prismCornerRadius,
                -10
            ).toFloat()
            val cornerRadiusTopLeft = getLayoutDimension(
                R.styleable.ZMPrismShapeDelegate_prismCornerRadiusTopLeft,
                -10
            ).toFloat()
            val cornerRadiusTopRight = getLayoutDimension(
                R.styleable.ZMPrismShapeDelegate_prismCornerRadiusTopRight,
                -10
            ).toFloat()
            val cornerRadiusBottomLeft = getLayoutDimension(
                R.styleable.ZMPrismShapeDelegate_prismCornerRadiusBottomLeft,
                -10
            ).toFloat()
            val cornerRadiusBottomRight = getLayoutDimension(
                R.styleable.ZMPrismShapeDelegate_prismCornerRadiusBottomRight,
                -10
            ).toFloat()
            // The typed array is recycled only after every value has been copied into locals.
            recycle()

            // A uniform radius wins when it is 0 or more, or exactly UNSET. An absent one (-10)
            // falls through to the four per-corner attributes, each of which may itself be -10.
            if (cornerRadius >= 0 || isUnset(cornerRadius)) {
                setCornerRadii(
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius
                )
            } else {
                setCornerRadii(
                    cornerRadiusTopLeft,
                    cornerRadiusTopRight,
                    cornerRadiusBottomLeft,
                    cornerRadiusBottomRight
                )
            }
        }
    }

    fun setCornerRadii(
        topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float
    ) {
        this.topLeft = topLeft
        this.topRight = topRight
        this.bottomLeft = bottomLeft
        this.bottomRight = bottomRight
        // The resolved values start equal to the requested ones, so UNSET corners stay at -1 here
        // until clampRadii runs.
        resolvedTopLeft = topLeft
        resolvedTopRight = topRight
        resolvedBottomLeft = bottomLeft
        resolvedBottomRight = bottomRight

        if (cornerChangeListener != null) {
            val isCornerUnset = isUnset(topLeft) || isUnset(this.topRight) ||
                    isUnset(this.bottomLeft) || isUnset(this.bottomRight)
            cornerChangeListener?.invoke(isCornerUnset)
        }
    }

    fun clampRadii(width: Int, height: Int) {
        // When no corner is UNSET, nothing changes and the listener is not called, so the resolved
        // values stay as setCornerRadii left them.
        if (isUnset(topLeft) || isUnset(topRight) || isUnset(bottomLeft)
            || isUnset(bottomRight)
        ) {
            // Half the shorter side is used: width 200 and height 80 give 40f for each UNSET
            // corner, while corners that are set keep their values.
            val maxRadius = width.coerceAtMost(height) / 2f
            val topLeftValue = (if (isUnset(topLeft)) maxRadius else topLeft)
            val topRightValue = (if (isUnset(topRight)) maxRadius else topRight)
            val bottomLeftValue = (if (isUnset(bottomLeft)) maxRadius else bottomLeft)
            val bottomRightValue = (if (isUnset(bottomRight)) maxRadius else bottomRight)
            resolvedTopLeft = topLeftValue
            resolvedTopRight = topRightValue
            resolvedBottomLeft = bottomLeftValue
            resolvedBottomRight = bottomRightValue

            cornerChangeListener?.invoke(false)
        }
    }

    companion object {
        const val UNSET = -1f
        fun isUnset(value: Float): Boolean {
            // Float.compare matches exactly, so only -1f counts; values such as -10 or -2 are not
            // UNSET.
            return java.lang.Float.compare(UNSET, value) == 0
        }
    }
}

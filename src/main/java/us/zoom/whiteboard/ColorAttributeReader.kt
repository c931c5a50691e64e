/*
 * Reads a color from a styled attribute array and falls back to a color resource when the
 * attribute is unset.
 */
package us.zoom.whiteboard

import android.content.Context
import android.content.res.TypedArray
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StyleableRes

object ColorAttributeReader {
    @ColorInt
    fun resolveColor(context: Context, attributes: TypedArray, @StyleableRes attrIndex: Int, @ColorRes defaultResId: Int): Int {
        // The fallback is resolved before the lookup, so defaultResId must be a valid color
        // resource even when the attribute is set.
        return attributes.getColor(attrIndex, context.getColor(defaultResId))
    }
}

/*
 * Wraps an AppCompat image button so that background resource ids go to a
 * DrawableBackgroundHolder, while image resource ids are turned into drawables here and set on the
 * view held by an ImageViewHolder.
 */
package us.zoom.prism.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.res.ResourcesCompat
import us.zoom.whiteboard.DrawableBackgroundHolder
import us.zoom.whiteboard.ImageViewHolder

class ZMPrismImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    // Background resource handling
    private val backgroundDelegate = DrawableBackgroundHolder(this)
    // Image resource handling
    private val imageDelegate = ImageViewHolder(this)

    override fun setBackgroundResource(resId: Int) {
        backgroundDelegate.applyBackground(resId)
    }

    override fun setImageResource(resId: Int) {
        // A zero id clears the image. Any other id is loaded through ResourcesCompat with a null
        // theme, so the drawable is inflated without a theme.
        if (resId != 0) {
            imageDelegate.view.setImageDrawable(
                ResourcesCompat.getDrawable(imageDelegate.view.context.resources, resId, null)
            )
        } else {
            imageDelegate.view.setImageDrawable(null)
        }
    }
}

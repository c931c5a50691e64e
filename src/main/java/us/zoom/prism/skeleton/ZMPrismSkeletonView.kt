package us.zoom.prism.skeleton

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.core.content.res.ResourcesCompat

import com.belrozo.whiteboard.R

import us.zoom.prism.image.ZMPrismImageView

/**
 * Skeleton View which is used to display empty placeholders with solid color background.
 *
 * The composition is:
 * ZMPrismImageView to show empty background
 */
class ZMPrismSkeletonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ZMPrismImageView(context, attrs, defStyleAttr) {

    init {
        // Calls super directly, since this class's own setImageDrawable ignores every call; the
        // subtle neutral fill is set only here.
        super.setImageDrawable(
            ColorDrawable(
                ResourcesCompat.getColor(
                    context.resources, R.color.fill_fill_subtle_neutral, null
                )
            )
        )
    }

    /**
     * Both image setters drop their argument, so the placeholder fill cannot be replaced after
     * construction.
     */
    override fun setImageDrawable(drawable: Drawable?) = Unit //do nothing
    override fun setImageResource(resId: Int) = Unit //do nothing

}

/*
 * A base view whose setBackgroundResource passes the resource id to a DrawableBackgroundHolder
 * bound to this view, instead of letting View apply it. Subclasses reach that same holder through
 * backgroundDelegate.
 */
package us.zoom.prism.baseview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import us.zoom.whiteboard.DrawableBackgroundHolder

open class ZMPrismView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : View(context, attrs, defStyleAttr, defStyleRes) {

    protected val backgroundDelegate: DrawableBackgroundHolder = DrawableBackgroundHolder(
        this
    )

    override fun setBackgroundResource(backgroundResId: Int) {
        this.backgroundDelegate.applyBackground(backgroundResId)
    }

}

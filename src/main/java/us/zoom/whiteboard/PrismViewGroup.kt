package us.zoom.whiteboard

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/** Base of the kit's own view groups: the prism rounded background from the attributes, as the other prism layouts. */
abstract class PrismViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {
    init {
        context.createRoundedDrawable(attrs, defStyle)?.let { setBackgroundKeepingPadding(it) }
    }
}

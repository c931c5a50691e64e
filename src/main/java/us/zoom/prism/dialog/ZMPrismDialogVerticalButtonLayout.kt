/*
 * A button layout that is always vertical: orientation is fixed in init, and any orientation
 * listener is invoked as soon as it is set.
 */
package us.zoom.prism.dialog

import android.content.Context
import android.util.AttributeSet

import us.zoom.prism.layout.ZMPrismLinearLayout
import us.zoom.whiteboard.Callback
import us.zoom.whiteboard.OrientationAware

internal class ZMPrismDialogVerticalButtonLayout(context: Context, attrs: AttributeSet?):
    ZMPrismLinearLayout(context, attrs),
    OrientationAware {

    init {
        orientation = VERTICAL
    }

    override fun setOrientationChangeListener(value: Callback?) {
        value?.onEvent()
    }
}

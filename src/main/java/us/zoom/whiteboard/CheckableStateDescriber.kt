package us.zoom.whiteboard

import android.view.View

/** State texts of a checkable view; as a ViewLabelProvider the label is the checked text. */
interface CheckableStateDescriber : ViewLabelProvider {
    fun getCheckedDescription(view: View): String

    fun getNotCheckedDescription(view: View): String

    override fun getLabel(view: View): String = getCheckedDescription(view)

    override fun getDescription(view: View): String = getNotCheckedDescription(view)
}

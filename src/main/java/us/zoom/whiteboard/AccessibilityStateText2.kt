/*
 * Supplies a view's accessibility label from the selected string resource and its description from
 * the not-selected one.
 */
package us.zoom.whiteboard

import android.view.View
import com.belrozo.whiteboard.R

object AccessibilityStateText2 : ViewLabelProvider {
    override fun getLabel(view: View) = view.context.getString(R.string.zm_prism_acc_selected)

    override fun getDescription(view: View) =
        view.context.getString(R.string.zm_prism_acc_not_selected)
}

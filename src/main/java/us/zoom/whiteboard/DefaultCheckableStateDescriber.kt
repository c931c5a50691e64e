/*
 * Gives the accessibility text for a checkable view's checked and not-checked states, read from
 * the view's own context.
 */
package us.zoom.whiteboard

import android.view.View
import com.belrozo.whiteboard.R

/**
 * Holds no state, so this one instance serves every view.
 */
object DefaultCheckableStateDescriber : CheckableStateDescriber {

    override fun getCheckedDescription(view: View): String {
        return view.context.getString(R.string.zm_prism_acc_checked)
    }

    override fun getNotCheckedDescription(view: View): String {
        return view.context.getString(R.string.zm_prism_acc_not_checked)
    }
}

package us.zoom.whiteboard

import android.content.DialogInterface
import us.zoom.prism.topbar.ZMPrismDefaultTopBar

/** The hybrid pages' default dialog; its top bar's back button closes it through DismissActionListener. */
class UniteDefaultDialog {
    class DismissActionListener(val owner: DialogInterface) : ZMPrismDefaultTopBar.ActionListener {
        override fun onBackClick() = owner.dismiss()
    }
}

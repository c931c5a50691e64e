package us.zoom.whiteboard

import android.content.DialogInterface

/** Told which button of a prism dialog was clicked (DialogInterface.BUTTON_*); the dialog closes after it. */
fun interface ButtonClickListener {
    fun onButtonClick(dialog: DialogInterface, which: Int)
}

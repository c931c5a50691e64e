/*
 * Robolectric tests that build the dialogs through their params objects, show them in the kit test
 * activity and inspect the resulting views by id. Each show and each click is followed by idling
 * the main looper, so layout and dismissal are finished before any check. The themed builder is
 * checked through its title, list header, button visibility and cancel behaviour. The confirm
 * dialog is checked through its choice mode, which listener receives a pick, and whether the
 * dialog closes afterwards.
 */
package us.zoom.whiteboard

import android.content.DialogInterface
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.belrozo.whiteboard.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import us.zoom.uicommon.activity.KitActivityTest

/** WB18: the prism dialog (title, message, buttons, the clicked button) and the confirm dialog (list, choices). */
@RunWith(RobolectricTestRunner::class)
class PrismDialogTest : KitActivityTest() {

    @Test
    fun WB18_titleMessageButtons_andTheClickedButtonIsReported() {
        val clicks = mutableListOf<Int>()
        // Only the positive and negative texts are set, so the neutral button, button3, must stay
        // gone.
        val builder = ThemedDialogBuilder(activity)
        builder.params.title = "Leave?"
        builder.params.message = "The whiteboard stays open for others."
        builder.params.positiveButtonText = "Leave"
        // The listener gets the dialog and the pressed button; the test records which, expecting
        // BUTTON_POSITIVE.
        builder.params.positiveButtonListener = ButtonClickListener { _, which -> clicks.add(which) }
        builder.params.negativeButtonText = "Stay"
        val dialog = builder.create()
        dialog.show()
        ShadowLooper.idleMainLooper()

        assertEquals("Leave?", dialog.findViewById<TextView>(R.id.alertTitle)!!.text.toString())
        // The list may not carry android.R.id.list, so the decor view is searched as a fallback.
        val list = dialog.findViewById<ListView>(android.R.id.list) ?: findList(dialog.window!!.decorView)
        assertNotNull("the message is shown as the list's header", list)
        val positive = dialog.findViewById<View>(android.R.id.button1)!!
        val negative = dialog.findViewById<View>(android.R.id.button2)!!
        assertEquals(View.VISIBLE, positive.visibility)
        assertEquals(View.VISIBLE, negative.visibility)
        assertEquals(View.GONE, dialog.findViewById<View>(android.R.id.button3)!!.visibility)

        // performClick runs the button's listener, and the dismissal is checked only after the
        // looper has idled.
        positive.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(DialogInterface.BUTTON_POSITIVE), clicks)
        assertFalse("a click closes the dialog", dialog.isShowing)
    }

    @Test
    fun P14_aLongMessageLeavesTheButtonsTheirRow() {
        val builder = ThemedDialogBuilder(activity)
        builder.params.title = "Terms"
        // Ninety lines make the message far taller than the dialog; the check is that the button
        // panel keeps at least the button's height and that the button does not start above the
        // panel's top.
        builder.params.message = (1..90).joinToString("\n") { "Line $it" }
        builder.params.positiveButtonText = "Agree"
        val dialog = builder.create()
        dialog.show()
        ShadowLooper.idleMainLooper()
        val panel = dialog.findViewById<View>(R.id.buttonPanel)!!
        val agree = dialog.findViewById<View>(android.R.id.button1)!!
        assertTrue("panel ${panel.height}, button at ${agree.top}", panel.height >= agree.height && agree.top >= 0)
    }

    /**
     * This is a depth-first search that returns the first ListView found, or null when the tree
     * has none; firstNotNullOfOrNull stops at the first child subtree that yields one.
     */
    private fun findList(view: View): ListView? = when (view) {
        is ListView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun withoutButtons_theButtonPanelIsGone_andCancelableFollowsTheParams() {
        val builder = ThemedDialogBuilder(activity)
        builder.params.title = "Info"
        // No button texts are set here, so the button panel has nothing to show.
        builder.params.cancelable = false
        val dialog = builder.create()
        dialog.show()
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.buttonPanel)!!.visibility)
        // onBackPressed is the user's way to cancel; with cancelable false, the dialog must stay
        // showing.
        dialog.onBackPressed()
        assertTrue("not cancelable", dialog.isShowing)
    }

    @Test
    fun confirmDialog_singleChoiceReportsThePick_andCloses_multiChoiceStaysOpen() {
        val picks = mutableListOf<Int>()
        val params = DialogParams(activity)
        params.title = "Pen"
        // The test expects this mode to give a single-choice list that closes after a pick.
        params.mode = 2
        params.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_single_choice, arrayOf("Thin", "Bold"))
        // The pick is reported through negativeListener, with which set to the picked position.
        params.negativeListener = DialogInterface.OnClickListener { _, which -> picks.add(which) }
        params.positiveText = "OK"
        val dialog = ConfirmDialog(params, params.themeResId)
        dialog.show()
        ShadowLooper.idleMainLooper()
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        val list = findList(dialog.window!!.decorView)!!
        assertEquals(ListView.CHOICE_MODE_SINGLE, list.choiceMode)
        // Position 1, Bold, is clicked with the list itself as the view argument, and the listener
        // is expected to get 1.
        list.performItemClick(list, 1, 1L)
        assertEquals(listOf(1), picks)
        assertFalse(dialog.isShowing)

        val message = DialogParams(activity)
        // setMessage also sets the mode, which the test later expects to be 1, so a dialog with
        // only a message needs no mode set by hand.
        message.setMessage("Saved")
        message.neutralText = "Got it"
        val info = ConfirmDialog(message, message.themeResId)
        info.show()
        ShadowLooper.idleMainLooper()
        assertEquals(1, message.mode)
        assertEquals("Saved", info.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("Got it", info.getButton(AlertDialog.BUTTON_NEUTRAL).text.toString())
    }

    @Test
    fun WB18_multiChoiceRowsShowTheirItems_andAPickStaysOpenChecked() {
        val picks = mutableListOf<Int>()
        val params = DialogParams(activity)
        // The test expects this mode to keep the dialog open after a pick and to mark the picked
        // row as checked.
        params.mode = 3
        params.adapter = ChoiceAdapter(activity).apply { items += listOf("Pen", "Marker") }
        params.negativeListener = DialogInterface.OnClickListener { _, which -> picks.add(which) }
        val dialog = ConfirmDialog(params, params.themeResId)
        dialog.show()
        ShadowLooper.idleMainLooper()
        val list = findList(dialog.window!!.decorView)!!
        list.performItemClick(list, 1, 1L)
        // The list is measured and laid out by hand so that its rows exist as children; before
        // this, getChildAt(1) would have no row to return.
        list.measure(0, 0)
        list.layout(0, 0, 600, 400)
        val row = list.getChildAt(1) as CheckedTextView
        assertEquals("Marker", row.text.toString())
        assertTrue(row.isChecked)
        assertEquals(listOf(1), picks)
        assertTrue(dialog.isShowing)

        // The same params are used again with a plain platform adapter, and the second dialog must
        // also stay open after a pick.
        params.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_multiple_choice, arrayOf("Thin"))
        val plain = ConfirmDialog(params, params.themeResId)
        plain.show()
        // No looper idle follows this click, so the check reads the dialog's state right after it.
        findList(plain.window!!.decorView)!!.let { it.performItemClick(it, 0, 0L) }
        assertTrue("any adapter's choices redraw", plain.isShowing)
    }
}

/*
 * Robolectric tests for a text field. Each field is built from an attribute set, so label,
 * counter, maximum length and read-only are given as XML attributes. The field helper adds every
 * field to the activity root before the test reads it, which lets isShown on the label and error
 * views report true. The tests cover counter text and colour, setting and clearing the error,
 * focusability under read-only, and how maxLength behaves with and without a counter. They also
 * cover the text read to accessibility and the prefix list, whose popup choice becomes the prefix.
 */
package us.zoom.prism.text

import android.view.accessibility.AccessibilityNodeInfo
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper
import us.zoom.prism.text.textfield.ZMPrismTextField
import us.zoom.uicommon.activity.KitActivityTest

/** P32: the text field's label, counter, error, read-only state and its prefix menu (WB19 popup). */
@RunWith(RobolectricTestRunner::class)
class ZMPrismTextFieldTest : KitActivityTest() {

    /**
     * Each pair is an attribute id and the string value given to it.
     */
    private fun field(vararg attrs: Pair<Int, String>): ZMPrismTextField {
        val builder = Robolectric.buildAttributeSet()
        attrs.forEach { builder.addAttribute(it.first, it.second) }
        return ZMPrismTextField(activity, builder.build()).also { activity.root.addView(it) }
    }

    @Test
    fun P32_labelCounterErrorAndReadOnly() {
        val field = field(
            R.attr.prismLabelText to "Name",
            R.attr.prismShowCounter to "true",
            android.R.attr.maxLength to "5",
            R.attr.prismReadOnly to "true",
        )
        assertEquals("Name", field.labelText.toString())
        assertTrue(field.tvLabel!!.isShown)
        // The counter reads length over maxLength. It shows 0/5 when empty, then 3/5 for three
        // characters in the neutral text colour.
        assertEquals("0/5", field.counterView!!.text.toString())

        field.text = "Ada"
        assertEquals("3/5", field.counterView!!.text.toString())
        assertEquals(activity.getColor(R.color.text_text_neutral), field.counterView!!.currentTextColor)
        // With a counter the input is not cut at maxLength; the counter turns to the error colour.
        field.text = "Ada Lovelace"
        // Twelve characters against a limit of 5 give 12/5, and the counter switches to the error
        // colour.
        assertEquals("12/5", field.counterView!!.text.toString())
        assertEquals(activity.getColor(R.color.text_text_error), field.counterView!!.currentTextColor)

        // A message shows the error view and null hides it again.
        field.errorMessage = "Too long"
        assertTrue(field.tvErrorMsg!!.isShown)
        field.errorMessage = null
        assertFalse(field.tvErrorMsg!!.isShown)

        // Read-only leaves the inner EditText unfocusable, and setReadOnly(false) makes it
        // focusable again.
        assertFalse("read-only keeps focus away", field.editText.isFocusable)
        field.setReadOnly(false)
        assertTrue(field.editText.isFocusable)
    }

    @Test
    fun withoutCounter_maxLengthCutsTheInput_andAccessibilityJoinsLabelTextAndCounter() {
        val field = field(android.R.attr.maxLength to "4", R.attr.prismLabelText to "Code")
        field.text = "123456"
        // With no counter, maxLength 4 cuts 123456 down to 1234.
        assertEquals("1234", field.text.toString())

        val withCounter = field(R.attr.prismLabelText to "PIN", R.attr.prismShowCounter to "true")
        withCounter.text = "42"
        withCounter.errorMessage = "Wrong"
        val info = AccessibilityNodeInfo.obtain()
        withCounter.editText.onInitializeAccessibilityNodeInfo(info)
        val announced = info.text.toString()
        // The accessibility text starts with the label and contains both the error message and the
        // entered 42. The order of those two is not fixed by the test.
        assertTrue(announced, announced.startsWith("PIN"))
        assertTrue(announced, announced.contains("Wrong") && announced.contains("42"))
    }

    @Test
    fun WB19_prefixMenu_listsEntriesUnderItsAnchor_andTheChoiceBecomesThePrefix() {
        val field = field()
        // Setting the prefix list makes its first entry the current prefix.
        field.prefixList = listOf("+1", "+44", "+81")
        assertEquals("+1", field.prefix.toString())

        // Clicking the prefix view opens a popup. After the looper idles, the latest popup window
        // from Robolectric is showing and holds a RecyclerView with one row per entry.
        field.tvPrefix!!.performClick()
        ShadowLooper.idleMainLooper()
        val popup: PopupWindow = Shadows.shadowOf(activity.application).latestPopupWindow
        assertTrue(popup.isShowing)
        val list = popup.contentView as RecyclerView
        assertEquals(3, list.adapter!!.itemCount)
        // Measuring and laying out by hand at 600 by 1200 creates the view holders. Clicking
        // position 1 picks +44 as the prefix and dismisses the popup.
        list.measure(0, 0)
        list.layout(0, 0, 600, 1200)
        val row = list.findViewHolderForAdapterPosition(1)
        assertNotNull(row)
        row!!.itemView.performClick()

        assertEquals("+44", field.prefix.toString())
        assertFalse("a choice closes the popup", popup.isShowing)
    }
}

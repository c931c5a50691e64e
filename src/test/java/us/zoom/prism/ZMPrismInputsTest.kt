/*
 * Exercises prism input widgets attached to the base test activity at fixed sizes. It covers the
 * search bar's mode switching, the fake search bar, the text views' appearance and accessibility
 * role, the dialog button rows and checked text view, and the month/year picker. Each test builds
 * its views fresh through attach, which returns the attached view, and reads state straight after
 * a call or click, with no idle step.
 */
package us.zoom.prism

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import android.widget.TextView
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
import us.zoom.prism.button.ZMPrismButton
import us.zoom.prism.datetimepicker.ZMPrismMothYearSelectorView
import us.zoom.prism.dialog.ZMPrismDialogButtonLayout
import us.zoom.prism.dialog.ZMPrismDialogCheckedTextView
import us.zoom.prism.dialog.ZMPrismDialogVerticalButtonLayout
import us.zoom.prism.searchbar.ZMPrismFakeSearchBar
import us.zoom.prism.searchbar.ZMPrismSearchBar
import us.zoom.prism.text.ZMPrismEditText
import us.zoom.prism.text.ZMPrismTextView
import us.zoom.uicommon.activity.KitActivityTest
import java.util.Calendar

/** P13 month/year picker, P14 dialog internals, P29 search bars, P31 text view and edit text. */
@RunWith(RobolectricTestRunner::class)
class ZMPrismInputsTest : KitActivityTest() {

    @Test
    fun P29_searchBar_entersSearchModeOnFocus_clearsAndLeavesWithBack() {
        val bar = attach(ZMPrismSearchBar(activity), 600, 120)
        val back = bar.findViewById<View>(R.id.btnBack)!!
        val trailing = bar.findViewById<ZMPrismButton>(R.id.btnTrailing)!!
        assertFalse(bar.inSearchMode)
        // Focus alone switches the bar into search mode and shows the back button. The trailing
        // clear button stays hidden until there is text.
        bar.editText.requestFocus()
        assertTrue(bar.inSearchMode)
        assertEquals(View.VISIBLE, back.visibility)
        assertEquals("no text, no clear button", View.GONE, trailing.visibility)
        bar.editText.setText("pen")
        assertEquals(View.VISIBLE, trailing.visibility)
        // The trailing button clears the text but keeps search mode; back is what leaves the mode
        // and hides itself again.
        trailing.performClick()
        assertEquals("", bar.editText.text.toString())
        back.performClick()
        assertFalse(bar.inSearchMode)
        assertEquals(View.GONE, back.visibility)

        val fake = attach(ZMPrismFakeSearchBar(activity), 600, 120)
        fake.text = "Search"
        assertEquals("Search", fake.findViewById<TextView>(R.id.prismText)!!.text.toString())
        // Hiding the fake bar from accessibility shows up as IMPORTANT_FOR_ACCESSIBILITY_NO on the
        // bar itself.
        fake.hideFromAccessibility()
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, fake.importantForAccessibility)
    }

    @Test
    fun P31_textViewsTakeThePrismTextAppearance_andClickRole() {
        // The click role comes from the prismAccessibilityClickRole attribute. It is read back as
        // the node's role description after a click listener has been set.
        val text = ZMPrismTextView(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.prismAccessibilityClickRole, "Link").build())
        attach(text, 300, 100)
        text.setTextAppearance(R.style.Label)
        val fourteenSp = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 14f, activity.resources.displayMetrics)
        assertEquals("the appearance's line height", Math.round(fourteenSp), text.lineHeight)
        text.setOnClickListener { }
        val info = AccessibilityNodeInfo.obtain()
        text.onInitializeAccessibilityNodeInfo(info)
        assertEquals("Link", androidx.core.view.accessibility.AccessibilityNodeInfoCompat.wrap(info).roleDescription.toString())

        val edit = attach(ZMPrismEditText(activity), 300, 100)
        // Relative drawables are ordered start, top, end, bottom, so index 2 is the end icon set
        // here.
        edit.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.zm_prism_icon_checkmark_fill, 0)
        assertNotNull(edit.compoundDrawablesRelative[2])
        edit.setLineHeight(40)
        assertEquals(40, edit.lineHeight)
    }

    @Test
    fun P14_buttonRowStacksWhenItDoesNotFit_andTellsItsListener() {
        // The row starts horizontal with three labelled buttons, and when attached at 600 wide it
        // switches to vertical.
        val row = ZMPrismDialogButtonLayout(activity, null)
        row.orientation = LinearLayout.HORIZONTAL
        val labels = listOf("Cancel", "Keep", "Leave")
        labels.forEach { row.addView(ZMPrismButton(activity).apply { text = it }) }
        var told = 0
        // The listener is set before attach, so the single switch during layout counts exactly
        // once.
        row.setOrientationChangeListener { told++ }
        attach(row, 600, 400)
        assertEquals("three buttons always stack", LinearLayout.VERTICAL, row.orientation)
        assertEquals(1, told)
        // After stacking, the children are in reverse order: Leave, added last, is now first.
        assertEquals("the order is reversed", "Leave", (row.getChildAt(0) as TextView).text.toString())
        var late = 0
        // A listener set after the switch has already happened is called once straight away.
        row.setOrientationChangeListener { late++ }
        assertEquals("a listener set later is told at once", 1, late)

        val vertical = ZMPrismDialogVerticalButtonLayout(activity, null)
        var verticalTold = 0
        // The vertical layout also calls a new listener at once, without being attached.
        vertical.setOrientationChangeListener { verticalTold++ }
        assertEquals(1, verticalTold)

        // Selection type 1 makes the item present itself to accessibility as a CheckBox.
        val choice = ZMPrismDialogCheckedTextView(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.prismSelectionType, "1").build())
        val info = AccessibilityNodeInfo.obtain()
        choice.onInitializeAccessibilityNodeInfo(info)
        assertEquals("android.widget.CheckBox", info.className)
    }

    @Test
    fun P13_monthYearPicker_listsMonthsAndYears() {
        val picker = attach(ZMPrismMothYearSelectorView(activity), 600, 600)
        val lists = mutableListOf<RecyclerView>()
        // Walks the view tree depth first and collects every RecyclerView, without descending into
        // them.
        fun collect(v: View) {
            if (v is RecyclerView) lists.add(v) else if (v is android.view.ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(picker)
        assertEquals(2, lists.size)
        val counts = lists.map { it.adapter!!.itemCount }.sorted()
        // Sorting the counts puts the twelve months first and the year list second.
        assertEquals(12, counts[0])
        assertTrue("years around the current one: $counts", counts[1] > 1)
        assertTrue(Calendar.getInstance().get(Calendar.YEAR) > 2000)
    }
}

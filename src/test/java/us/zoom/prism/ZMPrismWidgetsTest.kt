/*
 * Exercises prism display widgets attached to the base test activity. It covers the avatar's
 * masking, presence announcement and sizing, the text badge, the base view and image views, the
 * check box and radio button, the three colour pickers, the progress indicator and the menu row.
 * Attribute-driven behaviour is set up through Robolectric attribute sets passed to the
 * constructors. The colour pickers are driven by synthetic events from touch, and each listener
 * result is read right after its event.
 */
package us.zoom.prism

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.content.ContextCompat
import com.belrozo.whiteboard.R
import com.google.android.material.progressindicator.LinearProgressIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import us.zoom.prism.avatar.ZMPrismAvatarView
import us.zoom.prism.badge.ZMPrismTextBadgeImageView
import us.zoom.prism.baseview.ZMPrismView
import us.zoom.prism.checkbox.ZMPrismCheckBox
import us.zoom.prism.colorpicker.ZMPrismColorGradientView
import us.zoom.prism.colorpicker.ZMPrismColorGridView
import us.zoom.prism.colorpicker.ZmPrismColorSliderView
import us.zoom.prism.image.ZMPrismImageButton
import us.zoom.prism.image.ZMPrismImageView
import us.zoom.prism.indicators.ZMPrismProgressIndicatorView
import us.zoom.prism.menu.ZMPrismMenuView
import us.zoom.prism.radiobutton.ZMPrismRadioButton
import us.zoom.prism.skeleton.ZMPrismSkeletonView
import us.zoom.uicommon.activity.KitActivityTest
import us.zoom.whiteboard.MaskedDrawable
import us.zoom.whiteboard.PresenceStatus

/** P2 avatar, P3 text badge, P4 base view, P8 check box, P10-P12 colour pickers, P15/P16 images, P17 progress, P25 menu row, P27 radio, P30 skeleton. */
@RunWith(RobolectricTestRunner::class)
class ZMPrismWidgetsTest : KitActivityTest() {

    /**
     * Builds a single-pointer event with zero down and event times and no meta state, then
     * dispatches it through the view's normal touch path; the event is not recycled.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    @Test
    fun P2_avatarMasksThePicture_presenceIsAnnounced_sizeStyleApplies() {
        // The size attribute 32 is expected to resolve to the zm_prism_avatar_size_32 dimension as
        // the target size.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.prismAvatarSize, "32").build()
        val avatar = attach(ZMPrismAvatarView(activity, attrs), 200, 200)
        assertFalse("without a presence the default picture is shown as it is", avatar.drawable is MaskedDrawable)
        avatar.customContentDescription = "Ada"
        // Setting a presence replaces the plain picture with a MaskedDrawable and appends the
        // status string to the custom description after a comma.
        avatar.presenceStatus = PresenceStatus.Busy()
        assertTrue("with a presence the picture is masked to the avatar shape", avatar.drawable is MaskedDrawable)
        assertEquals("Ada, " + activity.getString(R.string.zm_prism_acc_avatar_presence_status_busy), avatar.contentDescription)
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.zm_prism_avatar_size_32), avatar.targetSize)
        // Inactive recolours the mask's fill paint. The cast to MaskedDrawable holds because the
        // Busy presence is still set.
        avatar.inactive = true
        assertEquals(activity.getColor(R.color.state_state_inactive), (avatar.drawable as MaskedDrawable).fillPaint.color)
        // The EMPTY presence drops the status text, leaving only the custom description.
        avatar.presenceStatus = PresenceStatus.Empty.EMPTY
        assertEquals("Ada", avatar.contentDescription)
    }

    @Test
    fun P2_avatar_aSizeThatHidesTheStatusStopsAnnouncingIt() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.prismAvatarSize, "32").build()
        val avatar = attach(ZMPrismAvatarView(activity, attrs), 200, 200)
        avatar.customContentDescription = "Ada"
        avatar.presenceStatus = PresenceStatus.Busy()
        // At size 20 the status is not announced, so the description falls back to the name alone.
        avatar.avatarSize = 20
        assertEquals("Ada", avatar.contentDescription)
    }

    @Test
    fun P3_textBadgeShowsItsText_andGrowsWithIt() {
        val badge = attach(ZMPrismTextBadgeImageView(activity), 400, 100)
        badge.text = "3"
        // The drawable's intrinsic width is taken at one character and then compared after the
        // longer text is set.
        val small = badge.drawable.intrinsicWidth
        badge.text = "New messages"
        assertEquals("New messages", badge.contentDescription)
        assertTrue(badge.drawable.intrinsicWidth > small)
        // A plain drawable set from outside is not kept; the badge's own drawable stays.
        badge.setImageDrawable(ColorDrawable(Color.RED))
        assertFalse("the badge cannot be replaced", badge.drawable is ColorDrawable)
    }

    @Test
    fun P4_P15_P16_P30_baseViewsAndImages() {
        val view = attach(ZMPrismView(activity))
        view.setBackgroundResource(R.drawable.zm_prism_icon_checkmark_fill)
        assertNotNull(view.background)
        // Resource id 0 removes the background instead of failing a lookup.
        view.setBackgroundResource(0)
        assertNull("0 clears the background", view.background)

        // The checkable attribute is what lets toggle change the checked state and its spoken
        // description.
        val image = attach(ZMPrismImageView(activity, Robolectric.buildAttributeSet().addAttribute(android.R.attr.checkable, "true").build()))
        image.setImageResource(R.drawable.zm_prism_icon_checkmark_fill)
        assertNotNull(image.drawable)
        image.toggle()
        assertTrue(image.isChecked)
        assertEquals(activity.getString(R.string.zm_prism_acc_checked), image.stateDescription.toString())
        // The radius is absolute: a 20 px corner stays 20 px when evaluated against 400 x 400
        // bounds.
        image.setCornerRadius(20f)
        assertEquals(20f, image.shapeAppearanceModel.topLeftCornerSize.getCornerSize(android.graphics.RectF(0f, 0f, 400f, 400f)), 0f)

        val button = attach(ZMPrismImageButton(activity))
        button.setImageResource(R.drawable.zm_prism_icon_checkmark_fill)
        assertNotNull(button.drawable)

        val skeleton = attach(ZMPrismSkeletonView(activity))
        // The skeleton ignores the icon and shows a ColorDrawable in the subtle neutral fill.
        skeleton.setImageResource(R.drawable.zm_prism_icon_checkmark_fill)
        assertEquals(activity.getColor(R.color.fill_fill_subtle_neutral), (skeleton.drawable as ColorDrawable).color)
    }

    @Test
    fun P8_P27_checkBoxAndRadioButton() {
        val box = attach(ZMPrismCheckBox(activity))
        box.text = "Remember"
        // The checked state is set before the node is built, so the node describes a checked,
        // checkable box.
        box.isChecked = true
        val info = AccessibilityNodeInfo.obtain()
        box.onInitializeAccessibilityNodeInfo(info)
        assertTrue("API 30+ keeps the checkable node", info.isCheckable)
        val radio = attach(ZMPrismRadioButton(activity))
        radio.isChecked = true
        assertTrue(radio.isChecked)
    }

    @Test
    fun P10_P11_P12_colourPickers() {
        val grid = attach(ZMPrismColorGridView(activity), 600, 400)
        val picked = mutableListOf<Int>()
        // The listener is set before the hex list, so the selection made afterwards is reported.
        grid.onColorSelectedListener = { picked.add(it) }
        grid.setColorHexList(listOf("#FF0000", "#00FF00", "#0000FF"))
        // The grid is attached again after the list is set. The click on child 1 then selects the
        // second entry, green, which is reported once and kept as selectedColor.
        attach(grid, 600, 400)
        grid.getChildAt(1).performClick()
        assertEquals(listOf(Color.GREEN), picked)
        assertEquals(Color.GREEN, grid.selectedColor)

        val slider = attach(ZmPrismColorSliderView(activity), 360, 40)
        var hue = -1f
        slider.onHueChangeListener = { hue = it }
        // On a 360 px wide slider, the touch x maps straight to hue: x 180 gives 180 degrees
        // within 0.5, and a later move to x 999, past the width, gives 360.
        touch(slider, MotionEvent.ACTION_DOWN, 180f, 20f)
        assertEquals(180f, hue, 0.5f)
        touch(slider, MotionEvent.ACTION_MOVE, 999f, 20f)
        assertEquals("dragging past the end pins the hue", 360f, hue, 0.5f)

        val gradient = attach(ZMPrismColorGradientView(activity), 200, 100)
        var colour = 0
        gradient.onThumbColorChangeListener = { colour = it }
        // The thumb colour follows the touch point. At hue 0 the top-right corner (200, 0) gives
        // pure red, and moving to the bottom edge (200, 100) gives black.
        gradient.hue = 0f
        touch(gradient, MotionEvent.ACTION_DOWN, 200f, 0f)
        assertEquals(Color.RED, colour)
        touch(gradient, MotionEvent.ACTION_MOVE, 200f, 100f)
        assertEquals(Color.BLACK, colour)
    }

    @Test
    fun P17_P25_progressAndMenuRow() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.prismEnableStopIndicator, "true").build()
        val progress = attach(ZMPrismProgressIndicatorView(activity, attrs), 400, 20)
        // The progress value is passed on to the inner LinearProgressIndicator, which is found by
        // its id.
        progress.setProgress(40)
        val bar = progress.findViewById<LinearProgressIndicator>(R.id.progressBar)!!
        assertEquals(40, bar.progress)
        // The stop dot is visible because the stop-indicator attribute is set to true.
        assertTrue(progress.findViewById<View>(R.id.stopDot)!!.isShown)
        // Turning off the rounded track sets the inner bar's corner radius to 0.
        progress.setRoundedTrack(false)
        assertEquals(0, bar.trackCornerRadius)

        val row = attach(ZMPrismMenuView(activity))
        // The item index becomes the node's collection row index, and checkable plus checked
        // together make the node report checked.
        row.itemIndex = 2
        row.checkable = true
        row.checked = true
        val info = AccessibilityNodeInfo.obtain()
        row.onInitializeAccessibilityNodeInfo(info)
        assertEquals(2, info.collectionItemInfo.rowIndex)
        assertTrue(info.isChecked)
        // Drawing the checked row onto a 400 x 400 bitmap must finish without throwing.
        row.draw(Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)))
        assertNotNull(ContextCompat.getDrawable(activity, R.drawable.zm_prism_icon_checkmark_fill))
    }
}

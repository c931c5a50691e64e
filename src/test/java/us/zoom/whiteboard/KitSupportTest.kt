/*
 * Robolectric tests, run in the kit test activity, that build small UI helpers directly and check
 * their numbers. Views are measured and laid out by hand with exact specs, so a badge's bounds or
 * a list's centred row are fixed before any assertion and nothing waits for a real layout pass.
 * Accessibility texts are compared with the app's string resources rather than literals.
 */
package us.zoom.whiteboard

import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.belrozo.whiteboard.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import us.zoom.prism.avatar.ZMPrismAvatarView
import us.zoom.prism.text.textfield.ZMPrismTextField
import us.zoom.uicommon.activity.KitActivityTest

/** WB21 drawables, text appearance and state texts; WB22 avatar sizes; WB23 navigation item models. */
@RunWith(RobolectricTestRunner::class)
class KitSupportTest : KitActivityTest() {

    @Test
    fun WB21_overlayBadgeSitsAtItsAnchor_drawablesScaleAndMask() {
        val content = FrameLayout(activity)
        val anchor = View(activity)
        // The anchor sits at (200, 50) inside a 600x600 container, which is laid out by hand below
        // so its position is fixed before the badge attaches.
        content.addView(anchor, FrameLayout.LayoutParams(100, 100).apply { leftMargin = 200; topMargin = 50 })
        activity.root.addView(content)
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        content.layout(0, 0, 600, 600)
        val badge = BadgeDrawable(activity)
        badge.count = 3
        badge.updateText()
        badge.attach(anchor, content)
        // The offset moves the badge away from the anchor's corner: left 200 + 10 = 210, top 50 +
        // 5 = 55.
        badge.setOffset(10, 5)
        badge.addToOverlay()
        assertTrue(badge.attached)
        assertEquals("anchor position plus the offset", 210, badge.bounds.left)
        assertEquals(55, badge.bounds.top)
        // The badge leaves the overlay before it is detached from its anchor, the reverse of the
        // order in which it went on.
        badge.removeFromOverlay()
        badge.detach()

        val scaled = ScaledDrawable()
        scaled.delegate = ColorDrawable().apply { setBounds(0, 0, 40, 40) }
        scaled.scale = 0.5f
        // A scaled drawable with no delegate reports -1, the platform's value for having no
        // intrinsic size.
        assertEquals(-1, ScaledDrawable().intrinsicWidth)
        // The ColorDrawable delegate has no intrinsic size, so a real icon is swapped in to give a
        // width to halve; an odd width is rounded, e.g. 25 * 0.5 = 12.5 becomes 13.
        val icon = ContextCompat.getDrawable(activity, R.drawable.zm_prism_icon_checkmark_fill)!!
        scaled.delegate = icon
        assertEquals(Math.round(icon.intrinsicWidth * 0.5f), scaled.intrinsicWidth)

        val top = ColorDrawable(1)
        val masked = MaskedDrawable(ColorDrawable(2), ColorDrawable(3))
        masked.setBounds(0, 0, 30, 30)
        // The top drawable is set after the bounds, yet it still gets the 30x30 bounds and has the
        // masked drawable as its callback, so invalidations from the top layer reach it.
        masked.setTopDrawable(top)
        assertEquals(30, top.bounds.width())
        assertSame(masked, top.callback)
    }

    @Test
    fun textAppearanceKeepsExplicitAttributes_andStateTextsFollowTheType() {
        val explicit = TextView(activity)
        // The attribute set carries its own 30px lineHeight, and the test expects it to win over
        // the appearance applied with style argument 0.
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.lineHeight, "30px").build()
        TextAppearanceUtils.applyTextAppearance(explicit, attrs, 0)
        assertEquals(30, explicit.lineHeight)
        // A style resource applied later only has to leave a positive line height; the exact value
        // comes from the Label style.
        TextAppearanceUtils.applyTextAppearanceResource(explicit, R.style.Label)
        assertTrue(explicit.lineHeight > 0)

        val view = View(activity)
        // The description type comes from the attribute set. The test expects this value to give a
        // label equal to the selected text, while a helper built without attributes describes the
        // view as not checked.
        val helper = StateDescriptionHelper(view, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.prismStateDescriptionType, "1").build(), 0)
        assertEquals(activity.getString(R.string.zm_prism_acc_selected), helper.descriptionStrategy.getLabel(view))
        assertEquals(activity.getString(R.string.zm_prism_acc_not_checked), StateDescriptionHelper(view).descriptionStrategy.getDescription(view))

        val field = ZMPrismTextField(activity)
        field.hint = "Phone"
        field.prefixList = listOf("+1", "+44")
        // One node info object is used by both delegates, so the second assertion sees only what
        // the second delegate wrote.
        val info = AccessibilityNodeInfo.obtain()
        // With two prefixes, only the first one, +1, is joined to the hint with a comma.
        TextFieldAccessibilityDelegate(field).onInitializeAccessibilityNodeInfo(field.editText, info)
        assertEquals("Phone,+1", info.text.toString())
        field.suffixList = listOf("cm")
        // The second delegate reads the suffix list instead, so the same hint is joined with cm.
        TextFieldAccessibilityDelegate2(field).onInitializeAccessibilityNodeInfo(field.editText, info)
        assertEquals("Phone,cm", info.text.toString())
    }

    @Test
    fun WB22_eachAvatarSizeSetsItsDimension() {
        mapOf(20 to R.dimen.zm_prism_avatar_size_20, 24 to R.dimen.zm_prism_avatar_size_24, 32 to R.dimen.zm_prism_avatar_size_32,
            40 to R.dimen.zm_prism_avatar_size_40, 48 to R.dimen.zm_prism_avatar_size_48, 64 to R.dimen.zm_prism_avatar_size_64,
            80 to R.dimen.zm_prism_avatar_size_80, 110 to R.dimen.zm_prism_avatar_size_110).forEach { (size, dimen) ->
            val avatar = ZMPrismAvatarView(activity)
            // Layout params are set first because the avatar writes its size into them; a 1x1
            // placeholder makes any width left unchanged fail the check.
            avatar.layoutParams = ViewGroup.LayoutParams(1, 1)
            avatar.avatarSize = size
            val px = activity.resources.getDimensionPixelSize(dimen)
            assertEquals("size $size", px, avatar.layoutParams.width)
            assertEquals("size $size", px, avatar.targetSize)
        }
        // This avatar has no layout params, so the size setter is expected to cope without them;
        // at size 20, a presence set afterwards turns into Empty.
        val small = ZMPrismAvatarView(activity)
        small.avatarSize = 20
        small.presenceStatus = PresenceStatus.Online()
        assertTrue("the smallest avatar shows no presence", small.presenceStatus is PresenceStatus.Empty)
    }

    @Test
    fun WB23_sortDataTravelsInAParcel_snapsAreReportedOnce_dragShadowIsLarger() {
        val data = NavigationItemSortData("chat", 2, 5, true, 1, false)
        val parcel = Parcel.obtain()
        // The parcel is rewound to position 0 after writing; otherwise CREATOR would start reading
        // at the end of the data.
        data.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = NavigationItemSortData.CREATOR.createFromParcel(parcel)
        assertEquals(listOf("chat", 2, 5, true, 1, false), listOf(copy.uniqueId, copy.position, copy.sortOrder, copy.visible, copy.priority, copy.pinned))
        // A SubNavigationItem built with no arguments must equal one built explicitly with empty
        // strings, NONE and 0.
        assertEquals(SubNavigationItem("", "", ListMarkerType.NONE, 0), SubNavigationItem())

        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 20
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(100, 50) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
        }
        activity.root.addView(list)
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY))
        // Laying out by hand fills the visible rows at once, giving the snap helper attached
        // children to choose from.
        list.layout(0, 0, 100, 150)
        val snaps = mutableListOf<Int>()
        // The snap helper is never attached to the list; the listener is driven by calling
        // onScrollStateChanged directly.
        val listener = SnapPositionListener(LinearSnapHelper()) { snaps.add(it) }
        // At idle, the row whose centre is nearest the list's centre, 75, is row 1; the second
        // idle call adds nothing because the snapped position has not changed.
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE)
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE)
        assertEquals("the centred row, once", listOf(1), snaps)
        // The start of a drag is not an idle state, so no snap is reported.
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_DRAGGING)
        assertEquals(1, snaps.size)

        val view = View(activity)
        // The view is laid out at 100x50 without a parent, which is all the shadow builder needs;
        // the test expects a 120x60 shadow touched at (75, 37).
        view.layout(0, 0, 100, 50)
        val size = Point()
        val touch = Point()
        ScaledDragShadowBuilder(view).onProvideShadowMetrics(size, touch)
        assertEquals(Point(120, 60), size)
        assertEquals(Point(75, 37), touch)
        assertFalse(size == touch)
    }
}

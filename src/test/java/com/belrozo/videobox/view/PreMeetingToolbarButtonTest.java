/*
 * Checks under Robolectric that the badge variant of the pre-meeting toolbar button caps its title
 * width from its icon, and that its badge starts hidden and shows a string resource when switched
 * on. The button goes into a test activity's root and gets a 40-pixel icon and a long title. It is
 * then measured, laid out and given a global-layout pass before the title is read.
 */
package com.belrozo.videobox.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrozo.whiteboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import us.zoom.uicommon.activity.KitTestActivity;

/** B9: the toolbar button limits its title to 1.5 icon widths; the variant shows a "new" badge. */
@RunWith(RobolectricTestRunner.class)
public class PreMeetingToolbarButtonTest {
    @Test
    public void B9_titleWidthFollowsTheIcon_andTheBadgeToggles() {
        KitTestActivity activity = Robolectric.buildActivity(KitTestActivity.class).setup().get();
        PreMeetingToolbarWithBadgeButton button = new PreMeetingToolbarWithBadgeButton(activity);
        activity.root.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = button.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.zm_prism_icon_checkmark_fill);
        // A 40 by 40 icon gives the width that the title cap is checked against.
        icon.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(40, 40));
        button.setText("Share screen with everyone");
        // Runs pending main-looper work so the icon and text changes have settled before
        // measuring.
        ShadowLooper.idleMainLooper();
        // An AT_MOST bound of 500 each way lets the button size to its content, as a WRAP_CONTENT
        // parent would.
        button.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        button.layout(0, 0, button.getMeasuredWidth(), button.getMeasuredHeight());
        // Fires the view tree's global-layout callbacks, so anything that reacts to the finished
        // layout has run before the title is read.
        button.getViewTreeObserver().dispatchOnGlobalLayout();
        TextView title = button.findViewById(R.id.title);
        // 1.5 × the 40-pixel icon width is 60.
        assertEquals(60, title.getMaxWidth());
        assertEquals(2, title.getMaxLines());

        assertNotNull(button.badgeView);
        assertEquals(View.GONE, button.badgeView.getVisibility());
        button.setNewBadgeVisible(true);
        assertEquals(View.VISIBLE, button.badgeView.getVisibility());
        assertEquals(activity.getString(R.string.zm_lbl_meeting2chat_new_218634), button.badgeView.getText().toString());
    }
}

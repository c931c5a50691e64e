/*
 * Adds a small bold "new" badge to a pre-meeting toolbar button, placed over the top-end corner of
 * its icon and shown or hidden through setNewBadgeVisible. Each constructor calls addNewBadge
 * after the superclass has built the view. The badge is created only when the first child is a
 * RelativeLayout that can align it to the icon; otherwise badgeView stays null and later
 * visibility calls do nothing. Because the badge sits partly outside the icon through negative
 * margins, clipping is turned off on this view, on the inner layout and on any current parent.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.belrozo.whiteboard.R;

public class PreMeetingToolbarWithBadgeButton extends PreMeetingToolbarButton {
    
    /**
     * Null until addNewBadge has attached a badge.
     */
    @Nullable
    public AppCompatTextView badgeView;
    
    public PreMeetingToolbarWithBadgeButton(Context context) {
        super(context);
        addNewBadge();
    }
    
    public PreMeetingToolbarWithBadgeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        addNewBadge();
    }
    
    public PreMeetingToolbarWithBadgeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addNewBadge();
    }
    
    /**
     * Uses Math.round, so at a density of 2.75, 4 dp becomes 11 px and 10 dp becomes 28 px (27.5
     * rounded up).
     */
    public final int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
    
    public final void addNewBadge() {
        View toolbarButton = getChildCount() > 0 ? getChildAt(0) : null;
        if (!(toolbarButton instanceof RelativeLayout)) {
            return;
        }
        
        RelativeLayout layout = (RelativeLayout) toolbarButton;
        setClipChildren(false);
        setClipToPadding(false);
        layout.setClipChildren(false);
        layout.setClipToPadding(false);
        // When this runs from a constructor the view is not attached yet, so getParent() is null
        // and the parent keeps its clipping settings.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(false);
            ((ViewGroup) parent).setClipToPadding(false);
        }
        AppCompatTextView newAppCompatTextView = new AppCompatTextView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.icon);
        layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.icon);
        // The negative margins move the badge 4 dp above the icon's top edge and 10 dp past its
        // end edge. The clipping changes above keep that overhang visible.
        layoutParams.topMargin = -dpToPx(4);
        layoutParams.setMarginEnd(-dpToPx(10));
        newAppCompatTextView.setLayoutParams(layoutParams);
        
        newAppCompatTextView.setText(R.string.zm_lbl_meeting2chat_new_218634);
        newAppCompatTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        newAppCompatTextView.setTypeface(newAppCompatTextView.getTypeface(), Typeface.BOLD);
        newAppCompatTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.zm_v2_txt_primary));
        newAppCompatTextView.setPadding(dpToPx(4), dpToPx(2), dpToPx(4), dpToPx(2));
        newAppCompatTextView.setBackgroundResource(R.drawable.zm_my_notes_new_badge_bg);
        newAppCompatTextView.setGravity(Gravity.CENTER);
        // The badge starts out GONE and is excluded from accessibility, so screen readers skip it
        // even after it is shown.
        newAppCompatTextView.setVisibility(GONE);
        newAppCompatTextView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        layout.addView(newAppCompatTextView);
        badgeView = newAppCompatTextView;
    }
    
    public void setNewBadgeVisible(boolean visible) {
        if (badgeView == null) {
            return;
        }
        // GONE removes the badge from layout entirely instead of only hiding it.
        badgeView.setVisibility(visible ? VISIBLE : GONE);
    }
}

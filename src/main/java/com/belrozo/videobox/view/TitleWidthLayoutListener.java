package com.belrozo.videobox.view;

import android.view.View;
import android.view.ViewTreeObserver;

import com.belrozo.whiteboard.R;

/**
 * Applies the button's title width limit after layout, once the icon has its width; then it stops
 * listening, since setting the limit lays the button out again (later texts reapply it in setText).
 */
public final class TitleWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final PreMeetingToolbarButton button;

    public TitleWidthLayoutListener(PreMeetingToolbarButton button) {
        this.button = button;
    }

    @Override
    public void onGlobalLayout() {
        View icon = button.findViewById(R.id.icon);
        if (icon == null) {
            button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            return;
        }
        if (icon.getWidth() > 0) {
            button.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            button.limitTitleWidth();
        }
    }
}

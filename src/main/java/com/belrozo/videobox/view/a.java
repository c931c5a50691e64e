package com.belrozo.videobox.view;

import android.view.ViewTreeObserver;

/** Applies the button's title width limit after each layout, once the icon has its width. */
public final class a implements ViewTreeObserver.OnGlobalLayoutListener {
    private final PreMeetingToolbarButton button;

    public a(PreMeetingToolbarButton button) {
        this.button = button;
    }

    @Override
    public void onGlobalLayout() {
        button.limitTitleWidth();
    }
}

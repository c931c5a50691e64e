/*
 * Caps the button's title at one and a half times its icon's width, wrapping onto at most two
 * lines with an end ellipsis. Each constructor registers a TitleWidthLayoutListener on the view
 * tree, and each setText override reapplies the cap after the superclass has set the new text.
 * When the icon has no width yet but the button itself already has a size, the cap is applied from
 * a runnable posted to the view's message queue instead of immediately.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.belrozo.whiteboard.R;

import us.zoom.whiteboard.ToolbarButton;

public class PreMeetingToolbarButton extends ToolbarButton {
    public PreMeetingToolbarButton(Context context) {
        super(context);
        getViewTreeObserver().addOnGlobalLayoutListener(new TitleWidthLayoutListener(this));
    }

    public PreMeetingToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnGlobalLayoutListener(new TitleWidthLayoutListener(this));
    }

    public PreMeetingToolbarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(new TitleWidthLayoutListener(this));
    }

    /**
     * Limits the title to 1.5 times the icon width, wrapping onto at most two lines.
     * If the icon is not measured yet, the adjustment is retried after layout.
     */
    public final void limitTitleWidth() {
        ImageView icon = findViewById(R.id.icon);
        TextView title = findViewById(R.id.title);
        // A missing child or a hidden icon leaves the title unconstrained, with no retry
        // scheduled.
        if (icon == null || title == null || icon.getVisibility() != VISIBLE) {
            return;
        }
        int iconWidth = icon.getWidth();
        if (iconWidth > 0) {
            // The float product is truncated by the cast: a 48 px icon gives 72 px, and a 45 px
            // icon gives 67.5, stored as 67.
            title.setMaxWidth((int)(iconWidth * 1.5f));
            title.setSingleLine(false);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setMaxLines(2);
        } else if (getWidth() > 0 && getHeight() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    ImageView icon = findViewById(R.id.icon);
                    TextView title = findViewById(R.id.title);
                    // The views are looked up again because they may change before the runnable
                    // runs. If the icon is still unmeasured, this attempt ends without posting
                    // another.
                    if (icon == null || title == null || icon.getWidth() <= 0) {
                        return;
                    }
                    title.setMaxWidth((int)(icon.getWidth() * 1.5f));
                    title.setSingleLine(false);
                    title.setEllipsize(TextUtils.TruncateAt.END);
                    title.setMaxLines(2);
                }
            });
        }
    }
    
    @Override
    public void setText(@StringRes int resId) {
        super.setText(resId);
        // Runs after super so the cap applies to the text just set.
        limitTitleWidth();
    }
    
    @Override
    public void setText(String text) {
        super.setText(text);
        limitTitleWidth();
    }
}

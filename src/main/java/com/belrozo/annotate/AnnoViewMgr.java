package com.belrozo.annotate;

import android.graphics.Canvas;
import android.view.View;

import com.belrozo.annotate.listener.IDrawingViewListener;

/**
 * The three layers of an annotation on screen: the drawn content, the animations (vanishing tools,
 * spotlight) and the input layer that takes the touches while the user is editing.
 */
public class AnnoViewMgr {
    private final AnnoInputView inputView;
    private final AnnoAnimationView animationView;
    private final AnnoContentView contentView;

    public AnnoViewMgr(AnnoInputView inputView, AnnoAnimationView animationView, AnnoContentView contentView) {
        this.inputView = inputView;
        this.animationView = animationView;
        this.contentView = contentView;
    }

    public void onAnnoStart(IDrawingViewListener listener) {
        if (inputView != null) {
            inputView.setDrawingViewListener(listener);
        }
        updateAnnotateWndSize();
    }

    void onAnnoStop() {
        if (inputView != null) {
            inputView.setDrawingViewListener(null);
            inputView.setEditable(false);
        }
    }

    public void onToolChanged(AnnoToolType tool) {
        if (inputView != null) {
            inputView.setTool(tool);
        }
    }

    /** Only an editing user's touches go to the annotation; the others reach the share below. */
    public void setEditModel(boolean isEdit, boolean keepVisible) {
        if (inputView != null) {
            inputView.setEditable(isEdit);
            inputView.setVisibility(isEdit || keepVisible ? View.VISIBLE : View.GONE);
        }
    }

    /** Draws the annotation over a captured share frame. */
    public void drawShareContent(Canvas canvas) {
        if (contentView != null) {
            contentView.draw(canvas);
        }
        if (animationView != null) {
            animationView.draw(canvas);
        }
    }

    public void updateAnnotateWndSize() {
        for (View view : new View[]{contentView, animationView, inputView}) {
            if (view != null) {
                view.requestLayout();
                view.invalidate();
            }
        }
    }
}

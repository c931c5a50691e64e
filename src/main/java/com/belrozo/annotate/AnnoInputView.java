package com.belrozo.annotate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.belrozo.annotate.listener.IDrawingViewListener;

/**
 * Takes the touches of an editing user with the current tool; a touch that does not move is a
 * tap, told to the drawing view's listener. While not editing, touches pass through.
 */
public class AnnoInputView extends View {
    private AnnoToolType tool = AnnoToolType.ANNO_TOOL_TYPE_NONE;
    private boolean editable = false;
    private IDrawingViewListener listener;
    private float downX;
    private float downY;

    public AnnoInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setTool(AnnoToolType tool) {
        this.tool = tool;
    }

    void setEditable(boolean editable) {
        this.editable = editable;
    }

    void setDrawingViewListener(IDrawingViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable || tool == AnnoToolType.ANNO_TOOL_TYPE_NONE) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                listener.onAnnoTapDetected();
            }
        }
        return true;
    }
}

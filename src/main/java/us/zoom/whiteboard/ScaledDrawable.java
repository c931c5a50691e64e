package us.zoom.whiteboard;

import kotlin.math.MathKt;

public final class ScaledDrawable extends DrawableDelegate {

    public float scale = 1.0f;

    @Override
    public int getIntrinsicWidth() {
        if (delegate == null) return -1;
        int delegatedWidth = delegate.getIntrinsicWidth();
        return MathKt.roundToInt(delegatedWidth * scale);
    }

    @Override
    public int getIntrinsicHeight() {
        if (delegate == null) return -1;
        int delegatedHeight = delegate.getIntrinsicHeight();
        return MathKt.roundToInt(delegatedHeight * scale);
    }
}

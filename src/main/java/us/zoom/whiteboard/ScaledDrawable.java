/*
 * Reports the delegate's intrinsic size times scale, rounded to the nearest integer: width 25 at
 * scale 1.5 gives 38, because 37.5 rounds up. With no delegate, both sizes are -1.
 */
package us.zoom.whiteboard;

import kotlin.math.MathKt;

public final class ScaledDrawable extends DrawableDelegate {

    public float scale = 1.0f;

    @Override
    public int getIntrinsicWidth() {
        if (getDelegate() == null) return -1;
        int delegatedWidth = getDelegate().getIntrinsicWidth();
        return MathKt.roundToInt(delegatedWidth * scale);
    }

    @Override
    public int getIntrinsicHeight() {
        if (getDelegate() == null) return -1;
        int delegatedHeight = getDelegate().getIntrinsicHeight();
        return MathKt.roundToInt(delegatedHeight * scale);
    }
}

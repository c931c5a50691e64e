/*
 * Holds either a bitmap drawable or an int. Each constructor sets only one field, and the other
 * keeps its default of null or 0.
 */
package us.zoom.whiteboard;

import android.graphics.drawable.BitmapDrawable;

public final class DrawableHolder {
    public int value;
    public BitmapDrawable drawable;

    public DrawableHolder(BitmapDrawable bitmapDrawable) {
        this.drawable = bitmapDrawable;
    }

    public DrawableHolder(int rawValue) {
        this.value = rawValue;
    }
}

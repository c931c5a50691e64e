/*
 * Describes a drawing surface: its size, whether it is ready, and conversions of integer or scaled
 * coordinates into RectF bounds.
 */
package us.zoom.whiteboard;

import android.graphics.RectF;

public interface CanvasGeometry {
    int getWidth();

    boolean isReady();

    int getHeight();

    RectF toRect(int left, int top, int right, int bottom);

    RectF toRectScaled(float scaleX, int offsetX, int offsetY);
}

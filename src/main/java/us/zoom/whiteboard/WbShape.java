/*
 * A parcelable description of a whiteboard shape: its type, page, layer and order, stroke color
 * and width, bounds, rotation, zoom and lock state. The two setters change zoom level and rotation
 * using whole numbers.
 */
package us.zoom.whiteboard;

import android.os.Parcelable;

public interface WbShape extends Parcelable {
    int getShapeType();

    int getPageIndex();

    int getLayer();

    int getOrderIndex();

    int getStrokeColor();

    int getColorIndex();

    int getStrokeWidthPx();

    float getLineSpacing();

    int getX();

    int getY();

    int getWidth();

    int getHeight();

    float getRotation();

    float getZoomScale();

    boolean isLocked();

    void setZoomLevel(int level);

    void setRotationDegrees(int degrees);
}

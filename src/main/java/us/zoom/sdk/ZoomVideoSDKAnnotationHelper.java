/*
 * Pairs each tool setting with a getter (type as ZoomVideoSDKAnnotationToolType, colour as an int,
 * width as a long), returns int results from the actions, and exposes the drawing surface as an
 * Android View through getAnnotationView.
 */
package us.zoom.sdk;

import android.view.View;

/** Annotation on one share: tool, colour, width, undo/redo and clear. */
public interface ZoomVideoSDKAnnotationHelper {
    boolean isSenderDisableAnnotation();

    boolean canDoAnnotation();

    int startAnnotation();

    int stopAnnotation();

    int setToolType(ZoomVideoSDKAnnotationToolType type);

    ZoomVideoSDKAnnotationToolType getToolType();

    int setToolColor(int color);

    int getToolColor();

    int setToolWidth(long width);

    long getToolWidth();

    int undo();

    int redo();

    int clear(ZoomVideoSDKAnnotationClearType type);

    View getAnnotationView();
}

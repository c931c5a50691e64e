/*
 * Supplies a label string and a description string for a given view.
 */
package us.zoom.whiteboard;

import android.view.View;

public interface ViewLabelProvider {

    String getLabel(View view);

    String getDescription(View view);
}

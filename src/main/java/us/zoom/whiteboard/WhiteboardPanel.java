/*
 * Declares a final ChipView subclass that adds only the XML inflation constructor.
 */
package us.zoom.whiteboard;

import android.content.Context;
import android.util.AttributeSet;

public final class WhiteboardPanel extends ChipView {
    public WhiteboardPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

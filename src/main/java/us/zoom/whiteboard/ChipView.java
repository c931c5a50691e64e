/*
 * Abstract View whose accessors return fixed values: getText returns null and getChipId returns 0.
 */
package us.zoom.whiteboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class ChipView extends View {
    public ChipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final CharSequence getText() {
        return (CharSequence) null;
    }

    public final int getChipId() {
        return 0;
    }
}

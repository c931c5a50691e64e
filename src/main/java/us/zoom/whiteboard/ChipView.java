package us.zoom.whiteboard;

import android.view.View;

/**
 * Both getters return fixed values: null text and id 0.
 */
public abstract class ChipView extends View {
    public final CharSequence getText() {
        return (CharSequence) null;
    }

    public final int getChipId() {
        return 0;
    }
}

/*
 * Bottom sheet dialog subclass with a single protected, no-argument constructor.
 */
package us.zoom.whiteboard;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class WhiteboardBottomSheet extends BottomSheetDialog {

    protected WhiteboardBottomSheet() {
        super(null);
    }

}

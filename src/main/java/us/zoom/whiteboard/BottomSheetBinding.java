/*
 * View binding for a layout whose root is a bottom sheet; getRoot returns the sheet passed to the
 * constructor, and only that view is kept as a field.
 */
package us.zoom.whiteboard;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import us.zoom.prism.bottomsheet.ZMPrismStandardBottomSheet;
import us.zoom.prism.bottomsheet.ZMPrismStandardBottomSheetDragHandleView;

public final class BottomSheetBinding implements ViewBinding {
    public final ZMPrismStandardBottomSheet bottomSheet;

    public BottomSheetBinding(ZMPrismStandardBottomSheet zMPrismStandardBottomSheet, ZMPrismStandardBottomSheetDragHandleView zMPrismStandardBottomSheetDragHandleView) {
        this.bottomSheet = zMPrismStandardBottomSheet;
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.bottomSheet;
    }
}

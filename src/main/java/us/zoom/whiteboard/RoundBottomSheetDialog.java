package us.zoom.whiteboard;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The kit's bottom-sheet dialog: Material's, with the rounded sheet of its theme
 * (ZMRoundBottomSheetDialogTheme).
 */
public class RoundBottomSheetDialog extends BottomSheetDialog {
    public RoundBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }
}

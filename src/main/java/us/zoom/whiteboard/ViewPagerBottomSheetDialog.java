/*
 * Puts a ZMViewPagerBottomSheetBehavior on the dialog's sheet each time content is set. It carries
 * over whether the sheet may be hidden and keeps the rule that hiding the sheet cancels the
 * dialog.
 */
package us.zoom.whiteboard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import us.zoom.uicommon.model.ZMViewPagerBottomSheetBehavior;

/**
 * A bottom-sheet dialog whose sheet moves with a ZMViewPagerBottomSheetBehavior, so a ViewPager
 * inside it scrolls page by page; hiding the sheet cancels the dialog, as in BottomSheetDialog.
 */
public class ViewPagerBottomSheetDialog extends BottomSheetDialog {

    public ViewPagerBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        // super.setContentView must run first, because it wraps the view in the sheet container;
        // only after that does this id resolve.
        View sheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        ViewGroup.LayoutParams params = sheet == null ? null : sheet.getLayoutParams();
        // Leaves the sheet alone when it has no CoordinatorLayout params, or when an earlier call
        // already installed this behavior, so repeated calls don't stack new behaviors.
        if (!(params instanceof CoordinatorLayout.LayoutParams)
                || ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof ZMViewPagerBottomSheetBehavior) {
            return;
        }
        ZMViewPagerBottomSheetBehavior<View> behavior = new ZMViewPagerBottomSheetBehavior<>();
        // Copies hideable from the dialog's own behavior before the new behavior takes over the
        // sheet.
        behavior.setHideable(getBehavior().isHideable());
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    cancel();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        ((CoordinatorLayout.LayoutParams) params).setBehavior(behavior);
    }
}

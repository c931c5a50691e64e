package us.zoom.whiteboard;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import us.zoom.uicommon.model.ZMViewPagerBottomSheetBehavior;

/** When the pager shows another page, the sheet's behavior takes that page's scrolling view. */
public class BottomSheetPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final ViewPager viewPager;
    private final View bottomSheet;

    public BottomSheetPageChangeListener(@NonNull ViewPager viewPager, @NonNull View bottomSheet) {
        this.viewPager = viewPager;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public void onPageSelected(int position) {
        // Posted, so the pager has scrolled to the page before it is looked up.
        bottomSheet.post(() -> {
            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams
                    && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof ZMViewPagerBottomSheetBehavior) {
                ((ZMViewPagerBottomSheetBehavior<?>) ((CoordinatorLayout.LayoutParams) params).getBehavior())
                        .updateScrollingChild(viewPager);
            }
        });
    }
}

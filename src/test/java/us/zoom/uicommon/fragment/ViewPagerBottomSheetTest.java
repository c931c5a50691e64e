/*
 * Checks under Robolectric that a bottom sheet dialog fragment showing a two-page ViewPager points
 * its sheet behavior's nested scrolling child at the page currently on screen. PagesSheet builds
 * the pager in onCreateView and passes it to setupViewPager in onViewCreated. The test shows the
 * sheet and finds the behavior on the pager's parent. It then lays out the dialog window, switches
 * to the second page, lays out again and reads the behavior's private child reference by
 * reflection.
 */
package us.zoom.uicommon.fragment;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;

import us.zoom.uicommon.activity.KitTestActivity;
import us.zoom.uicommon.model.ZMViewPagerBottomSheetBehavior;

/** U8: a bottom sheet holding a ViewPager scrolls with the page on screen. */
@RunWith(RobolectricTestRunner.class)
public class ViewPagerBottomSheetTest {

    /** Two pages, each a scrolling view. */
    public static class PagesSheet extends ZMViewPagerBottomSheetDialogFragment {
        /**
         * Both pages exist before the adapter asks for them, so instantiateItem only attaches them
         * and the test can later compare page identity with assertSame.
         */
        final NestedScrollView[] pages = new NestedScrollView[2];
        ViewPager pager;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle state) {
            pager = new ViewPager(inflater.getContext());
            pager.setId(View.generateViewId());
            for (int i = 0; i < 2; i++) {
                pages[i] = new NestedScrollView(inflater.getContext());
            }
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return 2;
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    // instantiateItem returns the page view itself as the key object, so an
                    // identity check is all that is needed to pair a view with its key.
                    return view == object;
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    container.addView(pages[position]);
                    return pages[position];
                }
            });
            return pager;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The pager field is only set once onCreateView has run, so it is handed to
            // setupViewPager here, after the base class has handled the created view.
            setupViewPager(pager);
        }
    }

    @Test
    public void U8_theSheetFollowsThePageOnScreen() {
        KitTestActivity activity = Robolectric.buildActivity(KitTestActivity.class).setup().get();
        PagesSheet sheet = new PagesSheet();
        sheet.showNow(activity.getSupportFragmentManager(), "pages");
        // Work posted to the main looper while the dialog shows is run before the view tree is
        // inspected.
        ShadowLooper.idleMainLooper();
        // The pager's direct parent is taken to be the sheet view that carries CoordinatorLayout
        // params; a different parent would make the next cast fail.
        View bottomSheet = (View) sheet.pager.getParent();
        // A behavior that is not a BottomSheetBehavior yields null, so the following assertion
        // fails instead of throwing a ClassCastException.
        BottomSheetBehavior<?> behavior = ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).getBehavior() instanceof BottomSheetBehavior
                ? (BottomSheetBehavior<?>) ((CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams()).getBehavior() : null;
        assertTrue(behavior instanceof ZMViewPagerBottomSheetBehavior);

        View root = sheet.getDialog().getWindow().getDecorView();
        // Exact 1080x1920 specs give the decor view a real size, so the pager measures and places
        // its pages.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // false skips the smooth scroll, so page 1 becomes current at once.
        sheet.pager.setCurrentItem(1, false);
        // A second layout after the page change, then idling, lets any update the behavior posts
        // run before its state is read.
        root.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        // nestedScrollingChildRef is a private field of BottomSheetBehavior holding a weak
        // reference; after the switch it must point at the second page.
        WeakReference<View> child = ReflectionHelpers.getField(behavior, "nestedScrollingChildRef");
        assertSame(sheet.pages[1], child.get());
    }
}

package us.zoom.uicommon.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import us.zoom.video_sdk.Logger2;

/**
 * A bottom-sheet behavior for a sheet that holds a ViewPager: the nested-scrolling child that the
 * sheet lets scroll first is taken from the page on screen, and taken again when the page changes
 * (BottomSheetPageChangeListener calls updateScrollingChild). Material's behavior keeps that child
 * in a field of its own package, so it is set through reflection.
 */
public class ZMViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private static final String TAG = "ZMViewPagerBottomSheetBehavior";

    public ZMViewPagerBottomSheetBehavior() {
    }

    public ZMViewPagerBottomSheetBehavior(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the nested-scrolling view of the pager's current page the one that scrolls with the sheet. */
    public void updateScrollingChild(@NonNull ViewPager viewPager) {
        View page = null;
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child.getLeft() == viewPager.getScrollX()) {
                page = child;
                break;
            }
        }
        View scrolling = page == null ? null : findNestedScrollingView(page);
        try {
            Field field = BottomSheetBehavior.class.getDeclaredField("nestedScrollingChildRef");
            field.setAccessible(true);
            field.set(this, scrolling == null ? null : new WeakReference<>(scrolling));
        } catch (ReflectiveOperationException e) {
            Logger2.warn(TAG, e, "updateScrollingChild");
        }
    }

    @Nullable
    private static View findNestedScrollingView(@NonNull View view) {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findNestedScrollingView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

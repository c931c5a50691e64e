package us.zoom.uicommon.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.whiteboard.R;

/**
 * Recycler view of the action sheets: at most menuCount rows of zm_action_sheet_menu_min_height
 * high are shown (e.g. 4.5), the rest scrolls. A count of 0 or less leaves the height unbounded.
 */
public class ZMRecyclerView extends RecyclerView {
    private float mMenuCount = 0f;

    public ZMRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ZMRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZMRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMenuCount(float menuCount) {
        if (mMenuCount != menuCount) {
            mMenuCount = menuCount;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (mMenuCount <= 0f) {
            return;
        }
        int maxHeight = (int) (mMenuCount * getResources().getDimension(R.dimen.zm_action_sheet_menu_min_height));
        if (getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }
}

/*
 * Enlarges a SurfaceView beyond its measured area so that a preview of a given aspect ratio covers
 * it, then shifts it back by half the overflow so the excess is cut equally from both sides.
 * setPreViewSize derives mFixedWidth, mFixedHeight and one inset from the current size and the
 * preview's ratio, then requests layout. onMeasure reports the fixed size, and layout moves the
 * box up or left by the insets.
 */
package us.zoom.libtools.model.zxing.client.android;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.SurfaceView;

import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.UiDisplayUtils;

/**
 * Surface view with center crop mode
 */
public class CenterCropSurfaceView extends SurfaceView {
    /**
     * Enlarged size in pixels; 0 until setPreViewSize succeeds, and onMeasure applies it only when
     * both sizes are positive.
     */
    public double mFixedWidth = 0;
    public double mFixedHeight = 0;
    /**
     * Half the overflow on one axis; at most one inset is non-zero after each setPreViewSize.
     */
    public double mHorizontalInset = 0;
    public double mVerticalInset = 0;

    public CenterCropSurfaceView(Context context) {
        super(context);
    }

    public CenterCropSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterCropSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CenterCropSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mFixedWidth > 0 && mFixedHeight > 0) {
            setMeasuredDimension((int) mFixedWidth,(int)mFixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public final void layout(int l, int t, int r, int b) {
        // onMeasure has enlarged the size already: the insets only centre it
        super.layout(l - (int)mHorizontalInset, t - (int)mVerticalInset, r - (int)mHorizontalInset, b - (int)mVerticalInset);
    }

    public void setPreViewSize(Point point) {
        if (point == null) return;
        if (point != null && (point.x <= 0 || point.y <= 0)) {
            return;
        }
        final double ratioW;
        final double ratioH;
        // Orders the preview sides so ratioW is always the longer one, whatever orientation the
        // point was given in.
        if (point.x < point.y) {
            ratioW = point.y;
            ratioH = point.x;
        } else {
            ratioW = point.x;
            ratioH = point.y;
        }
        try {
            // Once both sizes are fixed, onMeasure reports the enlarged size, so take the view size from them.
            boolean fixed = mFixedWidth > 0 && mFixedHeight > 0;
            // Subtracting both insets recovers the unenlarged size, e.g. 1920 - 2 * 60 = 1800, so
            // repeated calls do not compound the enlargement.
            int measuredWidth = fixed ? (int) Math.round(mFixedWidth - 2 * mHorizontalInset) : getMeasuredWidth();
            int measuredHeight = fixed ? (int) Math.round(mFixedHeight - 2 * mVerticalInset) : getMeasuredHeight();
            mHorizontalInset = 0;
            mVerticalInset = 0;
            mFixedWidth = measuredWidth;
            mFixedHeight = measuredHeight;
            if (UiDisplayUtils.isPortrait(getContext())) {
                // In portrait the long preview side runs vertically. For a 1080x1800 view and a
                // 1280x720 preview, 1.78 > 1.67, so the height grows to 1080 * 1280 / 720 = 1920
                // and the inset is (1920 - 1800) / 2 = 60.
                if (ratioW / ratioH > mFixedHeight / mFixedWidth) {
                    mFixedHeight = mFixedWidth * ratioW / ratioH;
                    mVerticalInset = (mFixedHeight - measuredHeight) / 2;
                } else {
                    mFixedWidth = mFixedHeight * ratioH / ratioW;
                    mHorizontalInset = (mFixedWidth - measuredWidth) / 2;
                }

            } else {
                // Landscape mirrors this: an 1800x1080 view with the same preview widens to 1920
                // with a horizontal inset of 60.
                if (ratioW / ratioH > mFixedWidth / mFixedHeight) {
                    mFixedWidth = mFixedHeight * ratioW / ratioH;
                    mHorizontalInset = (mFixedWidth - measuredWidth) / 2;
                } else {
                    mFixedHeight = mFixedWidth * ratioH / ratioW;
                    mVerticalInset = (mFixedHeight - measuredHeight) / 2;
                }
            }
            requestLayout();
        } catch (Exception e) {
            Logger2.log("CenterCropSurfaceView", "setPreViewSize failed",e);
        }
    }

}

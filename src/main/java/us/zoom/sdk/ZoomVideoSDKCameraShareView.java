package us.zoom.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The view a camera share is shown in: the live camera in a video view, and a still picture of it
 * (taken while annotating) in an image view on top. Only one of the two is shown at a time.
 */
public class ZoomVideoSDKCameraShareView extends FrameLayout {
    private final ZoomVideoSDKVideoView videoView;
    private final ImageView imageView;

    public ZoomVideoSDKCameraShareView(Context context) {
        this(context, null);
    }

    public ZoomVideoSDKCameraShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new ZoomVideoSDKVideoView(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        hideVideoView();
        hideImageView();
    }

    public ZoomVideoSDKVideoView getVideoView() {
        return videoView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void showVideoView() {
        videoView.setVisibility(View.VISIBLE);
    }

    public void hideVideoView() {
        videoView.setVisibility(View.GONE);
    }

    public void showImageView() {
        imageView.setVisibility(View.VISIBLE);
    }

    public void hideImageView() {
        imageView.setVisibility(View.GONE);
    }
}

/*
 * A FrameLayout that holds one video render child, either surface based or texture based, and
 * links it to an SDKVideoRender. Every constructor first sets the three flags, and the XML
 * constructors then read attributes over them. After that, createRenderView builds the child,
 * attachRender pairs the child with a render and stores that render as a view tag, and the child
 * is added so it fills the layout. The child type is chosen once, in the constructor.
 */
package us.zoom.sdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import us.zoom.internal.video.BaseSDKVideoView;
import us.zoom.internal.video.SDKVideoRender;
import us.zoom.internal.video.SDKVideoSurfaceView;
import us.zoom.internal.video.SDKVideoTextureView;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.internal.video.ZPGLSurfaceView;
import us.zoom.internal.video.ZPGLTextureView;
import us.zoom.videomeetings.R;

public class ZoomVideoSDKVideoView extends FrameLayout {
    public static final String TAG = "ZoomVideoSDKVideoView";
    public SDKVideoRender videoRender;
    public BaseSDKVideoView renderView;

    /**
     * useTextureView picks the child type and also gates the z-order methods. translucent is
     * passed to the child's constructor. Both must hold their final values before createRenderView
     * runs.
     */
    public boolean useTextureView = false;
    public boolean translucent = true;
    public boolean zOrderEnabled = false;


    public ZoomVideoSDKVideoView(Context context) {
        super(context);
        useTextureView = false;
        translucent = true;
        zOrderEnabled = false;
        createRenderView(context, false);
    }

    public ZoomVideoSDKVideoView(Context context, boolean isRenderTextureView) {
        super(context);
        useTextureView = isRenderTextureView;
        translucent = true;
        zOrderEnabled = false;
        createRenderView(context, isRenderTextureView);
    }

    public ZoomVideoSDKVideoView(Context context, boolean isRenderTextureView, boolean isTranslucent) {
        super(context);
        useTextureView = isRenderTextureView;
        translucent = isTranslucent;
        zOrderEnabled = false;
        createRenderView(context, isRenderTextureView);
    }

    public ZoomVideoSDKVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        useTextureView = false;
        translucent = true;
        zOrderEnabled = false;
        // Attributes are read before createRenderView so that an XML choice of texture rendering
        // and translucency reaches the child. The defaults in applyAttributes, false and true,
        // match the field values just set.
        applyAttributes(context, attrs);
        createRenderView(context, useTextureView);
    }

    public ZoomVideoSDKVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        useTextureView = false;
        translucent = true;
        zOrderEnabled = false;
        applyAttributes(context, attrs);
        createRenderView(context, useTextureView);
    }

    /**
     * Reads only the render type and translucency attributes, and recycles the TypedArray after
     * use, as the platform requires.
     */
    public final void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZoomVideoSDKVideoView);
        useTextureView = a.getBoolean(R.styleable.ZoomVideoSDKVideoView_render_textureView, false);
        translucent = a.getBoolean(R.styleable.ZoomVideoSDKVideoView_render_translucent, true);
        a.recycle();
    }

    /**
     * Only a surface-based child gets z-order control; with a texture child the call does nothing.
     */
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        if (!useTextureView) {
            SDKVideoSurfaceView surfaceView = (SDKVideoSurfaceView) renderView;
            surfaceView.setZOrderMediaOverlay(isMediaOverlay);
        }
    }

    public void setZOrderOnTop(boolean zOrderOnTop) {
        if (!useTextureView) {
            SDKVideoSurfaceView surfaceView = (SDKVideoSurfaceView) renderView;
            surfaceView.setZOrderOnTop(zOrderOnTop);
        }
    }

    /**
     * Goes through the shared SDKVideoUnitMgr instance and passes no reference to this view or its
     * render.
     */
    public void switchToLevel(float level, float x, float y) {
        SDKVideoUnitMgr.getInstance().switchToLevel(level, x, y);
    }
    public final void createRenderView(Context context, boolean renderTextureView) {
        if (renderTextureView) {
            renderView = new SDKVideoTextureView(context, translucent, 0, 0);
        } else {
            renderView = new SDKVideoSurfaceView(context, translucent, 0, 0);
        }
        // attachRender runs before addView, so the render and its tag already exist when the child
        // is attached.
        attachRender();
        addView((View) renderView);
    }

    public final void attachRender() {
        // The render receives the child, the child's hash code and this view. Storing it under
        // SDKVideoRender.KEY_TAG lets code that holds only this view find its render through
        // getTag.
        videoRender = new SDKVideoRender(renderView, renderView.hashCode(), this);
        setTag(SDKVideoRender.KEY_TAG, videoRender);
        if (renderView instanceof ZPGLSurfaceView) {
            SDKVideoSurfaceView render = (SDKVideoSurfaceView) renderView;
            render.setVideoRender(videoRender);
            render.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (renderView instanceof ZPGLTextureView) {
            SDKVideoTextureView render = (SDKVideoTextureView) renderView;
            // Only the texture child is asked to keep its EGL context on pause. Both child types
            // get MATCH_PARENT, so either one fills this layout.
            render.setPreserveEGLContextOnPause(true);
            render.setVideoRender(videoRender);
            render.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}

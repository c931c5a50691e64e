/*
 * Keeps the render both as its GL renderer and in a field, so surfaceDestroyed can notify it
 * before the base class handles the surface going away.
 */
package us.zoom.internal.video;

import android.content.Context;
import android.view.SurfaceHolder;

/** A video view drawn on a surface; its render is told when the surface goes away. */
public class SDKVideoSurfaceView extends ZPGLSurfaceView implements BaseSDKVideoView {
    private SDKVideoRender videoRender;

    public SDKVideoSurfaceView(Context context, boolean translucent, int depthSize, int stencilSize) {
        super(context, translucent, depthSize, stencilSize);
    }

    public void setVideoRender(SDKVideoRender render) {
        videoRender = render;
        setVideoRenderer(render);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The render is told before the superclass call; with no render set, only the superclass
        // runs.
        if (videoRender != null) {
            videoRender.onSurfaceDestroyed();
        }
        super.surfaceDestroyed(holder);
    }

    @Override
    public void postRun(Runnable task) {
        post(task);
    }

    @Override
    public void setSDKRenderMode(int mode) {
        // Unlike the texture view, which only records the mode, this applies it to the GL view.
        setRenderMode(mode);
    }
}

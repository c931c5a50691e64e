package us.zoom.internal.video;

import com.belrozo.videobox.view.video.VideoRenderer;

/** What a render needs of its view (a surface or a texture view): its GL thread and its UI thread. */
public interface BaseSDKVideoView extends VideoRenderer.GLView {
    /** Runs the task on the view's UI thread. */
    void postRun(Runnable task);

    /** 0 draws a frame only on request, 1 draws continuously (GLSurfaceView's render modes). */
    void setSDKRenderMode(int mode);
}

/*
 * Moves rendering off the UI thread: surface callbacks and requestRender post work to a lazily
 * started HandlerThread, where the renderer is created, resized and asked to draw in the order the
 * events were posted. The thread is quit when the view leaves the window, and the next posted
 * event starts a fresh one.
 */
package us.zoom.internal.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.TextureView;

import com.belrozo.videobox.view.video.VideoRenderer;

/**
 * A TextureView with a GL thread of its own: the renderer's callbacks and queued events run on
 * that thread, which starts with the first surface and ends with the view. The core makes the
 * GL context on the surface texture when it draws.
 */
public class ZPGLTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private final boolean translucent;
    private HandlerThread glThread;
    private Handler glHandler;
    private VideoRenderer renderer;
    private boolean preserveEGLContextOnPause;

    public ZPGLTextureView(Context context, boolean translucent, int depthSize, int stencilSize) {
        super(context);
        this.translucent = translucent;
        setOpaque(!translucent);
        setSurfaceTextureListener(this);
    }

    protected void setVideoRenderer(VideoRenderer renderer) {
        this.renderer = renderer;
    }

    public void setPreserveEGLContextOnPause(boolean preserve) {
        preserveEGLContextOnPause = preserve;
    }

    /**
     * Synchronized so that concurrent callers never start two threads; after onDetachedFromWindow
     * clears the fields, the next call starts a new thread.
     */
    private synchronized Handler glHandler() {
        if (glHandler == null) {
            glThread = new HandlerThread("ZPGLTextureView");
            glThread.start();
            glHandler = new Handler(glThread.getLooper());
        }
        return glHandler;
    }

    public void queueEvent(Runnable event) {
        glHandler().post(event);
    }

    /**
     * Draws only once a renderer is set and the surface texture exists; the GL argument is null
     * because this path has no GL10 object.
     */
    public void requestRender() {
        final VideoRenderer r = renderer;
        if (r != null && isAvailable()) {
            queueEvent(() -> r.onDrawFrame(null, r));
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The local copy pins the renderer for the queued event, even if setVideoRenderer is
        // called again before the event runs.
        final VideoRenderer r = renderer;
        if (r != null) {
            // Created and changed run in one event, so the renderer always learns the size right
            // after creation.
            queueEvent(() -> {
                r.onGLSurfaceCreated();
                r.onGLSurfaceChanged(width, height);
            });
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        final VideoRenderer r = renderer;
        if (r != null) {
            queueEvent(() -> r.onGLSurfaceChanged(width, height));
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the system release the SurfaceTexture after this callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (this) {
            if (glThread != null) {
                // quitSafely lets messages already due run before the looper stops; clearing the
                // fields makes the next queueEvent start a new thread.
                glThread.quitSafely();
                glThread = null;
                glHandler = null;
            }
        }
    }
}

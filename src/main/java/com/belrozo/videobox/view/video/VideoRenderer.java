package com.belrozo.videobox.view.video;

import android.os.Handler;
import android.os.Looper;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one group of video units (a view) with the core's renderer. The view's GL thread calls
 * the onGL* methods and onDrawFrame; while started, the renderer asks its view for a frame at the
 * rate given. The core draws the group in nativeGLRun and frees it in nativeRemoveGroup.
 */
public class VideoRenderer {
    /** The GL view a renderer draws into: runs work on its GL thread and draws a frame on request. */
    public interface GLView {
        void queueEvent(Runnable event);

        void requestRender();
    }

    protected final GLView mGLView;
    protected int mGroupIndex;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mInitialized = false;
    private long mFrameIntervalMs = 0;
    private volatile long mGlThreadId = -1;

    private final Runnable mFrameRequest = new Runnable() {
        @Override
        public void run() {
            mGLView.requestRender();
            mHandler.postDelayed(this, mFrameIntervalMs);
        }
    };

    public VideoRenderer(GLView view, int groupIndex) {
        mGLView = view;
        mGroupIndex = groupIndex;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void initialize() {
        mInitialized = true;
    }

    public void onGLSurfaceCreated() {
        setGlThreadId(Thread.currentThread().getId());
    }

    public void onGLSurfaceChanged(int width, int height) {
    }

    public void onDrawFrame(GL10 gl, VideoRenderer renderer) {
        nativeGLRun(mGroupIndex);
    }

    /** The GL context goes away: the renderer must be initialized again on the next surface. */
    public void beforeGLContextDestroyed() {
        mInitialized = false;
    }

    /** Asks the view for fps frames a second until stopRenderer. */
    public void startRenderer(float fps) {
        mHandler.removeCallbacks(mFrameRequest);
        mFrameIntervalMs = Math.max(1, (long) (1000 / fps));
        mHandler.post(mFrameRequest);
    }

    public void stopRenderer() {
        mHandler.removeCallbacks(mFrameRequest);
        mFrameIntervalMs = 0;
    }

    public void setGlThreadId(long id) {
        mGlThreadId = id;
    }

    public native void nativeGLRun(int groupIndex);

    public native void nativeRemoveGroup(int groupIndex);
}

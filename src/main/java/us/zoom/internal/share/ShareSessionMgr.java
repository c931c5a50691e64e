package us.zoom.internal.share;

import android.graphics.Bitmap;

/**
 * JNI wrapper of the core's share session: where the shared picture comes from (a camera or
 * frames that Java sends), and the frames themselves.
 */
public class ShareSessionMgr {
    private static final ShareSessionMgr instance = new ShareSessionMgr();

    public static ShareSessionMgr getInstance() {
        return instance;
    }

    /** Picks the capture: the screen or not, a camera or not (then Java sends the frames). */
    public boolean setCaptureObject(boolean isScreen, boolean isCamera) {
        return setCaptureObjectImpl(isScreen, isCamera);
    }

    /** Sends one shared frame (ARGB pixels) to the core. */
    public boolean sendFrame(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        return sendFrameImpl(pixels, width, height);
    }

    private native boolean setCaptureObjectImpl(boolean isScreen, boolean isCamera);

    private native boolean sendFrameImpl(int[] pixels, int width, int height);
}

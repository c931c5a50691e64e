/*
 * A main-looper handler reposts the capture task every 200 ms while a view is set. Each tick draws
 * the view into a new ARGB bitmap, scales any overlay on top and hands the bitmap to
 * ShareSessionMgr. endShare stops the loop and clears the view and overlay.
 */
package us.zoom.internal.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Shares a view: draws it (with the overlay image on top, if any) into a frame and sends the frame
 * to the core, a few times a second, until the share ends.
 */
public class ShareServer {
    private static final long FRAME_INTERVAL_MS = 200;
    private static final ShareServer instance = new ShareServer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View shareView;
    private volatile Bitmap overlay;

    private final Runnable capture = new Runnable() {
        @Override
        public void run() {
            sendFrame();
            // Reposting after each send gives at most five frames a second, fewer when drawing is
            // slow.
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    public static ShareServer getInstance() {
        return instance;
    }

    public void setShareView(View view) {
        // Removing the pending task first keeps at most one capture loop queued, however often the
        // view is replaced.
        handler.removeCallbacks(capture);
        shareView = view;
        if (view != null) {
            handler.post(capture);
        }
    }

    public void sendOverLayFrame(Bitmap bitmap) {
        overlay = bitmap;
    }

    public void endShare() {
        handler.removeCallbacks(capture);
        shareView = null;
        overlay = null;
    }

    private void sendFrame() {
        View view = shareView;
        // A view that has not been laid out has zero size; the tick is skipped, but the loop keeps
        // running.
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        view.draw(canvas);
        Bitmap over = overlay;
        if (over != null) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(over, frame.getWidth(), frame.getHeight(), true), 0, 0, null);
        }
        ShareSessionMgr.getInstance().sendFrame(frame);
    }
}

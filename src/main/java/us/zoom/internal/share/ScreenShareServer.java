/*
 * prepare turns the granted intent into a media projection and mirrors the display through a
 * virtual display into an RGBA image reader. Each image is handled on the main looper: it is
 * turned into a bitmap, the overlay is drawn on top, and the result goes to ShareSessionMgr.
 * stopShare releases the display, the reader and the projection, then unregisters the desk-mode
 * receiver. Because the overlay is volatile, a write from another thread reaches the next frame.
 */
package us.zoom.internal.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;

import us.zoom.internal.SDKApplication;
import us.zoom.video_sdk.Logger2;

/**
 * Shares the screen: a media projection (from the intent the user granted) mirrors the display
 * into an image reader, and each image, with the overlay image on top, goes to the core as a frame.
 */
public class ScreenShareServer {
    private static final String TAG = "ScreenShareServer";
    private static final ScreenShareServer instance = new ScreenShareServer();
    private volatile boolean isSharing = false;
    private volatile Bitmap overlay;
    private MediaProjection projection;
    private VirtualDisplay display;
    private ImageReader reader;
    private DesktopModeReceiver desktopModeReceiver;

    public static ScreenShareServer getInstance() {
        return instance;
    }

    public boolean isSharing() {
        return isSharing;
    }

    public void setIsSharing(boolean sharing) {
        isSharing = sharing;
    }

    public void sendOverLayFrame(Bitmap bitmap) {
        overlay = bitmap;
    }

    /** Starts mirroring the screen with the projection the user granted in data. */
    public void prepare(Intent data, DesktopModeReceiver.DesktopModeListener listener) {
        Context context = SDKApplication.getInstance();
        // Without an application context, nothing is set up and nothing is logged.
        if (context == null) {
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // A missing manager and a refused intent both leave projection null and end setup before
        // any reader or display exists.
        projection = manager == null ? null : manager.getMediaProjection(Activity.RESULT_OK, data);
        if (projection == null) {
            Logger2.error(TAG, "prepare: no media projection");
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // At most two images can be outstanding, so sendImage must close every image it acquires.
        reader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
        reader.setOnImageAvailableListener(r -> sendImage(r), new Handler(Looper.getMainLooper()));
        // AUTO_MIRROR onto the reader's surface copies the default display's content at its full
        // pixel size.
        display = projection.createVirtualDisplay(TAG, metrics.widthPixels, metrics.heightPixels, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
        desktopModeReceiver = new DesktopModeReceiver(context, listener);
        desktopModeReceiver.register(context);
    }

    private void sendImage(ImageReader r) {
        Image image = r.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            // Row stride can exceed width times pixel size because of padding, and the padded
            // width makes copyPixelsFromBuffer match the buffer. For example, a row stride of 4352
            // with a pixel stride of 4 gives 1088 pixels for a 1080-wide image.
            int width = plane.getRowStride() / plane.getPixelStride();
            Bitmap frame = Bitmap.createBitmap(width, image.getHeight(), Bitmap.Config.ARGB_8888);
            frame.copyPixelsFromBuffer(buffer);
            Bitmap over = overlay;
            if (over != null) {
                // The overlay is scaled to the visible size and drawn at the origin, so it leaves
                // the padding columns uncovered.
                new Canvas(frame).drawBitmap(Bitmap.createScaledBitmap(over, image.getWidth(), image.getHeight(), true), 0, 0, null);
            }
            // Crops the padding columns off before sending.
            if (width != image.getWidth()) {
                frame = Bitmap.createBitmap(frame, 0, 0, image.getWidth(), image.getHeight());
            }
            ShareSessionMgr.getInstance().sendFrame(frame);
        } finally {
            // Closing in finally returns the slot to the reader even when conversion or sending
            // throws.
            image.close();
        }
    }

    public void stopShare() {
        isSharing = false;
        overlay = null;
        // The display is released before the reader it draws into is closed.
        if (display != null) {
            display.release();
            display = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        Context context = SDKApplication.getInstance();
        // The receiver reference is cleared even when there is no context to unregister from.
        if (desktopModeReceiver != null && context != null) {
            desktopModeReceiver.unregister(context);
        }
        desktopModeReceiver = null;
    }
}

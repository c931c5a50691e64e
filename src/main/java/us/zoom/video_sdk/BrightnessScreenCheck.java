/*
 * Decides asynchronously whether a captured bitmap is mostly within a gray range. Each pixel's
 * gray value is 0.3R+0.59G+0.11B, and the check passes when the whole-number percentage of pixels
 * between lowLimit and upLimit exceeds threshold. Scans run as ScreenCheckTask on one executor
 * shared by all instances. Results reach the listener on the main thread through
 * ScreenCheckResultPost, which calls onFinish, while CallbackNotifier separately calls onSuccess.
 * onCaptureStart sets the cancelled flag to stop a scan already running.
 */
package us.zoom.video_sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BrightnessScreenCheck implements CaptureCallback {
    public static final String TAG = "AbsZmScreenCheck";
    public static final int DEFAULT_THRESHOLD = 97;
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Created once under the class lock with one worker and a queue of 10. DiscardOldestPolicy
     * means that under load the oldest queued checks are dropped silently, and their listeners
     * never get onFinish.
     */
    public static volatile ExecutorService executor;
    public int threshold = 97; // 灰度范围内像素占比阈值（百分比）
    public int lowLimit;
    public int upLimit;
    /**
     * Set by onCaptureStart and cleared at the start of each scan. A cancel therefore only stops a
     * scan already in progress, and it affects every scan of this instance.
     */
    public volatile boolean cancelled = false;

    public BrightnessScreenCheck(int minGray, int maxGray) {
        this();
        lowLimit = minGray;
        upLimit = maxGray;
    }

    public BrightnessScreenCheck() {
        synchronized (BrightnessScreenCheck.class) {
            if (executor == null) {
                executor = new ThreadPoolExecutor(
                        1, 1, 0L, TimeUnit.MILLISECONDS,
                        new ArrayBlockingQueue<>(10),
                        Executors.defaultThreadFactory(),
                        new ThreadPoolExecutor.DiscardOldestPolicy()
                );
            }
        }
    }

    @Override
    public void onCaptureProgress(int progress) {
        // The progress value becomes the percentage that isMostlyInRange must exceed.
        this.threshold = progress;
    }

    /**
     * Submits the caller's own bitmap without copying it, and the scan recycles that bitmap.
     */
    public final void checkAsync(Bitmap bitmap, CaptureCallback.CaptureResultListener listener) {
        executor.submit(new ScreenCheckTask(this, bitmap, listener));
    }

    @Override
    public void onCaptureComplete(Bitmap bitmap, CaptureCallback.CaptureResultListener listener) {
        try {
            Bitmap b = Bitmap.createBitmap(bitmap);
            executor.submit(new ScreenCheckTask(this, b, listener));
            // isSame is true when createBitmap handed back the source object rather than a copy.
            // In that case the scan recycles the caller's bitmap, and onSuccess receives true.
            boolean isSame = b.equals(bitmap);
            MAIN_HANDLER.post(new CallbackNotifier(this, listener, isSame));
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            Logger2.error(TAG, "error:" + e);
            executor.submit(new ScreenCheckTask(this, bitmap, listener));
            MAIN_HANDLER.post(new CallbackNotifier(this, listener, true));
        }
    }

    @Override
    public void onCaptureStart() {
        this.cancelled = true;
    }

    public final void postResult(CaptureCallback.CaptureResultListener callback, boolean isRecycle) {
        MAIN_HANDLER.post(new CallbackNotifier(this, callback, isRecycle));
    }

    public final boolean isWithinRange(Bitmap bitmap) {
        return isMostlyInRange(bitmap, this.lowLimit, this.upLimit);
    }

    /**
     * Recycles the bitmap on every exit, including cancellation, which returns false. Example: a
     * 100x100 bitmap with 9,750 pixels in range gives 975000/10000 = 97, which is not above the
     * default 97, so the result is false. With 9,800 pixels the percentage is 98 and the result is
     * true.
     */
    public final boolean isMostlyInRange(Bitmap bitmap, int min, int max) {
        cancelled = false;
        int totalPixels = bitmap.getWidth() * bitmap.getHeight();
        int inRangeCount = 0;

        for (int i = 0; i < bitmap.getWidth(); i++) {
            for (int j = 0; j < bitmap.getHeight(); j++) {
                if (cancelled) {
                    if (!bitmap.isRecycled()) bitmap.recycle();
                    return false;
                }

                int pixel = bitmap.getPixel(i, j);
                // Example: a pixel of red 100, green 200, blue 50 gives 30 + 118 + 5.5 = 153.5,
                // which truncates to 153.
                int gray = (int) (0.3 * Color.red(pixel) + 0.59 * Color.green(pixel) + 0.11 * Color.blue(pixel));
                if (gray >= min && gray <= max) inRangeCount++;
            }
        }

        if (!bitmap.isRecycled()) bitmap.recycle();

        int inRangePercent = inRangeCount * 100 / totalPixels;
        return inRangePercent > threshold;
    }
}

/*
 * A worker-thread runnable that scans one bitmap against its owner's gray limits and posts the
 * boolean result to the main thread as a ScreenCheckResultPost. The scan recycles the bitmap, and
 * a cancelled scan returns false, which is posted like a real result.
 */
package us.zoom.video_sdk;

import android.graphics.Bitmap;

public class ScreenCheckTask implements Runnable {

    public final BrightnessScreenCheck owner;

    public final Bitmap bitmap;

    public final CaptureCallback.CaptureResultListener callback;

    public ScreenCheckTask(BrightnessScreenCheck screenCheck, Bitmap bitmap, CaptureCallback.CaptureResultListener captureResultListener) {
        this.owner = screenCheck;
        this.bitmap = bitmap;
        this.callback = captureResultListener;
    }

    @Override
    public void run() {
        boolean result = this.owner.isMostlyInRange(this.bitmap, this.owner.lowLimit, this.owner.upLimit);
        BrightnessScreenCheck.MAIN_HANDLER.post(new ScreenCheckResultPost(this, result));
    }
}

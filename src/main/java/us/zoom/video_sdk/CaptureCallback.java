/*
 * Callback contract for a capture: a start signal, integer progress updates, and completion with a
 * Bitmap plus a listener for reporting the outcome.
 */
package us.zoom.video_sdk;

import android.graphics.Bitmap;

public interface CaptureCallback {

    public interface CaptureResultListener {
        void onFinish(boolean result);

        void onSuccess(boolean result);
    }

    void onCaptureComplete(Bitmap bitmap, CaptureResultListener captureResultListener);

    void onCaptureProgress(int progress);

    void onCaptureStart();
}

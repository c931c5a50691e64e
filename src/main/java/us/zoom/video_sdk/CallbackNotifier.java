/*
 * A main-thread runnable that passes its stored flag to the listener's onSuccess; the owner field
 * is kept but not read by run.
 */
package us.zoom.video_sdk;

public class CallbackNotifier implements Runnable {

    public final BrightnessScreenCheck owner;

    public final CaptureCallback.CaptureResultListener callback;

    public final boolean isRecycle;

    public CallbackNotifier(BrightnessScreenCheck screenCheck, CaptureCallback.CaptureResultListener captureResultListener, boolean isRecycle) {
        this.owner = screenCheck;
        this.callback = captureResultListener;
        this.isRecycle = isRecycle;
    }

    @Override
    public void run() {
        this.callback.onSuccess(isRecycle);
    }
}

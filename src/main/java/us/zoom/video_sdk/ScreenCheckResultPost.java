/*
 * A main-thread runnable that hands a finished scan result to the originating task's listener
 * through onFinish.
 */
package us.zoom.video_sdk;

public class ScreenCheckResultPost implements Runnable {
    public final boolean result;

    public final ScreenCheckTask task;

    public ScreenCheckResultPost(ScreenCheckTask task, boolean result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        this.task.callback.onFinish(this.result);
    }
}

/*
 * Callback interface that is handed a ScreenshotInfo through onScreenshot.
 */
package us.zoom.video_sdk;

import us.zoom.libtools.screenshot.ScreenshotInfo;

public interface ScreenshotListener {
    void onScreenshot(ScreenshotInfo screenshot);
}

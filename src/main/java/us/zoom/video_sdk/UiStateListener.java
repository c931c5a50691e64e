package us.zoom.video_sdk;

import android.app.Activity;

/**
 * Hears when the app's UI comes to the foreground (with the activity) and goes to the background.
 */
public interface UiStateListener {
    void onMoveToForeground(Activity activity);

    void onMoveToBackground();
}

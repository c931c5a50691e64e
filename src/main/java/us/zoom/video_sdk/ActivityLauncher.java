package us.zoom.video_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Starts activities. From a context that is not an Activity the intent gets
 * FLAG_ACTIVITY_NEW_TASK. Failures (ActivityNotFoundException, SecurityException) reach the
 * caller.
 */
public class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launchActivity(Context context, Intent intent) {
        startActivity(context, intent);
    }

    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }
}

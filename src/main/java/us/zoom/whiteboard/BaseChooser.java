package us.zoom.whiteboard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * A file chooser of a web page: it answers the page once with the chosen URIs (null when none),
 * and takes the results of the activity and the permission request that it started.
 */
public interface BaseChooser {
    void onReceiveValue(Uri[] value);

    void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults);

    void handleActivityResult(Activity activity, int resultCode, Intent data);
}

package us.zoom.whiteboard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

/**
 * Takes the activity, permission and file-chooser results that a hybrid page waits for.
 */
public interface ActivityResultSink {
    void onActivityResult(Activity activity, int code, Intent intent);

    void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults);

    void onFileChooserResult(Uri[] uriArray);
}

/*
 * Receives activity results, permission results and file chooser results through the
 * ActivityResultSink callbacks. It holds a shared registry of file choosers keyed by mode and a
 * single current chooser delegate.
 */
package us.zoom.whiteboard;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

public final class ActivityResultHandler implements ActivityResultSink {

    /**
     * Holds the process-wide instance, created when this nested class is first loaded.
     */
    public static final class Instance {

        public static final ActivityResultHandler instance = new ActivityResultHandler();
    }

    /**
     * Each mode maps to at most one chooser.
     */
    public final CallbackRegistry registry = new CallbackRegistry();

    public WebFileChooser delegate;


    @Override
    public void onActivityResult(Activity activity, int code, Intent intent) {
        throw null;
    }

    @Override
    public void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        throw null;
    }

    @Override
    public void onFileChooserResult(Uri[] uriArray) {
        throw null;
    }


}

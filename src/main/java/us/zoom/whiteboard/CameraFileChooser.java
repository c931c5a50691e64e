/*
 * Launches the camera to capture a photo for a web file-chooser request and passes the result back
 * through onReceiveValue. openFileChooser creates a capture URI, keeps it in photoUri, builds an
 * IMAGE_CAPTURE intent with that URI as its output, sets the request code and then defers to the
 * base class. handleActivityResult later reads the same photoUri, so it depends on openFileChooser
 * having run first.
 */
package us.zoom.whiteboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import us.zoom.libtools.utils.ZmOsUtils;

public final class CameraFileChooser extends FileChooserHandler {
    /**
     * Written by openFileChooser and read by handleActivityResult; it is null until a capture has
     * been started.
     */
    public Uri photoUri;

    public CameraFileChooser(WbHostContext whiteboardCanvasView) {
        super(whiteboardCanvasView);
    }

    @Override
    public void handleActivityResult(Activity activity, int requestCode, Intent intent) {
        Uri[] results = FileChooserUtils.parseResultUris(intent);
        Context context = (FragmentActivity) activity;
        if (this.photoUri != null) {
            // Let the media scanner pick up the captured photo
            Intent intent2 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent2.setData(this.photoUri);
            context.sendBroadcast(intent2);
        }
        // Camera apps that write to a supplied output URI may return no data URIs, so the stored
        // photoUri becomes the single result; when both are null, null is passed on.
        if (results == null) {
            Uri uri = this.photoUri;
            results = uri == null ? null : new Uri[]{uri};
        }
        onReceiveValue(results);
    }

    @Override
    public String[] getPermissions() {
        // On Android 13 (T) and later, only CAMERA is requested; from 6.0 (M) through 12
        // WRITE_EXTERNAL_STORAGE is added; below M only CAMERA is requested.
        return ZmOsUtils.isAtLeastT() ? new String[]{"android.permission.CAMERA"} : ZmOsUtils.isAtLeastM() ? new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"} : new String[]{"android.permission.CAMERA"};
    }

    @Override
    public WebFileChooser.FileChooserMode getMode() {
        return WebFileChooser.FileChooserMode.CAPTURE_IMAGE;
    }

    @Override
    public void openFileChooser(Fragment fragment,
                                ValueCallback<Uri[]> valueCallback,
                                WebChromeClient.FileChooserParams fileChooserParams) {
        Context context = fragment.getContext();
        // Without a context, no intent can be built, so the chooser is answered with null and
        // nothing is launched.
        if (context == null) {
            onReceiveValue(null);
            return;
        }
        this.photoUri = FileChooserUtils.createCaptureUri(context);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        this.pendingIntent = intent;
        intent.putExtra("output", this.photoUri);
        if (ZmOsUtils.isAtLeastN()) {
            // Grant read and write access to the output URI
            this.pendingIntent.addFlags(3);
        }
        this.requestCode = 100010;
        super.openFileChooser(fragment,
                             valueCallback,
                             fileChooserParams);
    }
}

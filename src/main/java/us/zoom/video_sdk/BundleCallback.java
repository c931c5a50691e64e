/*
 * Callback interface that is handed one Android Bundle through onBundle.
 */
package us.zoom.video_sdk;

import android.os.Bundle;

public interface BundleCallback {
    void onBundle(Bundle bundle);
}

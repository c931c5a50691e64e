package us.zoom.whiteboard;

import android.webkit.PermissionRequest;

public interface ChatCallback extends BaseWebViewListener {
    void onPermissionRequest(PermissionRequest request);

    /** True when the listener lets the page use the resource that native left unhandled. */
    boolean filterOnUriPermissionRequest(String resource);
}

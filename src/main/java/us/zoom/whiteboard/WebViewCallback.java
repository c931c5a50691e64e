package us.zoom.whiteboard;

import androidx.fragment.app.Fragment;

/**
 * What the native delegate asks of a registered WebView host.
 */
public interface WebViewCallback {
    Fragment getFragment();

    boolean isFromFirstPage();
}

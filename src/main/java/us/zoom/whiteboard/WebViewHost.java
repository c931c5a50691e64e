package us.zoom.whiteboard;

import android.os.Message;
import android.webkit.WebView;

/**
 * Opens the windows that a page asks for (window.open): sets the new WebView on the message's
 * transport and sends it, or answers false to open none.
 */
public interface WebViewHost {
    boolean onWebOpenWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);
}

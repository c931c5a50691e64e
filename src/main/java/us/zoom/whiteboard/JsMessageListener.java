/*
 * Contract through which page JavaScript can post a string message to native code.
 */
package us.zoom.whiteboard;

import android.webkit.JavascriptInterface;

public interface JsMessageListener {
    @JavascriptInterface
    void postMessage(String message);
}

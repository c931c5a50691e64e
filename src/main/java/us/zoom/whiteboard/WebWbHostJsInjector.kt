/*
 * Runs the whiteboard host script in a WebView and, once it finishes, optionally calls the page's
 * onJsInitd hook.
 */
package us.zoom.whiteboard

import android.webkit.WebView
import us.zoom.video_sdk.Logger2

object WebWbHostJsInjector {
    @JvmStatic
    fun inject(webView: WebView, shouldNotify: Boolean) {
        // The hook runs only in this callback, so window.whiteboardHost exists before the page is
        // told. A missing or throwing onJsInitd only writes console warnings.
        webView.evaluateJavascript((WhiteboardHostScripts.getHostScript())) { result ->
            Logger2.info(TAG, "inject end ;shouldNotify=%s", shouldNotify)
            if (shouldNotify) {
                webView.evaluateJavascript("""
        try {
          window.onJsInitd();
        } catch (e) {
          console.warn("android try to invoke 'onJsInitd', but failed");
          console.warn(e);
        }
        """, null)
            }
        }
    }

    private const val TAG = "WebWbHostJs"
}

/*
 * Exposes one method to page script and forwards each message string, unchanged, to the wrapped
 * NormalJsInterface.
 */
package us.zoom.whiteboard;

import android.webkit.JavascriptInterface;

public final class AndroidJsBridge implements JsBridgeInterface {

    public final NormalJsInterface bridge;

    public AndroidJsBridge(NormalJsInterface bridge) {
        super();
        this.bridge = bridge;
    }

    @Override
    public String getInterfaceName() {
        return "android";
    }

    /**
     * The annotation makes this method callable from page JavaScript once the object is added to a
     * WebView.
     */
    @JavascriptInterface
    public void postMessage(String msg) {
        bridge.postMessage(msg);
    }


}

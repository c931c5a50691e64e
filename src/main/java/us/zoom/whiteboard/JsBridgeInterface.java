package us.zoom.whiteboard;

/**
 * A Java object that a safe WebView offers to its page (ZmSafeWebView.setJsInterface).
 */
public interface JsBridgeInterface {
    /** The name under which the page reaches the object (window.name). */
    String getInterfaceName();
}

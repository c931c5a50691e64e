package us.zoom.whiteboard;

/**
 * The Java side that the native hybrid service calls back: the WebView hosts registered by id, and
 * the answer of the download-path dialog.
 */
public interface WebViewDelegate {
    void registerCallback(String webViewId, WebViewCallback callback);

    void unregisterCallback(String webViewId);

    void onSelectDownloadPathByDialog(String webViewId, long token, String selectedPath, int errorCode);
}

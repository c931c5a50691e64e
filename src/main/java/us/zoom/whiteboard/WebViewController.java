/*
 * Contract for driving a hosted web view: navigation, script calls, cookies, downloads, file
 * saving, permissions, error pages and page lifecycle notices. Optional operations have defaults
 * that do nothing or return empty values, so implementers must supply only the abstract ones.
 * UrlFilter carries a list of allowed hosts with an allow-all switch and builds a ready-made 403
 * response.
 */
package us.zoom.whiteboard;

import android.webkit.WebResourceResponse;

import java.util.List;

import us.zoom.hybrid.protos.ZmHybridProtos;

public interface WebViewController {

    /**
     * Returns a freshly built empty message, not null, so callers can read its fields without a
     * null check.
     */
    default ZmHybridProtos.UnifyWebViewKeyboardRect getKeyboardRect() {
        return ZmHybridProtos.UnifyWebViewKeyboardRect.newBuilder().build();
    }

    default String openUrlInNewWindow(ZmHybridProtos.OpenUrlWithNewWindowParam param) {
        // The default result for both window and dialog requests is an empty string, not null.
        return "";
    }

    default String showDialog(ZmHybridProtos.UnifyWebViewDialogParam param) {
        return "";
    }

    void setProgress(int progress);

    void setDownloadProgress(int index, long currentProgress, long totalProgress);

    default void loadUrl(String url) {
    }

    void setCookie(String key, String value, String path);

    void saveFile(String id, String fileName, String path, String folder, boolean overwrite, boolean downloading);

    void callJs(String script, String param, boolean async);

    void loadLocalPath(ZmHybridProtos.LocalPathInfo info);

    void navigate(ZmHybridProtos.NavigateParam param);

    void navigateWithDomains(ZmHybridProtos.NavigateParamWithDomains param);

    default void showErrorPage(ZmHybridProtos.ShowErrorPageParam param) {
    }

    /**
     * Refresh, back and fullscreen all default to false, so an implementer that does not override
     * them reports being unable to do them.
     */
    default boolean canRefresh() {
        return false;
    }

    boolean requestPermissions(String[] permissions, ResultCallback callback);

    default void onPause() {
    }

    default void onPageLeave(String page) {
    }

    default void onPageLeave() {
    }

    default void onPageChange(String url) {
    }

    default void evaluateJavascript(String js) {
    }

    default void showErrorPage2(ZmHybridProtos.ShowErrorPageParam param) {
    }

    default boolean isBackEnabled() {
        return false;
    }

    boolean checkPermissions(String[] permissions, ResultCallback callback);

    default int getStatusCode() {
        return 0;
    }

    void reload();

    void goBack();

    default void destroy() {
    }

    default boolean isFullscreen() {
        return false;
    }

    String getHomeUrl();

    String getUrl();

    ZmHybridProtos.HttpsHeaders getHttpsHeaders();

    default void hideErrorPage() {
    }

    default boolean canGoBack() {
        return false;
    }

    ZmHybridProtos.PerformanceMetrics getPerformanceMetrics2();

    default void close() {
    }

    void setZmdfFolderMap(String id, String folder, String path);

    final class UrlFilter {
        public final List<String> allowedHosts;
        public final boolean allowAll;

        public UrlFilter(List<String> allowedHosts, boolean allowAll) {
            this.allowedHosts = allowedHosts;
            this.allowAll = allowAll;
        }

        public static WebResourceResponse forbiddenResponse() {
            // Builds an HTML 403 response with no headers and no body. The platform constructor
            // throws if the reason phrase is empty or the status falls outside its allowed range.
            return new WebResourceResponse("text/html", "utf-8", 403, "403 Forbidden", null, null);
        }
    }
}

package us.zoom.whiteboard;

/**
 * A controller item told when the web view shows its error page.
 */
public interface WbAnnotation extends WbComponent {
    void onShowErrorPage(WebViewErrorPageParam param);
}

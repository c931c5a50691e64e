/*
 * Declares the page callbacks that a host may override, so an implementer overrides only the
 * events it needs. When a client passes these defaults back to the platform as its own results,
 * the WebView's standard behaviour remains.
 */
package us.zoom.whiteboard;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * The host's side of a safe WebView's client: the page events that ZmSafeWebViewClient and
 * ZmSafeWebChromeClient hand on. Each has a do-nothing default.
 */
public interface JsSinkerBase {
    /**
     * Null means no substitute response, so under WebViewClient's contract the WebView fetches the
     * resource itself.
     */
    default WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    /**
     * False leaves the navigation to the WebView, which then loads the URL as usual.
     */
    default boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return false;
    }

    default void onPageStart(WebView view, String url, Bitmap favicon) {
    }

    default void onPageFinished(WebView view, String url) {
    }

    default void onProgressChanged(WebView view, int newProgress) {
    }

    default void onLoadResource(WebView view, String url) {
    }

    default void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    default void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    default void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    /**
     * False reports the render-process loss as unhandled, and under WebViewClient's contract that
     * ends the app's process.
     */
    default boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        return false;
    }
}

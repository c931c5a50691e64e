/*
 * Forwards each WebView event to params.webClient when one is set, and does the view's own
 * bookkeeping first. Main-frame navigations and page starts go to the navigation tracker, and a
 * page finish stamps the loading end time that getPerformanceMetrics reports. A request is
 * answered by the first non-null result of the host client, the offline bundle and the content
 * fetch interceptor, and every SSL error ends in cancel.
 */
package us.zoom.hybrid.safeweb.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import us.zoom.whiteboard.AbstractJsSinker;
import us.zoom.whiteboard.OfflineContentInterceptor;

/**
 * The client of a ZmSafeWebView: hands each event to the host's web client in the builder params
 * (read at each event, so a host that replaces it is the one told), and answers requests from the
 * view's offline bundle or content interceptor before the network.
 */
public class ZmSafeWebViewClient extends WebViewClient {
    @NonNull
    protected final ZmSafeWebView.Params params;

    public ZmSafeWebViewClient(@NonNull ZmSafeWebView.Params params) {
        this.params = params;
    }

    /**
     * Only main-frame requests are tracked, and they are tracked before the host decides; with no
     * host client the result is false and WebView loads the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (view instanceof ZmSafeWebView && request != null && request.isForMainFrame()) {
            ((ZmSafeWebView) view).navigationTracking.onShouldOverrideUrlLoading(request);
        }
        AbstractJsSinker client = params.webClient;
        return client != null && client.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (view instanceof ZmSafeWebView && url != null) {
            ((ZmSafeWebView) view).navigationTracking.onPageStarted(url);
        }
        AbstractJsSinker client = params.webClient;
        if (client != null) client.onPageStart(view, url, favicon);
    }

    /**
     * The end time is stamped before the host is told, so it is set even when there is no host
     * client.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (view instanceof ZmSafeWebView) {
            ((ZmSafeWebView) view).onPageFinishedInternal();
        }
        AbstractJsSinker client = params.webClient;
        if (client != null) client.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        AbstractJsSinker client = params.webClient;
        if (client != null) client.onLoadResource(view, url);
    }

    /**
     * The order is host client, then the view's offline interceptor, then the fetch interceptor,
     * whose answer is returned as is, null included; null means WebView loads from the network.
     * Each interceptor is read once into a local, so release nulling the field between the check
     * and the call cannot break it.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        AbstractJsSinker client = params.webClient;
        if (client != null) {
            WebResourceResponse response = client.shouldInterceptRequest(view, request);
            if (response != null) {
                return response;
            }
        }
        // The view's interceptors can only be reached on a ZmSafeWebView.
        if (request == null || !(view instanceof ZmSafeWebView)) {
            return null;
        }
        ZmSafeWebView safeWebView = (ZmSafeWebView) view;
        Uri uri = request.getUrl();
        OfflineContentInterceptor offline = safeWebView.offlineContentInterceptor;
        if (offline != null) {
            WebResourceResponse response = offline.intercept(uri);
            if (response != null) {
                return response;
            }
        }
        ZmSafeWebView.WebFetchContentInterceptor fetch = safeWebView.webFetchContentInterceptor;
        if (fetch != null) {
            return fetch.intercept(view.getContext().getContentResolver(), uri);
        }
        return null;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        AbstractJsSinker client = params.webClient;
        if (client != null) client.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        AbstractJsSinker client = params.webClient;
        if (client != null) client.onReceivedHttpError(view, request, errorResponse);
    }

    /** An SSL error is never let through: the host is told and the load is cancelled. */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel runs after the host is told, whatever the host did with the handler.
        AbstractJsSinker client = params.webClient;
        if (client != null) client.onReceivedSslError(view, handler, error);
        if (handler != null) {
            handler.cancel();
        }
    }

    /**
     * With no host client, the loss is reported as unhandled (false).
     */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        AbstractJsSinker client = params.webClient;
        return client != null && client.onRenderProcessGone(view, detail);
    }
}

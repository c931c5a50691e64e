package us.zoom.whiteboard

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.DownloadListener
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader
import us.zoom.unify.webview.UnifyWebView
import us.zoom.unify.webview.UnifyWebViewUtil
import us.zoom.video_sdk.Logger2

/**
 * The WebViewClient of a UnifyWebView: serves offline bundles and local assets, lets a navigation
 * through only to the controller's allowed domains, and reports page loads to the native sink.
 */
class UnifyWebViewClient(private val unifyWebView: UnifyWebView) : WebViewClient(), DownloadListener,
    UrlInterceptor {
    /** The loader of the offline bundle that the native side asked for (loadLocalPath). */
    var offlineAssetLoader: WebViewAssetLoader? = null

    /** The caller's loader of local assets (setAssetLoader). */
    var localAssetLoader: WebViewAssetLoader? = null

    /** The bound controller; until one is bound every navigation is allowed. */
    var host: UnifyWebViewController? = null

    private val sink: WebViewEventListener?
        get() = host?.webViewInfo?.errorPageListener

    private fun isAllowed(url: Uri): Boolean = host?.frameworkHandler?.shouldAllowNavigation(url) ?: true

    /** True when the iframe's address is outside the allowed domains. */
    fun shouldBlockIframeLoad(webView: WebView, iframeSrc: String): Boolean {
        val blocked = !isAllowed(Uri.parse(iframeSrc))
        Logger2.info(TAG, "shouldBlockIframeLoad, src=${iframeSrc.stripQuery()}, blocked=$blocked")
        return blocked
    }

    override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
        if (isAllowed(Uri.parse(url))) {
            return false
        }
        Logger2.warn(TAG, "deny loading url=${url.stripQuery()}")
        sink?.onNavigateFinished(url, 6, 0)
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (view == null || request == null) {
            return false
        }
        unifyWebView.navigationTracking.onShouldOverrideUrlLoading(request)
        return shouldOverrideUrlLoading2(view, request.url.toString())
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        val url = request?.url ?: return null
        return offlineAssetLoader?.shouldInterceptRequest(url)
            ?: localAssetLoader?.shouldInterceptRequest(url)
            ?: UnifyWebViewUtil.shouldInterceptZmdfRequest(url, sink)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (url == null) {
            return
        }
        unifyWebView.navigationTracking.onPageStarted(url)
        sink?.onNavigateFetchStarted(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (url != null) {
            sink?.onNavigateFinished(url, 0, 200)
        }
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        if (request == null || error == null) {
            return
        }
        Logger2.warn(TAG, "onReceivedError, url=${request.url.toString().stripQuery()}, error=${error.errorCode}")
        sink?.onResourceLoadError(UnifyWebViewUtil.mapErrorCode(error.errorCode), request.url.toString())
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        if (request != null && errorResponse != null) {
            sink?.onResourceLoadError(errorResponse.statusCode, request.url.toString())
        }
    }

    /** A download is reported as a finished navigation (6); nothing here starts the download. */
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?,
                                 mimetype: String?, contentLength: Long) {
        if (url != null) {
            sink?.onNavigateFinished(url, 6, 0)
        }
    }

    private companion object {
        const val TAG = "UnifyWebViewClient"
    }
}

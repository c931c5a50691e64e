/*
 * A WebView client that asks a unite service's sink whether each main-frame and iframe navigation
 * may proceed, and reports page starts, finishes, downloads, render process loss, HTTP auth and
 * load errors to that sink. getUniteService returns the service only when it exists and its native
 * handle is combined; otherwise each callback logs and falls back to the base client's behavior or
 * a fixed answer. Allow states use 1 for allow and 0 for deny. loadedUrl is set whenever a
 * navigation is allowed, so onPageStarted can skip a second check for a page with the same origin.
 * currentUrl, recorded from every intercepted request, gives the HTTP auth callback a URL.
 */
package us.zoom.whiteboard

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.DownloadListener
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.belrozo.cmmlib.MemLogEx

import java.net.HttpURLConnection

import us.zoom.hybrid.safeweb.core.ZmSafeWebView
import us.zoom.hybrid.safeweb.core.ZmSafeWebViewClient
import us.zoom.unify.webview.UnifyWebViewUtil
import us.zoom.unite.jni.UniteService

class UniteSafeWebViewClient(
    val uniteServiceProvider: UniteSafeWebViewWrapper2,
    params: ZmSafeWebView.Params,
) : ZmSafeWebViewClient(params), UrlInterceptor, DownloadListener, HybridBusinessHandler {

    /**
     * Only stored and returned through the HybridBusinessHandler accessors.
     */
    var businessName: String = ""

    //最近拦截到的请求链接
    var currentUrl: String = ""

    //最近允许加载的链接，用于对比页面跳转
    var loadedUrl: String = ""

    /**
     * callFunc only labels the warning log; a service whose native handle is not combined is
     * treated as absent.
     */
    fun getUniteService(callFunc: String): UniteService? {
        val service = uniteServiceProvider.uniteService
        if (service == null) {
            return null
        }

        if (!service.nativeHandle.isCombineSuccess) {
            UnifyHybridLog_w(TAG, "call ${callFunc}, but unite service not combine!!!")
            return null
        }

        return service
    }

    /**
     * Returns true to let the iframe load. Without a view or a service it allows the load;
     * otherwise it injects the iframe preload script first and then asks the sink. When the sink
     * does not handle the source, only about: URLs pass, so about:blank gives 1 and true while an
     * https source gives 0 and false. This differs from checkAllowState, which allows unhandled
     * URLs.
     */
    fun onIframePageStarted(view: WebView?, iframeSrc: String): Boolean {
        UnifyHybridLog_d(TAG, "onIframePageStarted, url=$iframeSrc")
        val uniteService = getUniteService("onIframePageStarted")
        if (view == null || uniteService == null) {
            UnifyHybridLog_w(
                TAG,
                "onIframePageStarted, param illegal, view.null=${view == null}, native.null=${uniteService == null}"
            )
            return true
        }

        val sink = uniteService.getSink()
        UnifyWebViewUtil.injectPreloadJavascriptForIFrames(view, sink)
        val handleResult = sink.onIframeNavigateStart(iframeSrc)
        UnifyHybridLog_d(
            TAG,
            "onIframePageStarted, common check, handle=${handleResult.handle}, state=${handleResult.allowState}"
        )
        var allowState = handleResult.allowState
        if (handleResult.handle.not()) {
            allowState = if (iframeSrc.startsWith("about:")) 1 else 0
        }
        UnifyHybridLog_i(TAG, "onIframePageStarted, allowState=$allowState")
        return allowState == 1
    }

    override fun getUnifyHybridBusinessName(): String {
        return businessName
    }

    override fun setUnifyHybridBusinessName(name: String) {
        businessName = name
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?,
    ) {
        UnifyHybridLog_i(
            TAG,
            "onReceiveHttpAuthRequest, host=$host, realm=$realm"
        )
        // The latest intercepted request URL is preferred, falling back to the view's current URL
        // and then to an empty string.
        var url = currentUrl
        if (url.isEmpty()) {
            url = view?.url ?: ""
        }

        val realmForLog = realm ?: ""
        val urlOrPathForLog = UnifyWebViewUtil.resolveLocalPath(url)
        MemLogEx.memlog(
            "2Mhkz8r90mv",
            1001,
            3,
            "UnifyWebView v1 http auth unhandled realm=",
            realmForLog,
            " url=",
            urlOrPathForLog,
            " webViewId=",
            uniteServiceProvider.uniteService?.serviceId.orEmpty()
        )

        UnifyHybridLog_w(
            TAG,
            "onReceiveHttpAuthRequest, unhandle"
        )

        // The sink learns of the failure before the request is passed on to the base client.
        getUniteService("onReceivedHttpAuthRequest")
            ?.getSink()
            ?.onHttpAuthFailed(url)
        super.onReceivedHttpAuthRequest(view, handler, host, realm)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        UnifyHybridLog_d(TAG, "onPageStarted, url=$url, loadedUrl=$loadedUrl")

        // A missing view, URL or service skips both the origin check and the sink notices, but the
        // base handler still runs.
        val uniteService = getUniteService("onPageStarted")
        if (view == null || url == null || uniteService == null) {
            UnifyHybridLog_w(
                TAG,
                "onPageStarted, param miss, view.null=${view == null}, url.null=${url == null}, service.null=${uniteService == null}"
            )
            super.onPageStarted(view, url, favicon)
            return
        }

        val sink = uniteService.getSink()

        //先和上次loadUrl的链接对比
        //如果Same Origin一样，说明这个跳转是跟着上次loadUrl触发的，不需要再判断一遍
        //不一样的话，需要重新检查跳转
        if (!UnifyWebViewUtil.isSameOrigin(loadedUrl, url)) {
            UnifyHybridLog_i(TAG, "onPageStarted, url not same as loadUrl, do check again")
            // This check passes isSyncCall false, while shouldOverrideUrlLoading passes true.
            val result = checkAllowState(url, sink, false)
            UnifyHybridLog_i(TAG, "onPageStarted, result=$result")
            if (result == 0) {
                //不允许跳转，停止加载，同时通知上层不允许跳转
                UnifyHybridLog_i(TAG, "onPageStarted, block")
                // Blocking stops the load, reports the URL to the sink as finished and returns
                // without injecting scripts or calling the base handler.
                view.stopLoading()
                sink.onNavigateFinished(url, 6, 0)
                return
            }
            // Remembering the allowed URL lets later starts on the same origin skip this check.
            loadedUrl = url
        } else {
            UnifyHybridLog_i(TAG, "onPageStarted, url same as before, not check again")
        }

        // Script injection and the fetch-start notice happen only for allowed pages, before the
        // base handler runs.
        UnifyWebViewUtil.tryToInjectPreloadJavascriptForMainFrame(
            view,
            sink
        )
        sink.onNavigateFetchStarted(url)
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        UnifyHybridLog_d(TAG, "onPageFinished, url=$url")
        val service = getUniteService("onPageFinished")
        // Reports status HTTP_OK (200) for every finished page, whatever the real response was;
        // nothing is sent without a service or a URL.
        if (service != null && url != null) {
            service.getSink().onNavigateFinished(
                url,
                0,
                HttpURLConnection.HTTP_OK
            )
        }

        super.onPageFinished(view, url)
    }

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long,
    ) {
        UnifyHybridLog_d(TAG, "onDownloadStart, url=$url")
        val service = getUniteService("onDownloadStart")
        if (service == null || url == null) {
            return
        }
        // A download is reported with the same finish arguments used when a navigation is blocked.
        service.getSink().onNavigateFinished(url, 6, 0)
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?,
    ): WebResourceResponse? {
        // Records every request URL, subresources included, so the auth callback has the latest
        // one; a null request stores an empty string.
        currentUrl = request?.url?.toString() ?: ""
        return super.shouldInterceptRequest(view, request)
    }

    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?,
    ): Boolean {
        UnifyHybridLog_w(TAG, "onRenderProcessGone")
        val service = getUniteService("onRenderProcessGone")
        if(view == null || detail == null || service == null) {
            UnifyHybridLog_w(TAG, "onRenderProcessGone, param illegal!!")
            return super.onRenderProcessGone(view, detail)
        }

        // A crash is reported as process termination and any other loss as unresponsiveness. True
        // from the sink tells WebView the loss was handled; otherwise the base client decides.
        val handled = if(UnifyWebViewUtil.didRenderProcessCrash(detail)) {
            service.getSink().onWebViewProcessTerminated(
                7,
                view.url ?: ""
            )
        } else {
            service.getSink().onRenderProcessUnresponsive(view.url ?: "")
        }

        UnifyHybridLog_i(TAG, "onRenderProcessGone, common handled = $handled")
        if (handled) {
            return true
        }
        return super.onRenderProcessGone(view, detail)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        val requestUrl = request?.url
        val errorCode = error?.errorCode
        val description = error?.description
        UnifyHybridLog_w(
            TAG,
            "onReceivedError, url=$requestUrl, error: $errorCode $description"
        )

        // An error is forwarded only when the service, the request and the error are all present;
        // the base handler always runs afterwards.
        getUniteService("onReceivedError")?.let { service ->
            if (request == null || error == null) {
                return@let
            }

            service.getSink().onResourceLoadError(error.errorCode, request.url.toString())
        }

        super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?,
    ) {
        val requestUrl = request?.url
        val errorCode = errorResponse?.statusCode
        UnifyHybridLog_w(
            TAG,
            "onReceivedHttpError, url=$requestUrl, error=$errorCode"
        )

        // The HTTP status code, such as 404, is forwarded as the error code through the same sink
        // call used for network errors.
        getUniteService("onReceivedHttpError")?.let { service ->
            if (request == null || errorResponse == null) {
                return@let
            }

            service.getSink().onResourceLoadError(
                errorResponse.statusCode,
                request.url.toString()
            )
        }

        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        UnifyHybridLog_w(TAG, "onReceivedSslError, error: $error")
        // Forwards the SSL primary error and its URL; whether the handler proceeds or cancels is
        // left to the base client.
        getUniteService("onReceivedSslError")?.let { service ->
            if (error == null || handler == null || view == null) {
                return@let
            }

            service.getSink().onResourceLoadError(
                error.primaryError,
                error.url
            )
        }

        super.onReceivedSslError(view, handler, error)
    }

    /**
     * Asks the sink about a navigation. If the sink does not handle the URL the result is 1, so
     * unhandled URLs are allowed; otherwise the sink's state is returned unchanged.
     */
    fun checkAllowState(
        url: String,
        sink: WebViewEventListener,
        isSyncCall: Boolean,
    ): Int {
        val handleResult = sink.onNavigateStart(
            url,
            isSyncCall
        )
        UnifyHybridLog_d(
            TAG,
            "checkAllowState, common check, handle=${handleResult.handle}, state=${handleResult.allowState}"
        )
        if (handleResult.handle.not()) {
            UnifyHybridLog_i(
                TAG,
                "checkAllowState, disable domain check, allow"
            )
            return 1
        }

        return handleResult.allowState
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        //先看看业务有没有直接拦截的，如果有的就不处理
        UnifyHybridLog_d(TAG, "shouldOverrideUrlLoading, ${request?.url}")

        // A true answer from the base client wins before any allow check runs.
        if (super.shouldOverrideUrlLoading(view, request)) {
            UnifyHybridLog_i(TAG, "shouldOverrideUrlLoading, business handled")
            return true
        }

        val uniteService = getUniteService("shouldOverrideUrlLoading")
        // Without a service, returning false lets the WebView load the URL normally.
        if (uniteService == null) {
            UnifyHybridLog_w(
                TAG,
                "shouldOverriderUrlLoading, param miss, service.null=${uniteService == null}"
            )
            return false
        }

        //下面开始检查
        val url = request!!.url.toString()
        // This is the only call to checkAllowState made with isSyncCall true.
        val result = checkAllowState(url, uniteService.getSink(), true)
        UnifyHybridLog_d(TAG, "shouldOverrideUrlLoading, allowState=${result}")

        // A deny is logged with the resolved local path and reported to the sink as finished, and
        // returning true cancels the load in the WebView.
        if (result == 0) {
            UnifyHybridLog_i(
                TAG,
                "shouldOverrideUrlLoading, allowState deny, so stop load url"
            )
            MemLogEx.memlog(
                "2Mhkz8r90mu",
                1001,
                2,
                "UnifyWebView v1 deny loading url=",
                UnifyWebViewUtil.resolveLocalPath(request.url.toString()),
                ", webViewId=",
                uniteServiceProvider.uniteService?.serviceId.orEmpty()
            )
            uniteService.getSink().onNavigateFinished(
                request.url.toString(),
                6,
                0
            )
            return true
        }

        // Recording the allowed URL lets the matching onPageStarted skip its second check when the
        // origin is the same.
        loadedUrl = request.url.toString()
        return false
    }

    /**
     * Makes the same allow check as shouldOverrideUrlLoading, but with isSyncCall false and
     * without asking the base client first. It returns true to block, and a missing service lets
     * the URL load.
     */
    override fun shouldOverrideUrlLoading2(webView: WebView, url: String): Boolean {
        UnifyHybridLog_d(TAG, "shouldBlockUrlLoading, url: $url")
        val service = getUniteService("shouldBlockUrlLoading")
        if (service == null) {
            UnifyHybridLog_w(TAG, "shouldBlockUrlLoading, uniteService is null!!")
            return false
        }
        val sink = service.getSink()

        val result = checkAllowState(url, sink, false)
        UnifyHybridLog_i(TAG, "shouldBlockUrlLoading, result=$result")
        if (result == 1) {
            loadedUrl = url
            return false
        }

        //不允许就通知一下
        UnifyHybridLog_i(TAG, "shouldBlockUrlLoading, block")
        sink.onNavigateFinished(url, 6, 0)
        return true
    }

    companion object {
        /**
         * Tag used by every UnifyHybridLog call in this class.
         */
        const val TAG = "UniteSafeWebViewClient"
    }
}

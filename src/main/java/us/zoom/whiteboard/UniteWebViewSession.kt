/*
 * Runs a web page host with no visible UI: the session wraps a UniteBaseLogic2 host, gives it a
 * placeholder Fragment and a no-op view listener, and binds a WebBridgeViewModel as the wrapper's
 * view model. Construction also registers the wrapper with the shared Delegate and subscribes to
 * memory-trim and locale-change events on the application context. Locale changes and heavy trim
 * levels both end in release, after WebViewMemoryManager is told to drop the wrapper by name.
 * release undoes the registrations, unbinds the bridge and clears the WebView's web client.
 * WebViewClientDelegate forwards page events to the existing web client but handles renderer
 * crashes itself.
 */
package us.zoom.whiteboard

import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import java.util.concurrent.atomic.AtomicInteger

import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.hybrid.safeweb.core.ZmSafeWebView
import us.zoom.unite.jni.Delegate
import us.zoom.video_sdk.AppContextHolder
import us.zoom.video_sdk.AppContextHolder2
import us.zoom.video_sdk.Logger2
import us.zoom.video_sdk.StringUtil

class UniteWebViewSession<F : Fragment>(
    val host: UniteBaseLogic2<F>
) : WebPageHost {

    /**
     * Within this file only TrimMemoryListener changes sessionTimeoutMs, lowering it to
     * IDLE_SESSION_TIMEOUT_MS.
     */
    val createdAt = System.currentTimeMillis()
    var sessionTimeoutMs = DEFAULT_SESSION_TIMEOUT_MS // 40 min

    /**
     * Kept as a field so release can unregister the same instance that init registered.
     */
    val trimListener = TrimMemoryListener(this)

    /**
     * Stays null when no context existed at construction. release sets it to null, so a second
     * release skips unregisterReceiver.
     */
    var localeReceiver: WebViewMemoryManager.LocaleReceiver? = null

    init {
        // 1) 初始化 Host 的 Fragment 与 UI 监听
        @Suppress("UNCHECKED_CAST")
        val fragmentHost = host as UniteBaseLogic2<Fragment>
        // The unchecked cast lets a plain Fragment be set on a host typed for F. getFragment
        // depends on it, since its !! throws on a null fragment.
        fragmentHost.setFragment(Fragment())
        host.mUi = NoOpWebViewListener()

        // 2) 绑定真实 Bridge，并向 native 注册回调
        val safeWebViewWrapper = host.safeWebViewWrapper
        val webController = WebBridgeViewModel(this)
        safeWebViewWrapper.UnifyHybridLog_i("UniteSafeWebViewWrapper", "bindRealUniteBridgeAndDynamicInit")
        // From here on, the wrapper's bridge calls reach WebBridgeViewModel.
        safeWebViewWrapper.viewModelBridge.viewModel = webController
        val bridgeInfo = safeWebViewWrapper.uniteService
        if (bridgeInfo != null) {
            if (DelegateHolder.delegate == null) {
                DelegateHolder.delegate = Delegate()
            }
            // The wrapper is registered under its serviceId only when uniteService is non-null.
            DelegateHolder.delegate.registerCallback(bridgeInfo.serviceId, safeWebViewWrapper)
        }

        // 3) 通知 Host 的 viewModelWrapper
        host.viewModelWrapper?.release(false)

        // 4) 监听内存与语言变化事件
        val context = AppContextHolder2.getContext()
        if (context != null) {
            // release removes both registrations through the same application context.
            context.applicationContext.registerComponentCallbacks(trimListener)
            // A locale change ends the session through onSessionExpired.
            localeReceiver = WebViewMemoryManager.LocaleReceiver(::onSessionExpired)
            context.applicationContext.registerReceiver(
                localeReceiver,
                IntentFilter(Intent.ACTION_LOCALE_CHANGED)
            )
        }
    }

    /** 注销回调并清理 WebClient */
    fun release() {
        val context = AppContextHolder2.getContext()
        if (context != null) {
            context.applicationContext.unregisterComponentCallbacks(trimListener)
            if (localeReceiver != null) {
                context.applicationContext.unregisterReceiver(localeReceiver)
            }
            localeReceiver = null
        }
        // Unbinding and clearing the web client happen even when no context is available, unlike
        // the unregistrations above.
        host.safeWebViewWrapper.unbindRealUniteBridgeAndDynamicUnInit()
        // 清理 WebClient
        host.getSafeWebView()?.builderParams?.webClient = null
    }

    /**
     * Asks the memory manager to drop the wrapper under the host's unite name, then runs release.
     */
    fun onSessionExpired() {
        // 通知 WebViewMemoryManager 释放资源
        WebViewMemoryManager.Singleton.INSTANCE.releaseWrapper(this.uniteName)
        release()
    }

    /** 空实现的 WebView UI 监听 */
    class NoOpWebViewListener : WebPageView {
        override fun insertWebViewLayout(safeWebView: ZmSafeWebView) {}
        /**
         * Returns an empty View from the application context, so callers expecting a view get a
         * non-null one.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            View(AppContextHolder.getContext().applicationContext)
        override fun onProgressChanged(webView: WebView, progress: Int) {}
        override fun onPageFinished(webView: WebView, url: String?) {}
        override fun onPageStart(webView: WebView, url: String?, favicon: Bitmap?) {}
        override fun showErrorPage(param: ZmHybridProtos.ShowErrorPageParam, callback: Runnable) {}
        override fun onRenderProcessGone(webView: WebView, detail: RenderProcessGoneDetail): Boolean = false
        override fun dismiss() {}
    }

    /** WebViewController */
    class WebBridgeViewModel(val owner: UniteWebViewSession<*>) : ViewModel(), WebViewController {
        /**
         * Passes url to runJs rather than navigating. origin is new on each call and set to 1, so
         * getAndDecrement yields 1; finalUrl is therefore null only when url itself is null. With
         * no safe web view it uses the JsClient's WebView, and it logs and returns if that is null
         * too.
         */
        override fun loadUrl(url: String?) {
            var webView = owner.host.getSafeWebView()
            val client = owner.host.jsClient
            val origin = AtomicInteger(0)
            origin.set(1)
            var finalUrl = url
            if (webView == null) {
                // 退回到 JsClient 持有的 WebView
                webView = client.webView
                if (webView == null) {
                    Logger2.warn("ZmJsClient", "ZmSafeWebView is null")
                    return
                }
            }
            // 计数器只放行一次
            if (origin.getAndDecrement() <= 0) {
                finalUrl = null
            }
            if (finalUrl == null) {
                Logger2.warn("ZmJsClient", "webJs is null")
            } else {
                webView.runJs(finalUrl)
            }
        }

        override fun callJs(method: String?, json: String?, needCallback: Boolean) {

        }
        override fun saveFile(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, useCDN: Boolean, downloadFile: Boolean) {

        }

        override fun setZmdfFolderMap(key: String?, zmdfFolderName: String?, name: String?) {

        }

        override fun setCookie(url: String?, name: String?, value: String?) {

        }

        override fun destroy() {

        }

        override fun goBack() {

        }

        override fun reload() {

        }

        override fun getUrl(): String {
            // Returns an empty string when there is no safe web view, and emptyIfNull also maps a
            // null URL to empty.
            val zmSafeWebView: ZmSafeWebView = owner.host.getSafeWebView() ?: return ""
            return StringUtil.emptyIfNull(zmSafeWebView.getUrl())
        }

        override fun getHomeUrl(): String {
            val zmSafeWebView: ZmSafeWebView = owner.host.getSafeWebView() ?: return ""
            // Unlike getUrl, the home URL is returned without emptyIfNull.
            return zmSafeWebView.getHomeUrl()
        }

        override fun loadLocalPath(info: ZmHybridProtos.LocalPathInfo?) {

        }

        override fun setDownloadProgress(downloadId: Int, downloadProgress: Long, size: Long) {

        }

        override fun getPerformanceMetrics2(): ZmHybridProtos.PerformanceMetrics {
            var safeWebView: ZmSafeWebView = owner.host.getSafeWebView()
                ?: // 默认创建一个空的ZmHybridProtos.PerformanceMetrics
                return ZmHybridProtos.PerformanceMetrics.newBuilder().build()
            return safeWebView.getPerformanceMetrics()
        }

        override fun getHttpsHeaders(): ZmHybridProtos.HttpsHeaders {
            return ZmHybridProtos.HttpsHeaders.newBuilder().build()
        }

        override fun setProgress(newProgress: Int) {

        }

        override fun navigate(param: ZmHybridProtos.NavigateParam?) {

        }

        override fun navigateWithDomains(domains: ZmHybridProtos.NavigateParamWithDomains?) {

        }

        /**
         * Both permission methods return false without calling permissionCb.
         */
        override fun requestPermissions(permissions: Array<out String?>?, permissionCb: ResultCallback?): Boolean {
            return false
        }

        override fun checkPermissions(permissions: Array<out String?>?, permissionCb: ResultCallback?): Boolean {
            return false
        }
    }

    /** 实现 UniteSessionHost */
    override fun getFragment(): Fragment = host.getFragment()!!
    override fun getJsClient(): WebViewLifecycleObserver = host.getJsClient()
    override fun getUniteName(): String = host.uniteName
    /**
     * Each call builds a new delegate that captures the web client present at that moment. After
     * release has cleared it, a new delegate forwards nothing and shouldOverrideUrlLoading returns
     * false.
     */
    override fun getNewWebClient(): AbstractJsSinker = WebViewClientDelegate(this)
    /**
     * Window opening is declined: the flag is off and onWebOpenWindow reports false.
     */
    override fun isWindowOpenEnabled() = false
    override fun onWebOpenWindow(webView: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?) = false
    override fun onWindowClosed() {}

    override fun insertWebViewLayout(webview: ZmSafeWebView) {
    }

    /**
     * JS filtering is left entirely to the host.
     */
    override fun interceptSinkJs(req: JsRequest) : UniteSafeWebViewWrapper2.FilterResult {
        return host.interceptSinkJs(req)
    }

    override fun getPermission(): WbHostContext = host.getPermission()

    override fun showToast(toast: WebPageHost.WebViewErrorKind) {
    }

    /**
     * 内存紧张时释放会话，UI 隐藏时缩短会话超时
     */
    class TrimMemoryListener(val owner: UniteWebViewSession<*>) : ComponentCallbacks2 {
        /**
         * TRIM_MEMORY_UI_HIDDEN only halves the timeout to the idle value. The five listed
         * pressure levels drop the wrapper and release the session, which also unregisters this
         * listener. Any other level is ignored.
         */
        override fun onTrimMemory(level: Int) {
            when (level) {
                ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> {
                    owner.sessionTimeoutMs = IDLE_SESSION_TIMEOUT_MS
                }
                ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
                ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL,
                ComponentCallbacks2.TRIM_MEMORY_BACKGROUND,
                ComponentCallbacks2.TRIM_MEMORY_MODERATE,
                ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                    // 当应用进入后台或内存不足时，清理 WebView 相关的资源
                    WebViewMemoryManager.Singleton.INSTANCE.releaseWrapper(owner.host.uniteName)
                    owner.release()
                }
            }
        }
        override fun onConfigurationChanged(newConfig: Configuration) {}
        override fun onLowMemory() {}
    }

    class WebViewClientDelegate(val owner: UniteWebViewSession<*>): AbstractJsSinker() {
        /**
         * 委托给 WebView 已持有的 WebClient。
         */
        val delegate: AbstractJsSinker? =
            (owner.host.getSafeWebView()?.builderParams?.webClient)?.also { client ->
                // 同步 LogicWebClient 的 ui/logic
                if (client is UniteBaseLogic2.LogicWebClient) {
                    // A LogicWebClient is pointed at this host and the NoOpWebViewListener set in
                    // init. A client that is not an AbstractJsSinker leaves delegate null.
                    client.ui      = owner.host.mUi
                    client.logic   = owner.host
                }
            } as? AbstractJsSinker

        /**
         * Each forwarding override does nothing when delegate is null; in that case this one
         * returns null and shouldOverrideUrlLoading returns false.
         */
        override fun shouldInterceptRequest(webView: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            return delegate?.shouldInterceptRequest(webView, request)
        }
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return delegate?.shouldOverrideUrlLoading(view, request) ?: false
        }
        override fun onPageFinished(view: WebView?, url: String?) {
            delegate?.onPageFinished(view, url)
        }
        override fun onPageStart(view: WebView?, url: String?, favicon: Bitmap?) {
            delegate?.onPageStart(view, url, favicon)
        }
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            delegate?.onProgressChanged(view, newProgress)
        }
        /**
         * Handled here instead of forwarded: tears down the host's view through
         * doOnDestroyView(true), marks a UniteSafeWebViewWrapper not ready and drops its WebView.
         * It then empties the memory manager's combinedViews and webViews completely, not only
         * this session's entries. It returns true in every case.
         */
        override fun onRenderProcessGone(webView: WebView, detail: RenderProcessGoneDetail): Boolean {
            // Renderer 崩溃后重置 WebView 相关状态
            val manager = owner.host.manager
            manager.clientCallback?.doOnDestroyView(true)

            val wrapper: UniteSafeWebViewWrapper2 = manager.host.safeWebViewWrapper
            if (wrapper is UniteSafeWebViewWrapper) {
                wrapper.webViewReady = false
                wrapper.webView = null
            }

            val memoryManager = WebViewMemoryManager.Singleton.INSTANCE
            memoryManager.combinedViews.clear()
            memoryManager.webViews.clear()
            return true
        }
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            delegate?.onReceivedError(view, request, error)
        }
        override fun onReceivedSslError(view: WebView, error: SslErrorHandler, ssl: SslError) {
            delegate?.onReceivedSslError(view, error, ssl)
        }

        override fun onReceivedHttpError(webView: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            delegate?.onReceivedHttpError(webView, request, errorResponse)
        }
        override fun onLoadResource(view: WebView?, url: String?) {
            delegate?.onLoadResource(view, url)
        }
    }


    companion object {
        /**
         * 20 × 60,000 = 1,200,000 ms, applied when the UI is hidden; the default is 40 × 60,000 =
         * 2,400,000 ms.
         */
        const val IDLE_SESSION_TIMEOUT_MS: Long = 20 * 60_000

        const val DEFAULT_SESSION_TIMEOUT_MS: Long = 40 * 60_000

    }

}

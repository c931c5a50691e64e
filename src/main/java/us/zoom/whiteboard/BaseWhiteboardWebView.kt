/*
 * Hosts a whiteboard page in a safe web view and relays traffic between the page and the native
 * whiteboard API, which is fetched from WhiteboardComponent on each call and skipped when absent.
 * On navigation it clears the error flag, builds the web view layout and installs a
 * JsonParseManager whose listener forwards binary data (posted to the main-thread handler), JS
 * messages and URL-open requests. The nested WhiteboardWebClient turns main-frame load errors, SSL
 * errors and render-process loss into handleLoadFail, which sets haveLoadError, shows the
 * subclass's failure UI and reports a failed load. onPageFinished reports success only when no
 * error was flagged since the last finish, then clears the flag. onDestroyView drops pending
 * handler work, deletes cookies for originUrl and releases the parser.
 */
package us.zoom.whiteboard

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import us.zoom.hybrid.safeweb.core.ZmSafeWebView
import us.zoom.unite.jni.UniteService
import us.zoom.video_sdk.ErrorReporter
import us.zoom.video_sdk.IntentUtils
import us.zoom.video_sdk.Logger2
import us.zoom.video_sdk.StringUtil

abstract class BaseWhiteboardWebView<F : Fragment> : WhiteboardFragmentBase<F> {
    /**
     * Activity-scoped provider, set in onCreateView only when the fragment is attached to an
     * activity; it stays null otherwise.
     */
    @JvmField
    protected var mProvider: ViewModelProvider? = null

    /**
     * Bound to the main looper; parsed binary data is posted here, and onDestroyView removes every
     * pending callback.
     */
    @JvmField
    val mHandler = Handler(Looper.getMainLooper())

    /**
     * Replaced by a new instance in initParser on each navigation and released in onDestroyView.
     */
    var mParseManager: JsonParseManager? = null

    /**
     * Sent with every native API call and used to filter which posted JS responses this view
     * handles.
     */
    abstract val wbType: Int

    abstract fun showLoadFailUI(reason: String?)

    abstract val tag: String?

    constructor(fragment: F) : super(fragment) {
        // Both constructors enable auto resize.
        setAutoResize(true)
    }

    constructor(fragment: F, webPageView: WebPageView) : super(fragment, webPageView as UniteBaseUi<*>) {
        setAutoResize(true)
    }

    /**
     * Does nothing when the proxy has no API yet; runs on the main thread because the parser
     * listener posts it through mHandler.
     */
    fun callToJniOnBinaryData(header: String?, body: IntArray?) {
        val proxy = WhiteboardComponent.instance.apiProxy.value
        val wbType = this.wbType
        val api = proxy.getApi()
        if (api != null) {
            api.onBinaryData(wbType, header, body)
        }
    }

    /**
     * Not posted to mHandler like binary data, so it runs on whichever thread invokes the parser
     * listener.
     */
    fun callToJniOnReceiveJSMessage(message: String?) {
        val proxy = WhiteboardComponent.instance.apiProxy.value
        val wbType = this.wbType
        val api = proxy.getApi()
        if (api != null) {
            api.onRecvJSMessage(wbType, message)
        }
    }

    /**
     * Returns the empty string while the wrapper has no unite service.
     */
    fun getWebviewId(): String {
        val service: UniteService? = safeWebViewWrapper.uniteService
        return if (service == null) "" else service.serviceId
    }

    @JvmField
    protected var originUrl: String? = null
    /**
     * Ignores pairs tagged with another wbType; a null consume() result is dropped, otherwise the
     * JSON is pushed to pageLoadEvent.
     */
    @JvmField
    protected val mHandlePostJs: Observer<Pair<Int, JsResponse>?> =
        Observer<Pair<Int, JsResponse>?> { typeResponse ->
            if (typeResponse?.first == wbType) {
                val jsResponse = typeResponse.second
                val jsonResponse = jsResponse?.consume()
                if (jsonResponse != null) {
                    getUniteViewModel().pageLoadEvent.setValue(jsonResponse)
                }
            }
        }

    /**
     * The observer sinks events into safeWebViewWrapper and is owned by the attached fragment.
     */
    override fun createJsClient(): WebViewLifecycleObserver {
        val builder = WebViewLifecycleObserver.Builder()
        builder.sinker = safeWebViewWrapper
        builder.owner = mAttachedFragment
        return WebViewLifecycleObserver(builder)
    }

    override fun executeBusinessForNavigate() {
        Logger2.error(tag, "executeBusinessForNavigate")
        // Clearing the flag before loading keeps an error from a previous page from suppressing
        // the success report in onPageFinished.
        this.haveLoadError = false
        this.createAndInitWebViewLayout()
        // Must follow the layout step, because initParser needs the safe web view to attach the JS
        // interface.
        this.initParser()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        val activity = mAttachedFragment?.activity
        if (activity != null) {
            mProvider = ViewModelProvider(activity)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A null token removes all pending callbacks and messages, so queued binary-data posts
        // cannot run after the view is destroyed.
        this.mHandler.removeCallbacksAndMessages(null as Any?)
        // Cookies under the "Default" profile are deleted only when a page URL was recorded.
        if (!StringUtil.isEmpty(this.originUrl)) {
            val cookieHelper = CookieHelper.SingletonHolder.INSTANCE
            cookieHelper.profileName = "Default"
            cookieHelper.deleteCookies(this.originUrl)
        }

        if (this.mParseManager != null) {
            this.mParseManager!!.release()
        }

    }

    /**
     * 初始化解析管理器
     */
    private fun initParser() {
        mParseManager = JsonParseManager(this.wbType)
        // Binary data is posted to the main thread, while JS messages and URL-open requests are
        // forwarded immediately.
        mParseManager!!.setListener(object : JsonParseManager.OnParseListener {
            override fun onParseReceiveBinaryData(head: String?, enumData: IntArray?) {
                this@BaseWhiteboardWebView.mHandler.post(object : Runnable {
                    override fun run() {
                        this@BaseWhiteboardWebView.callToJniOnBinaryData(
                            head,
                            enumData
                        )
                    }
                })
            }

            override fun onParseReceiveJSMessage(content: String?) {
                this@BaseWhiteboardWebView.callToJniOnReceiveJSMessage(
                    content
                )
            }

            override fun onParseOpenUrl(url: String) {
                this@BaseWhiteboardWebView.openLinkInBrowser(url)
            }
        })
        mParseManager!!.messageCallback = WhiteboardHost.MessageCallback(this)
        val content = this.safeWebViewWrapper.getSafeWebView()
        // Without a safe web view no JS interface is installed and the bridge callbacks are not
        // wired.
        if (null != content) {
            val callback = WhiteboardHost.BridgeCallback(this)
            WhiteboardComponent.instance.apiProxy.value.getApi()
            val jsInterface = WhiteboardHostBridge(content, callback, null)
            content.setJsInterface(JsInterfaceWrapper(jsInterface))
        }
    }

    /**
     * 在浏览器打开链接
     * @param url 链接
     */
    fun openLinkInBrowser(url: String?) {
        // Does nothing for an empty URL or when the fragment has no activity; a failure to open is
        // only logged.
        if (!StringUtil.isEmpty(url)) {
            val ac = mAttachedFragment?.activity
            if (null != ac) {
                if (!IntentUtils.openUrlWithIntent(ac, url, true)) {
                    Logger2.error(tag, "openLinkInBrowser openURL fail")
                } else {
                    Logger2.error(
                        tag,
                        "openLinkInBrowser openURL %s",
                        url
                    )
                }
            }
        }
    }

    /**
     * Set by handleLoadFail, cleared at navigation start and at the end of every whiteboard
     * onPageFinished.
     */
    @JvmField
    protected var haveLoadError = false

    /**
     * Writes one cookie "_zm_lang=<locale>;" for originStr; with no API the value is empty, giving
     * "_zm_lang=;". If no cookie manager exists for the profile nothing is set, but cookies are
     * still flushed.
     */
    open fun setLanguageCookie(originStr: String?) {
        val cookieHelper = CookieHelper.SingletonHolder.INSTANCE
        cookieHelper.profileName = "Default"
        val api = WhiteboardComponent.instance.apiProxy.value.getApi()
        val cookies =
            "_zm_lang=" + (if (api != null) api.getWhiteboardLocale() else "") + ";"
        val cookieManager = CookieHelper.getCookieManager2(cookieHelper.profileName)
        if (null != cookieManager) {
            cookieManager.setAcceptCookie(true)
            cookieManager.setCookie(originStr, cookies)
        }
        cookieHelper.profileName = "Default"
        cookieHelper.flushCookies()
    }

    override fun getNewWebClient(): AbstractJsSinker {
        return WhiteboardWebClient(this, this.mUi)
    }

    //默认为true，允许webpage window.open
    override fun isWindowOpenEnabled(): Boolean = true

    override fun initWebSettingsPreNavigate(content: ZmSafeWebView) {
        super.initWebSettingsPreNavigate(content)
        val webSettings = content.getSettings()
        webSettings.javaScriptEnabled = true
        // A text zoom of 100 percent keeps page text at its designed size regardless of the system
        // font scale.
        webSettings.textZoom = 100
    }

    /**
     * Its callbacks are final, so subclasses cannot change how load failures are reported.
     */
    open class WhiteboardWebClient(logic: BaseWhiteboardWebView<*>, ui: WebPageView?) :
        UniteBaseLogic2.LogicWebClient(logic, ui) {
        final override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            val logic = this.logic
            if (logic is BaseWhiteboardWebView<*>) {
                // Subresource failures are ignored; only a main-frame error fails the load.
                if (request.isForMainFrame()) {
                    val errorCode = error.errorCode
                    // A timeout reports reason "30004"; every other main-frame error reports
                    // "30002".
                    if (errorCode == WebViewClient.ERROR_TIMEOUT) {
                        logic.wbMemlog(
                            "load timeout mMeetWebWbType=%s url=%s",
                            logic.wbType,
                            logic.originUrl
                        )
                        logic.handleLoadFail(30004.toString())
                        return
                    }
                    logic.wbMemlog(
                        "processResourceError url : %s, errorCode=%s, errorMsg=%s",
                        logic.originUrl,
                        error.errorCode,
                        error.description
                    )
                    logic.handleLoadFail(30002.toString())
                }
            }
        }

        final override fun onReceivedHttpError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceResponse
        ) {
            val logic = this.logic
            if (logic is BaseWhiteboardWebView<*>) {
                // As with network errors, only main-frame HTTP errors count; all of them report
                // "30002".
                if (request.isForMainFrame()) {
                    logic.wbMemlog(
                        "processHttpError url : %s,errorCode=%s, errorMsg=%s",
                        logic.originUrl,
                        error.statusCode,
                        error.reasonPhrase
                    )
                    logic.handleLoadFail(30002.toString())
                }
            }
        }

        final override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            val logic = this.logic
            // Cancelled even when the logic is not a whiteboard view, so the load never proceeds
            // past a certificate error.
            handler.cancel()
            if (logic is BaseWhiteboardWebView<*>) {
                logic.wbMemlog("processSslError error : %s", error.toString())
                logic.handleLoadFail(30002.toString())
            }
        }

        final override fun onPageFinished(view: WebView?, url: String?) {
            ui?.onPageFinished(view, url)
            val logic = this.logic
            if (logic is BaseWhiteboardWebView<*>) {
                var isWebpageLoadSuccess = true
                // An empty or "about:blank" URL counts as not loaded: nothing is reported, yet the
                // flag below is still cleared.
                if (StringUtil.isEmpty(url) || StringUtil.isEqual(
                        "about:blank",
                        url
                    )
                ) {
                    isWebpageLoadSuccess = false
                }
                // Example: a main-frame timeout calls handleLoadFail, setting the flag; the
                // following onPageFinished then skips the success report, so only the failure
                // report from handleLoadFail is sent.
                if (!logic.haveLoadError) {
                    if (isWebpageLoadSuccess) {
                        val proxy = WhiteboardComponent.instance.apiProxy.value
                        val wbType = logic.wbType
                        val originUrl = logic.originUrl
                        val api = proxy.getApi()
                        if (api != null) {
                            api.onUrlLoadFinish(originUrl, true, wbType)
                        }
                    }
                }
                // Cleared after every finish so the next load starts without a stale error.
                logic.haveLoadError = false
                logic.wbMemlog(
                    "onPageFinished mMeetWebWbType=%s url=%s",
                    logic.wbType,
                    url
                )
            }
        }

        final override fun onPageStart(view: WebView?, url: String?, favicon: Bitmap?) {
            ui?.onPageStart(view, url, favicon)
            val safeContent = logic?.getSafeWebView()
            if (null != safeContent) {
                // Host JS is injected on every page start, whenever a safe web view exists.
                WebWbHostJsInjector.inject(safeContent, false)
            }
        }

        final override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            val logic = this.logic
            if (logic is BaseWhiteboardWebView<*>) {
                logic.wbMemlog(
                    "onRenderProcessGone mMeetWebWbType=%d isCrash=%s",
                    logic.wbType,
                    detail?.didCrash()
                )
                // Returning true tells WebView that the renderer loss was handled, so the app
                // process is not killed; other logic types fall back to the default handling.
                return logic.handleLoadFail(30001.toString())
            }
            return super.onRenderProcessGone(view, detail)
        }
    }

    /**
     * Only reason "30001" makes the web view handle render-process loss; every reason sets
     * haveLoadError, shows the failure UI and reports onUrlLoadFinish(originUrl, false, wbType).
     * Always returns true.
     */
    fun handleLoadFail(reason: String?): Boolean {
        val content = this.safeWebViewWrapper.getSafeWebView()
        if (30001.toString() == reason && null != content) {
            content.handleRenderProcessGone()
        }

        this.haveLoadError = true
        showLoadFailUI(reason)
        val proxy = WhiteboardComponent.instance.apiProxy.value
        val wbType = this.wbType
        val originUrl = this.originUrl
        val api = proxy.getApi()
        if (api != null) {
            api.onUrlLoadFinish(originUrl, false, wbType)
        }
        return true
    }

    /**
     * The same formatted text is logged locally with a "memlog=" prefix and sent to the API with
     * an "inmeetwb: " prefix; a null format or bad specifier throws and is passed to ErrorReporter
     * instead of propagating.
     */
    fun wbMemlog(format: String?, vararg args: Any?) {
        try {
            val log = String.format(format!!, *args)
            Logger2.error(tag, "memlog=" + log)
            val proxy = WhiteboardComponent.instance.apiProxy.value
            val message = "inmeetwb: " + log
            val api = proxy.getApi()
            if (api != null) {
                api.logMessageApi(message)
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }

    /**
     * WebViewInitializer uses this value as the app type when fragment arguments lack
     * "module_type".
     */
    override fun getModuleType(): Int = 13

    companion object {
        protected const val HEADER_KEY_CLUSTER_NAME: String = "clusterName"
        protected const val HEADER_KEY_INSTANCE_ID: String = "web-view-instance-id"
        protected const val HEADER_KEY_IS_NATIVE_INMEETING: String = "is-native-inmeeting"
        protected const val HEADER_KEY_IS_TABLET: String = "deviceName"
    }
}

/*
 * Wraps a safe web view for one bound hybrid service: it builds the view, wires clients,
 * JavaScript bridges and a fetch interceptor into it, and routes page messages either to local
 * handlers or to the service's sink. createAndInitWebViewLayout creates or reuses the view,
 * inserts it into the host and reports the outcome to the sink. configureWebView registers this
 * wrapper as the native callback for the service id through the shared DelegateHolder delegate,
 * and uninit or unbindRealUniteBridgeAndDynamicUnInit unregisters it and detaches the view model
 * forwarder. Messages from JavaScript pass through sinkJs, which tries the host filter, then a
 * named JS function, then the host interceptor, and finally the service sink.
 */
package us.zoom.whiteboard

import android.content.ContentResolver
import android.content.MutableContextWrapper
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebResourceResponse
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.belrozo.cmmlib.MemLogEx
import org.json.JSONException
import org.json.JSONObject
import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.hybrid.safeweb.core.ZmSafeWebView
import us.zoom.unify.webview.UnifyWebViewUtil
import us.zoom.unite.jni.Delegate
import us.zoom.unite.jni.UniteService
import us.zoom.video_sdk.Logger2
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor argument becomes the nullable host property; most methods dereference host with
 * !!, so clearing it before those calls makes them throw.
 */
open class UniteSafeWebViewWrapper2(host: UniteBaseLogic2<*>) : JsSinkerBase, JsCallbackHost,
    JsSinker, WebViewCallback, HybridBusinessHandler {

    /**
     * Controller that forwards to a bound view model; unbind and uninit set its view model to
     * null, after which every forwarded call is a no-op or returns a default.
     */
    internal val viewModelBridge = ViewModelForwarder()

    internal val bridgeRegistry = WebViewHealthMonitor()

    private val ioHelper: JavascriptInterfaceLifecycleMonitor = JavascriptInterfaceLifecycleMonitor

    var host: WebPageHost? = null

    /**
     * Holds the most recently created view; createSafeWebView assigns it as soon as construction
     * succeeds, even if later listener setup throws.
     */
    var webView: ZmSafeWebView? = null

    /**
     * While null, no sink is reachable, and native callback registration, unregistration and
     * registry removal are all skipped.
     */
    var uniteService: UniteService? = null

    /**
     * Created in configureWebView; until then the iframe check always answers false.
     */
    var safeWebClient: UniteSafeWebViewClient? = null

    /**
     * Keyboard detector tied to the current web view, replaced each time createSafeWebView builds
     * a new view.
     */
    @JvmField
    internal var webViewHelper: UnifyWebViewKeyboardDetector? = null

    init {
        this.host = host
        UnifyHybridLog.i("UniteSafeWebViewWrapper", "construct")
    }

    /**
     * Asks the bound service's native handle to combine the init parameters, then passes the
     * resource domains reported by the sink to the host. Example: with no service bound, result
     * stays 12 and no domains are pushed, because getUniteCallback returns null.
     */
    open fun combine(para: ZmHybridProtos.UnifyWebViewInitPara): Int {
        UnifyHybridLog.i(
            "UniteSafeWebViewWrapper",
            "combine, appType=${para.unifyWebViewAppType}"
        )
        // result used when no service is bound
        var result: Int = 12
        val svc = uniteService
        if (svc != null) {
            result = svc.nativeHandle.combine(para)
        }
        UnifyHybridLog.i("UniteSafeWebViewWrapper", "combine, result=$result")

        // Domains are pushed whenever the sink returns them, whatever the combine result was.
        getUniteCallback()?.onGetResourceDomains()?.let { domains ->
            this.host!!.setWebResourceDomains(domains.domains, domains.isAllowDomains)
        }

        return result
    }

    override fun getUnifyHybridBusinessName(): String {
        return host!!.uniteName
    }

    fun getSafeWebView(): ZmSafeWebView? {
        // A null view is only logged; callers still receive null and must check it.
        if (webView == null) {
            Logger2.error("UniteSafeWebViewWrapper", "getSafeWebView, webview is null!!!")
        }
        return webView
    }

    /**
     * Single route to the service sink used throughout this class; null means no service is bound.
     */
    fun getUniteCallback(): WebViewEventListener? {
        val svc = uniteService ?: return null
        return svc.getSink()
    }

    /**
     * Detaches the view model and unregisters this wrapper's native callback for the service id;
     * unlike uninit, it leaves the service in the registry map and leaves the global flag
     * unchanged.
     */
    fun unbindRealUniteBridgeAndDynamicUnInit() {
        UnifyHybridLog.i("UniteSafeWebViewWrapper", "unbindRealUniteBridgeAndDynamicUnInit")
        viewModelBridge.setViewModel(null)
        val svc = uniteService
        if (svc != null) {
            UniteRegistry._Instance()
            // the native delegate is created on first use
            if (DelegateHolder.delegate == null) {
                DelegateHolder.delegate = Delegate()
            }
            // The delegate is shared through DelegateHolder, so the one that registered this
            // wrapper in configureWebView is the one that removes it here.
            DelegateHolder.delegate!!.unregisterCallback(svc.serviceId)
        }
    }

    override fun isFromFirstPage(): Boolean {
        return host!!.isFromFirstPage
    }

    /**
     * Logs unconditionally, then, only if a service is bound, detaches the view model, unregisters
     * the callback, removes the service from the registry map and recomputes the global flag.
     */
    fun uninit() {
        UnifyHybridLog.i("UniteSafeWebViewWrapper", "uninit")
        val svc = uniteService
        MemLogEx.memlog(
            "2Mhkz8r90my", 1001, 2,
            "UnifyWebView v1 wrapper uninit serviceId=",
            svc?.serviceId ?: ""
        )
        if (uniteService != null) {
            viewModelBridge.setViewModel(null)
            val registry = UniteRegistry._Instance()
            if (DelegateHolder.delegate == null) {
                DelegateHolder.delegate = Delegate()
            }
            DelegateHolder.delegate!!.unregisterCallback(uniteService!!.serviceId)
            registry.serviceMap.remove(uniteService!!.serviceId)
            // The flag turns false only when the last service leaves the map. Example: two
            // services registered, one uninit leaves one entry, so the flag stays true.
            UniteServiceState.hasRegisteredService = !registry.serviceMap.isEmpty()
        }
    }

    override fun onWindowClosed() {
        host!!.onWindowClosed()
    }

    open fun createAndInitWebViewLayout(context: FragmentActivity, isReuse: Boolean) {
        UnifyHybridLog.i("UniteSafeWebViewWrapper", "createAndInitWebViewLayout, isReuse=$isReuse")
        // A new view is built unless reuse is requested and a view exists. Example: isReuse true
        // with webView null still creates a view.
        if (!isReuse || webView == null) {
            webView = createSafeWebView(context)
        }
        // The view is inserted into the host even when creation failed and it is null.
        host!!.insertWebViewLayout(webView)

        val svc = uniteService
        if (svc != null) {
            // A null view here means createSafeWebView could not construct it.
            if (webView != null) {
                svc.getSink().onWebViewCreated(true)
            } else {
                // failure code reported when the web view could not be created
                svc.getSink()
                    .onWebViewCreated(false, 38)
            }
        }
    }

    /**
     * Builds the view on a MutableContextWrapper around the activity, whose base context can be
     * replaced without recreating the view, and attaches visibility, service, keyboard and
     * attach-state listeners. Any exception is logged and shown as a host toast instead of being
     * thrown.
     */
    fun createSafeWebView(context: FragmentActivity): ZmSafeWebView? {
        UnifyHybridLog.i("UniteSafeWebViewWrapper", "createSafeWebView")
        try {

            val contextWrapper =
                MutableContextWrapper(context)
            webView = ZmSafeWebView(contextWrapper)
            // Visibility changes reach the sink only while a service is bound; otherwise they are
            // dropped.
            webView!!.setListener(ZmSafeWebView.Listener { shown: Boolean ->
                if (this@UniteSafeWebViewWrapper2.getUniteCallback() != null) {
                    this@UniteSafeWebViewWrapper2.getUniteCallback()!!.onWebViewVisibilityChanged(shown)
                }
            })

            // The lambda reads uniteService at call time, so a service bound after creation is
            // still seen.
            webView!!.setUniteServiceCallback { this@UniteSafeWebViewWrapper2.uniteService }

            webViewHelper = UnifyWebViewKeyboardDetector(webView!!)
            // The provider likewise looks up the sink on each call instead of capturing it once.
            webViewHelper!!.listener = UnifyWebViewKeyboardDetector.KeyboardRectProvider {
                uniteService?.getSink()
            }
            webView!!.addOnAttachStateChangeListener(AttachStateListener(this))
        } catch (e: Exception) {
            val svc = uniteService
            MemLogEx.memlog(
                "2Mhkz8r90mz", 1001, 4,
                "UnifyWebView v1 wrapper create failed serviceId=",
                svc?.serviceId ?: "",
                ": ", e
            )
            host!!.showToast(WebPageHost.WebViewErrorKind.CREATE_WEBVIEW_ERROR)
        }

        // Runs after the try block, so on failure it receives either null or a partly configured
        // view.
        UnifyWebViewUtil.tryToAddDocumentStartJavaScript(webView, getUniteCallback())
        return webView
    }

    override fun getFragment(): Fragment? {
        return host!!.fragment
    }

    /**
     * Turns on JavaScript and DOM storage, sets this wrapper as JS sinker and business handler,
     * registers the native callback, installs bridges, clients and the fetch interceptor, and
     * enables window.open support when the host allows it.
     */
    open fun configureWebView(webView: ZmSafeWebView) {
        webView.initWebView()
        val jsEnabler = webView.getSettings()
        jsEnabler.javaScriptEnabled = true
        jsEnabler.domStorageEnabled = true
        webView.getBuilderParams().jsSinker = this
        webView.getBuilderParams().businessHandler = this
        // The app type is read from the sink lazily on each request; it is 0 when no service is
        // bound.
        webView.getBuilderParams().appTypeProvider = object : HybridInteractionProvider {
            override fun getUnifyWebViewAppType(): Int {
                val callback = this@UniteSafeWebViewWrapper2.getUniteCallback()
                if (callback != null) {
                    return callback.onGetUnifyWebViewAppType()
                }
                return 0
            }
        }

        val newWebClient = host!!.newWebClient

        if (this.uniteService != null) {
            UniteRegistry._Instance()
            if (DelegateHolder.delegate == null) {
                DelegateHolder.delegate = Delegate()
            }
            // Registers this wrapper under the service id; uninit or
            // unbindRealUniteBridgeAndDynamicUnInit must later remove it.
            DelegateHolder.delegate!!.registerCallback(uniteService!!.serviceId, this)
        }

        webView.getBuilderParams().webClient = newWebClient
        webView.getBuilderParams().jsClient = host!!.jsClient

        val zmJsInterface: NormalJsInterface =
            NormalJsInterface(webView, webView.getBuilderParams(), false)

        webView.setJsInterface(AndroidJsBridge(zmJsInterface))
        webView.setJsInterface(AndroidConfigBridge())
        // Exposed to page JavaScript under the name android_iframe_check.
        webView.setJsInterface(object : IframeCheckInterface, JsBridgeInterface {
            override fun getInterfaceName(): String? {
                return "android_iframe_check"
            }

            @JavascriptInterface
            override fun onIframeStart(pageUrl: String): Boolean {
                // Starts true, so a timeout returns true, and a result stored late by the main
                // thread no longer affects this call.
                val ab = AtomicBoolean(true)
                val latch = CountDownLatch(1)
                Handler(
                    Looper.getMainLooper()
                ).post {
                    // Without a safe web client the main thread stores false.
                    val result =
                        if (safeWebClient != null) safeWebClient!!.onIframePageStarted(
                            this@UniteSafeWebViewWrapper2.webView,
                            pageUrl
                        ) else false
                    ab.set(result)
                    latch.countDown()
                }
                try {
                    Logger2.info(
                        "UniteSafeWebViewWrapper",
                        "onIframeStart, handled=${
                            latch.await(
                                500L,
                                TimeUnit.MILLISECONDS
                            )
                        }, result=${ab.get()}"
                    )
                } catch (e: InterruptedException) {
                    // After an interruption the current value is still returned: true unless the
                    // main thread has already stored its result.
                    Logger2.error("UniteSafeWebViewWrapper", "onIframeStart, exception ${e.message}")
                }
                return ab.get()
            }
        })

        // One client object serves as web client, load-URL interceptor and download listener for
        // the view.
        safeWebClient = UniteSafeWebViewClient(this, webView.getBuilderParams())
        safeWebClient!!.setUnifyHybridBusinessName(host!!.uniteName)
        webView.setSafeWebClient(safeWebClient)
        webView.setLoadUrlInterceptor(safeWebClient)
        webView.setDownloadListener(safeWebClient)
        val chromeClient = HybridWebViewClient(this, webView.getBuilderParams())
        chromeClient.setUnifyHybridBusinessName(host!!.uniteName)
        webView.setSafeWebChromeClient(chromeClient)
        // Every content fetch from the page goes through interceptWebFetchContentIfNeeded.
        webView.setWebFetchContentInterceptor { contentResolver, uri ->
            interceptWebFetchContentIfNeeded(contentResolver, uri)
        }
        // The host serves as both window opener and closer, and multiple-window support is enabled
        // only when the host allows window.open.
        if (host!!.isWindowOpenEnabled) {
            webView.getSettings().setSupportMultipleWindows(true)
            webView.getSettings().javaScriptCanOpenWindowsAutomatically = true
            webView.getBuilderParams().windowOpener = host!!
            webView.getBuilderParams().windowCloser = host!!
        }
    }

    /**
     * Returns null unless both resolver and uri are given; a non-null result from
     * shouldInterceptZmdfRequest wins, otherwise the result of buildFileRangeResponse is returned
     * as is.
     */
    fun interceptWebFetchContentIfNeeded(contentResolver: ContentResolver?, uri: Uri?): WebResourceResponse? {
        if (contentResolver != null && uri != null) {
            Logger2.info(
                "UniteSafeWebViewWrapper",
                "interceptWebFetchContentIfNeeded, url: %s", uri.toString()
            )
            val result = UnifyWebViewUtil.shouldInterceptZmdfRequest(uri, getUniteCallback())
            if (result != null) {
                return result
            }
            return UnifyWebViewUtil.buildFileRangeResponse(
                contentResolver,
                uri, getUniteCallback()
            )
        }
        return null
    }

    /**
     * Routes one JavaScript message. The default response has count 0 and is returned when url,
     * source id or payload is null. Example: a payload with a known functionName that the host
     * filter does not handle runs that function's handler and returns its response.
     */
    override fun sinkJs(request: JsRequest): JsResponse {
        var result = JsResponse.Builder().apply { count = 0 }.build()
        val sourceId = request.sourceId;
        val url = request.url;
        val payload = request.payload;
        if (url != null && sourceId != null && payload != null)
        {
            // The heartbeat match ignores case. With no sink it falls through, fails JSON parsing
            // and is then offered to interceptSinkJs.
            if (payload.equals("on_webview_notify_answer", ignoreCase = true))
            {
                val cb = getUniteCallback();
                if (cb != null)
                {
                    cb.onRecvWebMessage(payload, url);
                    Logger2.debug("UniteSafeWebViewWrapper","sinkJS, js heart beat");
                    return result;
                }
            }
            var fr: FilterResult
            try{

                val combinedResponse = JSONObject(payload);
                // A missing functionName gives an empty name instead of an exception, and missing
                // params give null.
                val function = combinedResponse.optString("functionName");
                val params = combinedResponse.optJSONObject("params");
                // The host filter sees the message first and can claim it before any JsFunction
                // lookup.
                fr = host!!.defaultFilter(sourceId, function,combinedResponse, params)
                if (fr.handled)
                {
                    Logger2.debug("UniteSafeWebViewWrapper","defaultFilter, intercepted $function");
                }
                else
                {
                    val function2 = JsFunction.findByFuncName(function)
                    if (function2 == null)
                    {
                        fr = FilterResult(false, null)
                    }
                    else
                    {
                        val jsApi: JsRequestHandler = function2.getJsApi()
                        val response = jsApi.handleJsCall(combinedResponse, params)
                        // dispatchMessage runs with the source id after the handler has produced
                        // its response.
                        jsApi.dispatchMessage(sourceId)
                        fr = FilterResult(true, response)
                    }
                }
            }
            catch (e: JSONException){
                Logger2.error("UniteSafeWebViewWrapper","parse json error, ${e.message}")
                // Malformed JSON counts as unhandled, so the message still reaches the interceptor
                // and the sink.
                fr = FilterResult(false, null)
            }

            // Only a handled result with a non-null response returns here; a handled result with a
            // null response still goes on to interceptSinkJs.
            if(fr.handled){
                val v = fr.response;
                if(v != null){
                    return v;
                }
            }
            // The host interceptor sees every message not answered above, including unknown
            // function names.
            fr = host!!.interceptSinkJs(request)
            if (!fr.handled)
            {
                val svc = uniteService;
                if (svc != null)
                {
                    // Unhandled messages go to the service sink, and JavaScript receives the
                    // count-0 default.
                    svc.getSink().onRecvWebMessage(payload, url);
                    return result;
                }
            }
            // Reached when the interceptor handled the message or no service is bound; a null
            // response keeps the count-0 default.
            val v = fr.response;
            if(v != null){
                result = v;
            }
        }
        return result;
    }

    // Forwards every call to the bound view model, if one is set.
    internal class ViewModelForwarder : WebViewController {
        /**
         * Every call casts this value to WebViewController, so a view model set here must
         * implement that interface.
         */
        internal var viewModel: ViewModel? = null

        fun setViewModel(viewModel: ViewModel?) {
            this.viewModel = viewModel
        }

        override fun showErrorPage2(param: ZmHybridProtos.ShowErrorPageParam) {
            viewModel?.let {
                (it as WebViewController).showErrorPage2(param)
            }
        }

        override fun saveFile(
            url: String?,
            userAgent: String?,
            contentDisposition: String?,
            mimetype: String?,
            allowQuerySaveFile: Boolean,
            allowQueryUrl: Boolean
        ) {
            viewModel?.let {
                (it as WebViewController).saveFile(
                    url, userAgent, contentDisposition, mimetype, allowQuerySaveFile,
                    allowQueryUrl
                )
            }
        }

        override fun setZmdfFolderMap(fileId: String, fileHost: String, folderPath: String) {
            viewModel?.let {
                (it as WebViewController).setZmdfFolderMap(fileId, fileHost, folderPath)
            }
        }

        override fun callJs(
            jsInterface: String,
            method: String,
            allowQueryUrl: Boolean
        ) {
            viewModel?.let {
                (it as WebViewController).callJs(
                    jsInterface,
                    method,
                    allowQueryUrl
                )
            }
        }

        override fun loadLocalPath(info: ZmHybridProtos.LocalPathInfo) {
            viewModel?.let {
                (it as WebViewController).loadLocalPath(info)
            }
        }

        override fun requestPermissions(
            permissions: Array<String>,
            callback: ResultCallback
        ): Boolean {
            // Without a view model, permission requests report false and the callback is never
            // invoked.
            val viewModel = viewModel ?: return false
            return (viewModel as WebViewController).requestPermissions(permissions, callback)
        }

        override fun canRefresh(): Boolean {
            // Query methods fall back to defaults when detached: false here, and empty strings, 0
            // or freshly built empty protos below.
            val viewModel = viewModel ?: return false
            return (viewModel as WebViewController).canRefresh()
        }

        override fun setDownloadProgress(
            p: Int,
            speed: Long,
            totalSize: Long
        ) {
            viewModel?.let {
                (it as WebViewController).setDownloadProgress(p, speed, totalSize)
            }
        }

        override fun isBackEnabled(): Boolean {
            val viewModel = viewModel ?: return false
            return (viewModel as WebViewController).isBackEnabled()
        }

        override fun reload() {
            viewModel?.let {
                (it as WebViewController).reload()
            }
        }

        override fun getHomeUrl(): String {
            // An empty string stands for no home URL when nothing is bound.
            val viewModel = viewModel ?: return ""
            return (viewModel as WebViewController).getHomeUrl()
        }

        override fun loadUrl(url: String) {
            viewModel?.let {
                (it as WebViewController).loadUrl(url)
            }
        }

        override fun destroy() {
            viewModel?.let {
                (it as WebViewController).destroy()
            }
        }

        override fun getUrl(): String {
            val viewModel = viewModel ?: return ""
            return (viewModel as WebViewController).getUrl()
        }

        override fun hideErrorPage() {
            viewModel?.let {
                (it as WebViewController).hideErrorPage()
            }
        }

        override fun setCookie(domain: String, path: String, cookie: String) {
            viewModel?.let {
                (it as WebViewController).setCookie(domain, path, cookie)
            }
        }

        override fun onPageChange(url: String) {
            viewModel?.let {
                (it as WebViewController).onPageChange(url)
            }
        }

        override fun navigate(param: ZmHybridProtos.NavigateParam) {
            viewModel?.let {
                (it as WebViewController).navigate(param)
            }
        }

        override fun getStatusCode(): Int {
            // A status of 0 is returned while no view model is bound.
            val viewModel = viewModel ?: return 0
            return (viewModel as WebViewController).getStatusCode()
        }

        override fun setProgress(progress: Int) {
            viewModel?.let {
                (it as WebViewController).setProgress(progress)
            }
        }

        override fun onPageLeave() {
            viewModel?.let {
                (it as WebViewController).onPageLeave()
            }
        }

        override fun getHttpsHeaders(): ZmHybridProtos.HttpsHeaders {
            // A new empty headers message is built on each detached call rather than a shared
            // instance.
            val viewModel = viewModel ?: return ZmHybridProtos.HttpsHeaders.newBuilder().build()
            return (viewModel as WebViewController).getHttpsHeaders()
        }

        override fun checkPermissions(
            permissions: Array<String>,
            callback: ResultCallback
        ): Boolean {
            val viewModel = viewModel ?: return false
            return (viewModel as WebViewController).checkPermissions(permissions, callback)
        }

        override fun goBack() {
            viewModel?.let {
                (it as WebViewController).goBack()
            }
        }

        override fun getKeyboardRect(): ZmHybridProtos.UnifyWebViewKeyboardRect {
            val viewModel = viewModel ?: return ZmHybridProtos.UnifyWebViewKeyboardRect.newBuilder().build()
            return (viewModel as WebViewController).getKeyboardRect()
        }

        override fun getPerformanceMetrics2(): ZmHybridProtos.PerformanceMetrics {
            val viewModel = viewModel ?: return ZmHybridProtos.PerformanceMetrics.newBuilder().build()
            return (viewModel as WebViewController).getPerformanceMetrics2()
        }

        override fun showDialog(param: ZmHybridProtos.UnifyWebViewDialogParam): String {
            // The empty-string fallback applies only when no view model is bound, since the bound
            // controller returns a non-null string.
            return viewModel?.let { (it as WebViewController).showDialog(param) } ?: ""
        }

        override fun navigateWithDomains(param: ZmHybridProtos.NavigateParamWithDomains?) {
            viewModel?.let {
                (it as WebViewController).navigateWithDomains(param)
            }
        }

        override fun openUrlInNewWindow(param: ZmHybridProtos.OpenUrlWithNewWindowParam?): String {
            return viewModel?.let { (it as WebViewController).openUrlInNewWindow(param) } ?: ""
        }
    }


    /**
     * Pairs whether a sinkJs stage claimed the message with its optional response; sinkJs returns
     * that response early only when both are present.
     */
    class FilterResult(val handled: Boolean, val response: JsResponse?)
}

/*
 * Hosts a factory-built ZoomWebView inside a full-size FrameLayout, configures its settings and
 * JavaScript bridges, and forwards its events to a bound controller session. Construction runs
 * initWebView once. bindController2 later hands the same session to the config bridge, the chrome
 * client and the web view client before the session attaches. Page loads go through loadUrl or
 * loadUrlWithHeaders, which set a language cookie and reset the load-tracking state before the
 * real WebView load starts. JavaScript messages arrive on the WebView's bridge thread and are
 * passed back to the main thread through mainHandler before controller listeners see them.
 */
package us.zoom.unify.webview

import android.content.Context
import android.content.MutableContextWrapper
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.webkit.WebViewAssetLoader
import com.belrozo.cmmlib.MemLogEx
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.libtools.utils.ZmDeviceUtils
import us.zoom.video_sdk.AppContextHolder
import us.zoom.video_sdk.Logger2
import us.zoom.whiteboard.ErrorPageViewHolder
import us.zoom.whiteboard.IframeCheckInterface
import us.zoom.whiteboard.JsMessageListener
import us.zoom.whiteboard.NavigateTypeTracker
import us.zoom.whiteboard.PrismViewFactory
import us.zoom.whiteboard.UnifyWebViewChromeClient
import us.zoom.whiteboard.UnifyWebViewClient
import us.zoom.whiteboard.UnifyWebViewController
import us.zoom.whiteboard.UnifyWebViewKeyboardDetector
import us.zoom.whiteboard.ViewFactory
import us.zoom.whiteboard.WbConstants
import us.zoom.whiteboard.WebViewEventListener
import us.zoom.whiteboard.WebViewRegistry
import us.zoom.whiteboard.WebViewSystemConfig
import us.zoom.whiteboard.WebViewVersionChecker
import us.zoom.whiteboard.ZoomWebView
import us.zoom.whiteboard.stripQuery

/**
 * Every constructor wraps the given context in a MutableContextWrapper and then calls initWebView.
 * Property initializers such as factory, mainHandler and the lazy clients run before that
 * constructor body, so they are ready when initWebView uses them.
 */
open class UnifyWebView : FrameLayout {
    /**
     * Stays null if creation in initWebView threw, and every use goes through a null-safe call.
     */
    private var webView: ZoomWebView? = null
    var controller: UnifyWebViewController? = null
        private set

    // timestamp for WebView creation start (available before WebView is initialized / session attached)
    internal val createStartTime = System.currentTimeMillis()

    // timestamp for WebView creation end
    internal var createEndTime: Long = System.currentTimeMillis()
        /**
         * Set once more at the end of initWebView, so createEndTime minus createStartTime is the
         * setup time in milliseconds.
         */
        private set

    /**
     * Reset to 0 by loadUrlInternal on every load.
     */
    internal var loadingAniEnd: Long = 0

    /**
     * Assigned in initWebView even when WebView creation failed, and before
     * addJavascriptInterfaces registers it as "android_config".
     */
    private lateinit var systemConfigInterfaceImpl: WebViewSystemConfig

    private var keyboardRectHelper: UnifyWebViewKeyboardDetector? = null

    private val mainHandler = Handler(Looper.getMainLooper())

    internal var factory: ViewFactory = PrismViewFactory()

    /**
     * The cast holds because every constructor passes a MutableContextWrapper to super.
     */
    private val mutableContext: MutableContextWrapper get() = context as MutableContextWrapper

    /**
     * Created on first access, and the chrome client receives this view.
     */
    private val webChromeClientLazy = lazy { createWebChromeClient(this) }

    private val webChromeClient: UnifyWebViewChromeClient
        get() = webChromeClientLazy.value

    /**
     * Its first access is the loadUrlInterceptor assignment in initWebView, which creates the
     * single client shared by interception, page events and downloads.
     */
    private val webViewClientLazy = lazy { createWebViewClient(this) }

    private val webViewClient: UnifyWebViewClient
        get() = webViewClientLazy.value

    internal val navigationTracking = NavigateTypeTracker()

    constructor(context: Context) : super(MutableContextWrapper(context)) {
        initWebView(mutableContext)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        MutableContextWrapper(context),
        attrs
    ) {
        initWebView(mutableContext)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        MutableContextWrapper(context),
        attrs, defStyleAttr
    ) {
        initWebView(mutableContext)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(
        MutableContextWrapper(context),
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        initWebView(mutableContext)
    }

    fun setValid(value: Boolean) {
    }

    /**
     * Visible means shown on screen and at least RESUMED. The listener is told only when that
     * value flips. For example, STARTED to RESUMED while shown turns false into true and fires
     * once, and a second RESUMED call fires nothing.
     */
    fun setLifecycleState(value: Lifecycle.State) {
        webView?.apply webViewLabel@{
            this@webViewLabel.lifecycleState = value
            val nowVisible = this@webViewLabel.isShown && this@webViewLabel.lifecycleState.isAtLeast(
                Lifecycle.State.RESUMED
            )
            if (this@webViewLabel.webViewVisible != nowVisible) {
                this@webViewLabel.webViewVisible = nowVisible
                this@webViewLabel.visibilityListener?.onVisibilityStateChanged(this@webViewLabel.webViewVisible)
            }
        }
    }

    private fun initWebView(context: Context) {
        try {

            // touches the object so that it is initialized
            WbConstants.defaultStyle
            WebViewRegistry.start(context)

            // The factory receives the same MutableContextWrapper that backs this layout.
            webView = factory.createView(mutableContext)
            webView?.isFocusableInTouchMode = true
            webView?.setOnVisibilityChangeListener(object : ZoomWebView.VisibilityChangeListener {
                override fun onVisibilityStateChanged(visible: Boolean) {
                    // Looked up on each event, so it reaches whatever controller is bound at that
                    // moment, or nobody.
                    nativeImpl?.onWebViewVisibilityChanged(visible)
                }
            })
            webView?.loadUrlInterceptor = webViewClient

            // The keyboard helper sends its results to nativeImpl, so reports follow the current
            // controller.
            keyboardRectHelper = UnifyWebViewKeyboardDetector(webView!!).apply {
                listener = object : UnifyWebViewKeyboardDetector.KeyboardRectProvider {
                    override fun getListener(): WebViewEventListener? = nativeImpl
                }
            }
            // The helper is registered only while the web view is in a window, and each attach or
            // detach toggles it.
            webView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    keyboardRectHelper?.register()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    keyboardRectHelper?.unregister()
                }
            })
        } catch (e: Exception) {
            // On any exception the web view is dropped, so the steps below skip adding it,
            // configuring it and wiring its bridges.
            MemLogEx.memlog("2Mhkz8r90mO", 1001, 4, "UnifyWebView v2 initialize failed: ", e)
            Logger2.f(TAG, "genUnifyWebViewInternal fail!! exception: $e")
            webView = null
        }

        webView?.let {
            this@UnifyWebView.addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        // This must run before addJavascriptInterfaces below, which reads this lateinit property.
        systemConfigInterfaceImpl = WebViewSystemConfig(context)

        // Settings turn on JavaScript and DOM storage, turn off zoom, caching and file or content
        // access, and fix text at 100 percent.
        webView?.apply {
            val ws = this.settings
            ws.javaScriptEnabled = true
            ws.domStorageEnabled = true
            ws.loadWithOverviewMode = true
            ws.useWideViewPort = false
            ws.setSupportZoom(false)
            ws.displayZoomControls = false
            ws.builtInZoomControls = false
            ws.cacheMode = WebSettings.LOAD_NO_CACHE
            ws.setRenderPriority(WebSettings.RenderPriority.HIGH)
            ws.allowContentAccess = false
            ws.allowFileAccess = false
            ws.allowFileAccessFromFileURLs = false
            ws.allowUniversalAccessFromFileURLs = false
            @Suppress("DEPRECATION")
            ws.pluginState = WebSettings.PluginState.ON
            ws.setTextZoom(100)
            ws.setTextSize(WebSettings.TextSize.NORMAL)
            // A color of 0 is fully transparent, so the layout behind shows through until the page
            // draws.
            this.setBackgroundColor(0)

            // Bridges are added before the clients are set and before any URL can be loaded.
            this@UnifyWebView.addJavascriptInterfaces()
            this.setWebChromeClient(this@UnifyWebView.webChromeClient)
            this.setWebViewClient(this@UnifyWebView.webViewClient)
            // The web view client also acts as the download listener.
            this.setDownloadListener(this@UnifyWebView.webViewClient)
        }

        createEndTime = System.currentTimeMillis()
    }

    val realWebView: WebView?
        get() = webView

    /**
     * Stored on the shared web view client, which creates it on first use if needed.
     */
    internal fun setOfflineAssetLoader(loader: WebViewAssetLoader?) {
        webViewClient.offlineAssetLoader = loader
    }

    /**
     * Sets the [WebViewAssetLoader] to be used for handling requests to the local assets.
     *
     * @param loader The [WebViewAssetLoader] instance to use for handling asset requests.
     */
    fun setAssetLoader(loader: WebViewAssetLoader?) {
        webViewClient.localAssetLoader = loader
    }

    /**
     * Any earlier session is closed and detached from the config bridge first. The new session is
     * then given to the config bridge, chrome client and web view client. Next the view is
     * registered under its webViewId, replacing any view already stored under that id, and finally
     * attachWebView is called with all of them in place.
     */
    fun bindController2(session: UnifyWebViewController) {
        val oldSession = controller
        if (oldSession != null) {
            oldSession.closeWebView(this)
            systemConfigInterfaceImpl.webView = null
            controller = null
        }

        controller = session.apply {
            systemConfigInterfaceImpl.webView = this

            webChromeClient.session = this

            webViewClient.host = this
        }

        WbConstants.defaultStyle
        val registry = WebViewRegistry.DEFAULT
        controller?.let {
            registry.webViews[it.webViewInfo.getWebViewId()] = this
        }

        MemLogEx.memlog(
            "2Mhkz8r90mP", 1001, 2, "UnifyWebView v2 bind controller instName=", session.instanceName,
            " webViewId=" + session.webViewInfo.getWebViewId()
        )

        controller?.attachWebView(this)
    }

    fun setAfterClickErrorPageRefresh(listener: Runnable?) {
        Logger2.e(TAG, "setAfterClickErrorPageRefresh, " + listener?.javaClass?.getName())
    }

    fun setCustomErrorPageViewHolder(holder: ErrorPageViewHolder) {
        errorPageViewHolder = holder
    }

    /** The caller's error page; while it is null the library's error view is shown. */
    internal var errorPageViewHolder: ErrorPageViewHolder? = null

    /** The error page shown over the web view; null while none is shown. */
    internal var errorPageView: View? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            value?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        }

    fun setCustomOnClickErrorPageRefresh(listener: Runnable?) {
        Logger2.e(TAG, "setCustomOnClickErrorPageRefresh, " + listener?.javaClass?.getName())
    }

    override fun setNestedScrollingEnabled(enabled: Boolean) {
        webView?.setNestedScrollingEnabled(enabled)
    }

    /**
     * The callback is skipped entirely when no web view exists.
     */
    fun setupWebViewSettings(callback: (settings: WebSettings) -> Unit) {
        webView?.settings?.let {
            callback(it)
        }
    }

    override fun isNestedScrollingEnabled(): Boolean {
        return webView?.nestedScrollingHelper?.isNestedScrollingEnabled ?: false
    }

    /**
     * Every touch passing through this layout is reported to the current listener first. Returning
     * super's result leaves interception unchanged.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        nativeImpl?.onRecvWebInteractiveEvent(ev!!)
        return super.onInterceptTouchEvent(ev)
    }

    fun getUrl(): String {
        // Returns an empty string when there is no web view or it has no URL yet.
        return webView?.url ?: ""
    }

    val webViewSettings: WebSettings?
        get() = webView?.settings

    /**
     * Null while no controller is bound.
     */
    internal val nativeImpl: WebViewEventListener? get() = controller?.webViewInfo?.errorPageListener

    internal val keyboardRect: ZmHybridProtos.UnifyWebViewKeyboardRect
        get() {
            // Falls back to an empty default rect when the helper is missing.
            return keyboardRectHelper?.calculateKeyboardRect()
                ?: ZmHybridProtos.UnifyWebViewKeyboardRect.newBuilder().build()
        }

    internal val webViewInternal: ZoomWebView? get() = webView

    /**
     * Walks the session's version checkers and logs at the first one reporting unsupported, then
     * stops. The URL is returned as given in every case.
     */
    private fun resolveLoadUrl(url: String): String {
        val session = controller
        if (session != null) {
            val checkers = session.getInstancesOf(WebViewVersionChecker::class.java)
            for (checker in checkers) {
                if (checker.isUnsupported()) {
                    Logger2.f(TAG, "genRealLoadUrl, but webview version not support!!!")
                    WbConstants.defaultStyle
                    Logger2.f(
                        TAG,
                        "genRealLoadUrl, webview version not support, but not provide replace url in IUnifyWebViewDelegate!!!"
                    )
                    break
                }
            }
        }
        return url
    }

    /**
     * Default behavior of function [loadUrl()] of original WebView.
     */
    fun loadUrl(url: String): Unit {
        // The cookie, loading-state reset and navigation tracking in loadUrlInternal happen before
        // the real load, so the first request can carry the cookie.
        val replacedUrl = resolveLoadUrl(url)

        val webviewId = controller?.webViewInfo?.getWebViewId()
        // The query is stripped from the logged URL, and the id is logged as empty when no
        // controller is bound.
        MemLogEx.memlog("2Mhkz8r90mT", 1001, 2, "UnifyWebView v2 load url ", replacedUrl.stripQuery(), ", webViewId=", webviewId ?: "")

        loadUrlInternal(replacedUrl)

        webView?.loadUrl(replacedUrl)
    }

    fun loadUrlWithHeaders(url: String, additionalHttpHeaders: Map<String, String>) {
        val replacedUrl = resolveLoadUrl(url)

        val webviewId = controller?.webViewInfo?.getWebViewId()
        MemLogEx.memlog("2Mhkz8r90mU", 1001, 2, "UnifyWebView v2 load url ", replacedUrl.stripQuery(), ", webViewId=", webviewId ?: "")

        loadUrlInternal(replacedUrl)

        // The headers are copied into a new mutable map before being passed to the platform load.
        webView?.loadUrl(replacedUrl, additionalHttpHeaders.toMutableMap())
    }

    private fun addJavascriptInterfaces() {
        val webView2 = webView ?: return
        webView2.addJavascriptInterface(object : JsMessageListener {
            @JavascriptInterface
            override fun postMessage(message: String) {
                Logger2.i(TAG, "WebView postMessage $message")

                // A message the dispatcher handles, true here, goes no further. An unbound view
                // dispatches under an empty id.
                if (UnifyWebViewUtil.dispatchMobileFunction(controller?.webViewInfo?.getWebViewId() ?: "", message)) {
                    Logger2.i(TAG, "WebView postMessage, preprocess handle")
                    return
                }

                // the result is handled on the main thread
                UnifyWebViewUtil.preprocessJSMessage2(message, object : UnifyWebViewUtil.ResultCallback {
                    override fun onResult(preprocessResult: String) {
                        // The preprocessed result is posted to the main thread along with the web
                        // view captured at registration.
                        mainHandler.post { postPreprocessedUrl(preprocessResult, webView2) }
                    }
                })
            }
        }, "android")
        Logger2.i(
            TAG,
            "setup UnifyWebView, isTablet: " + ZmDeviceUtils.isTabletNew(webView2.context),
        )

        webView2.addJavascriptInterface(systemConfigInterfaceImpl, "android_config")
        webView2.addJavascriptInterface(object : IframeCheckInterface {
            @JavascriptInterface
            override fun onIframeStart(iframeSrc: String): Boolean {
                val result = AtomicBoolean(true)
                val latch = CountDownLatch(1)

                mainHandler.post {
                    result.set(
                        webViewClientOf(this@UnifyWebView).shouldBlockIframeLoad(
                            webView2,
                            iframeSrc,
                        )
                    )
                    latch.countDown()
                }

                Logger2.i(TAG, "onIframeStart, handled=${latch.await(500, TimeUnit.MILLISECONDS)}, result=${result.get()}")

                return result.get()
            }
        }, "android_iframe_check")
    }

    private fun postPreprocessedUrl(preprocessResult: String, webView: ZoomWebView) {
        // Every controller listener gets the message with the page's current URL, or an empty
        // string if it has none.
        controller?.controllerListeners?.forEachItem {
            it.onReceiveWebMessage(preprocessResult, webView.url ?: "")
        }
    }

    private fun loadUrlInternal(url: String) {
        Logger2.i(TAG, "call loadUrl, $url")

        // Without a controller the load still goes ahead, but no cookie is set.
        if (controller == null) {
            Logger2.w(TAG, "not bind controller!! call bindController() first!!")
        }

        controller?.webViewInfo?.let {
            // A URL without a host, such as about:blank, gives an empty cookie host.
            val uri = Uri.parse(url)

            // set "_zm_lang" cookie
            it.cookieHelper.addOrUpdateCookie(
                url,
                "_zm_lang",
                UnifyWebViewUtil.getGlobalLang(AppContextHolder.appContext),
                uri.host ?: "",
                "/",
                false,
                true,
            )
        }

        loadingAniEnd = 0

        // Records the load so later navigation events can be classified against it.
        this.navigationTracking.onLoad(url)
    }

    companion object {
        private const val TAG = "UnifyWebView"

        /**
         * Gives access to the private lazy client, so calling it creates the client if it does not
         * exist yet.
         */
        fun webViewClientOf(view: UnifyWebView): UnifyWebViewClient {
            return view.webViewClient
        }

        fun createWebViewClient(view: UnifyWebView): UnifyWebViewClient {
            return UnifyWebViewClient(view)
        }

        internal fun createWebChromeClient(view: UnifyWebView): UnifyWebViewChromeClient {
            return UnifyWebViewChromeClient(view)
        }
    }

}

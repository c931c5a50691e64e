/*
 * Hosts a hybrid web page inside a Fragment and connects the fragment, a page UI object and a
 * WebView wrapper. The constructors choose between a fresh wrapper and one cached in the singleton
 * WebViewMemoryManager under getUniteName(). onDestroy later either tears that wrapper down or
 * hands it to a CachedPageHost placeholder, so a later reuse constructor can take it back.
 * Fragment lifecycle calls become foreground or background JavaScript events, and permission and
 * activity results go to the shared ActivityResultHandler. LogicWebClient passes page callbacks to
 * the UI and blocks resource requests using the domain filter stored in webResourceDomains.
 */
package us.zoom.whiteboard

import android.app.Activity
import android.content.Intent
import android.content.MutableContextWrapper
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.belrozo.cmmlib.MemLogEx
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject
import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.hybrid.safeweb.core.ZmSafeWebView
import us.zoom.unify.webview.UnifyWebViewUtil
import us.zoom.unite.jni.Delegate
import us.zoom.video_sdk.AppContextHolder2
import us.zoom.video_sdk.StringUtil
import us.zoom.unify.webview.UnifyWebView
import us.zoom.whiteboard.WebViewController.UrlFilter
import us.zoom.whiteboard.UniteSafeWebViewWrapper2.FilterResult

/**
 * F is the host fragment type. Most methods dereference mAttachedFragment with !!, so they need
 * setFragment to have stored a non-null fragment first.
 */
abstract class UniteBaseLogic2<F : Fragment?> : WebPageHost, HybridBusinessHandler {

    /**
     * Created on demand by getJsClient through createJsClient, then reused for the lifetime of
     * this object.
     */
    private var jsClient: WebViewLifecycleObserver? = null

    /**
     * Only ever switched to true, by setAutoErrorBelowOS9. It is read back through
     * isAutoErrorBelowOS9 of the LogicCallback built in buildUniteViewModelWrapper.
     */
    private var autoErrorBelowOS9 = false

    /**
     * web侧事件处理默认相应类
     */
    private val defaultJsHandler = JsEventDispatcher()

    @JvmField
    protected var disableSetupEdgeToEdge = false

    /**
     * 是否是从第一页面跳转进来的
     */
    private var mIsFromFirstPage = false

    @JvmField
    protected var autoResize = false

    /**
     * 内部管理类
     */
    @JvmField
    internal val manager: WebViewInitializer

    /**
     * 缓存的WebView实例包装类
     */
    lateinit var safeWebViewWrapper: UniteSafeWebViewWrapper2
        /**
         * Every constructor assigns the wrapper before it calls setFragment, because setFragment
         * reads it through onLifeCycleOwnerUpdated.
         */
        protected set

    /**
     * 用于管理WebPage相关UI的对象
     */
    @JvmField
    internal var mUi: WebPageView? = null

    @JvmField
    protected var heartbeatMonitoringFailedHandler: WbPanel? = null

    /**
     * Domain filter read by LogicWebClient.shouldInterceptRequest, where null means every request
     * loads. Only the setDomains callback created in buildUniteViewModelWrapper writes it.
     */
    private var webResourceDomains: UrlFilter? = null

    @JvmField
    protected var capture: Capture? = null

    /**
     * 页面宿主
     */
    @JvmField
    internal var mAttachedFragment: F? = null

    /**
     * While this is null, setWebResourceDomains does nothing and onDestroy skips releasing it.
     */
    @JvmField
    internal var viewModelWrapper: UniteWebViewWrapper? = null

    /**
     * Shorthand for the non-reusing constructor with a non-null UI.
     */
    constructor(fragment: F, mUi: WebPageView) : this(fragment, mUi, false)
    /**
     * reUseInstance decides whether the wrapper comes from the memory manager's cache, so the
     * WebView outlives the page, or is built fresh and destroyed in onDestroy.
     */
    constructor(fragment: F, mUi: WebPageView?, reUseInstance: Boolean) {
        UnifyHybridLog_i(TAG, "construct, reuse=$reUseInstance")
        manager = WebViewInitializer(this)
        manager.reUseInstance = reUseInstance
        if (reUseInstance) {
            val memoryManager = WebViewMemoryManager.Singleton.INSTANCE
            val uniteName = getUniteName()
            // Writing false clears any earlier "released" mark for this name. onDestroy reads only
            // true as released, so this instance's wrapper will be cached again when it is
            // destroyed.
            memoryManager.webViews[uniteName] = false
            val cached = memoryManager.combinedViews[uniteName]
            // A cached wrapper comes back from its placeholder host to this page.
            (cached?.wrapper?.host as? CachedPageHost)?.release()
            // Points the cached wrapper's callbacks at this logic instead of the placeholder.
            cached?.wrapper?.host = this
            // With no cache entry, a new UniteSafeWebViewWrapper is built. That subtype is what
            // onDestroy's reuse branch checks for before it parks the wrapper.
            safeWebViewWrapper = cached?.wrapper ?: UniteSafeWebViewWrapper(this)
        } else {
            // A non-reusing page drops any wrapper cached under the same name, so a stale cached
            // WebView is not picked up later.
            WebViewMemoryManager.Singleton.INSTANCE.releaseWrapper(getUniteName())
            safeWebViewWrapper = UniteSafeWebViewWrapper2(this)
        }
        // setFragment must run after safeWebViewWrapper is set. The previous fragment is still
        // null here, so the bridge registry always gets this fragment as its owner.
        setFragment(fragment)
        this.mUi = mUi
    }

    /**
     * This constructor does not set manager.reUseInstance, so the reuse behaviour depends on
     * WebViewInitializer's starting value.
     */
    constructor(fragment: F, mUi: WebPageView, safeWebViewWrapper: UniteSafeWebViewWrapper2) {
        UnifyHybridLog_i(TAG, "construct, with wrapper")
        manager = WebViewInitializer(this)
        this.safeWebViewWrapper = safeWebViewWrapper
        setFragment(fragment)
        this.mUi = mUi

    }

    /**
     * The bridge registry is rebound before the new fragment is stored, so it is compared against
     * the old owner.
     */
    fun setFragment(mAttachedFragment: F){
        onLifeCycleOwnerUpdated(this.mAttachedFragment, mAttachedFragment)
        this.mAttachedFragment = mAttachedFragment
    }

    /**
     * Also called from LogicWebClient.onRenderProcessGone to navigate again after the renderer
     * dies while the fragment is still added.
     */
    abstract fun executeBusinessForNavigate()

    /**
     * 初始化网页侧的上报给sdk的事件
     *
     * @param webView
     */
    private fun initCommonJsApiObservers(webView: ZmSafeWebView?) {

        val viewModel = ViewModelProvider(
            mAttachedFragment!!
        ).get(WhiteboardViewModel::class.java)

        // A null WebView gives the tag "all" instead of a per-view id.
        val webId: String = if (webView == null) "all" else webView.getWebViewId()
        defaultJsHandler.bind(this, mAttachedFragment!!)
        // When a CLOSE_WEBVIEW result arrives for this tag, the page UI is dismissed. The
        // observation follows the attached fragment's lifecycle.
        JsFunction.CLOSE_WEBVIEW.getJsApi().observeResults<String>().observe(
            mAttachedFragment!!, TagFilteredObserver<String>(webId) {
                mUi!!.dismiss()
            })
    }

    private fun onLifeCycleOwnerUpdated(
        old: LifecycleOwner?,
        new: LifecycleOwner?
    ) {
        // Identity check: passing the same owner again does not rebind the registry.
        if (new === old) return
        safeWebViewWrapper.bridgeRegistry.bindOwner(new)
    }

    /**
     * 默认的创建[UniteWebViewWrapper]的方式，子类可以重写以创建其自定义的实例
     *
     * @param androidViewModel model实例
     * @return [UniteWebViewWrapper]实例
     */
    open fun buildUniteViewModelWrapper(androidViewModel: UniteHybridViewModel): UniteWebViewWrapper {
        // The callback links the view-model wrapper back to this logic. It is the only path that
        // fills webResourceDomains, and it exposes the OS9 flag and this owner.
        return UniteWebViewWrapper(mAttachedFragment, androidViewModel, object : UniteWebViewWrapper.LogicCallback {
            override fun setDomains(domains: UrlFilter) {
                webResourceDomains = domains
            }

            override fun isAutoErrorBelowOS9(): Boolean {
                return autoErrorBelowOS9
            }

            override fun getOwner(): UniteBaseLogic2<*> = this@UniteBaseLogic2

        })
    }

    /**
     * Inflate并初始化WebView
     */
    open fun createAndInitWebViewLayout() {
        UnifyHybridLog_i(TAG, "createAndInitWebViewLayout")

        val manager = this.manager
        // Does nothing when the fragment is not attached to an activity, because the layout needs
        // an activity context.
        val activity = manager.host.mAttachedFragment!!.activity
        if (activity != null) {
            // reUseInstance is passed along so the wrapper can tell a cached WebView from one it
            // must build.
            manager.host.safeWebViewWrapper.createAndInitWebViewLayout(activity, manager.reUseInstance)
        }
    }

    /**
     * [FilterResult]
     * 默认的事件处理
     *
     * @param eventName 事件名
     * @param paras     参数
     * @return 是否拦截后续此事件的处理
     */
    @Throws(JSONException::class)
    override fun defaultFilter(eventName: String?, service: String?, paras: JSONObject?, cb: JSONObject?): FilterResult {
        // eventName is not passed on; the handler dispatches on service and paras, which must both
        // be non-null here.
        return defaultJsHandler.handleJsCall(service!!, paras!!, cb)
    }

    /**
     * Runs one offline navigation: it applies settings, installs the offline interceptor, resets
     * the domain policy, and loads the URL unless a reused WebView is already ready.
     */
    open fun executeBusinessForOfflineLocalNavigate(request: LocalNavigateRequest) {
        UnifyHybridLog_d(
            TAG,
            "executeBusinessForOfflineLocalNavigate, url=" + request.navigation.url
        )

        val wrapper = safeWebViewWrapper
        val webView = wrapper.getSafeWebView()
        // With no WebView yet, the request is dropped and none of the steps below run.
        if (webView == null) {
            return
        }

        // 1. 将页面的配置设置到WebView上
        initWebSettingsPreNavigate(webView)

        // 2. 取出该key对应的离线资源加载器, 存在时为WebView设置OfflineContentInterceptor
        val offlineConfig = request.navigation.offlineConfig
        // The entry is removed as it is read, so each offline loader serves one navigation. A
        // second request with the same key finds nothing and installs no interceptor.
        val assetLoadInfo = if (offlineConfig.entries.containsKey(request.key)) {
            offlineConfig.entries.remove(request.key)
        } else {
            null
        }
        val loader= assetLoadInfo?.loader
        val filter = assetLoadInfo?.filter
        // The filter may be null; only the loader decides whether an interceptor is installed.
        if(loader!=null){
            webView.setOfflineContentInterceptor(
                OfflineContentInterceptor(loader, filter))
        }

        // 3. 重置jsClient的加载策略
        getJsClient().domainPolicy.policy = TextFlag(null, false)

        // 4. 复用且已就绪的WebView无需再loadUrl
        if (this.safeWebViewWrapper is UniteSafeWebViewWrapper && (safeWebViewWrapper as UniteSafeWebViewWrapper).webViewReady) {
            // A reused, ready wrapper keeps its loaded page. Settings, interceptor and policy were
            // still updated above.
            return
        }

        // 5. 载入url
        webView.loadUrl(request.navigation.url)
    }

    /**
     * key selects the entry in navigation.offlineConfig.entries whose loader and filter serve this
     * navigation.
     */
    class LocalNavigateRequest(@JvmField val navigation: LocalPageRequest, @JvmField val key: String?)
    abstract fun createCapture(): Capture?

    abstract fun createJsClient(): WebViewLifecycleObserver

    final override fun getFragment(): Fragment? {
        return mAttachedFragment
    }

    /**
     * Sent as the module type in the window-open request built by onWebOpenWindow.
     */
    open fun getModuleType(): Int {
        return 0
    }

    /**
     * onDestroy's reuse branch also asks the placeholder host for its JS client, which it puts on
     * the cached WebView.
     */
    final override fun getJsClient(): WebViewLifecycleObserver {
        if (jsClient == null) {
            jsClient = createJsClient()
        }
        return jsClient!!
    }

    fun getLogicManager(): WebViewInitializer {
        return manager
    }

    /**
     * Each call makes a new client bound to this logic and to the current mUi, not to a later one.
     */
    override fun getNewWebClient(): AbstractJsSinker {
        return LogicWebClient(this, mUi)
    }

    /**
     * [UniteHybridViewModel]
     *
     * @return [UniteHybridViewModel]
     */
    fun getNullableUniteViewModel(): UniteHybridViewModel? {
        // Returns null when the fragment is not added, so ViewModelProvider is never asked about a
        // detached fragment. The error-page methods then do nothing.
        return if (!mAttachedFragment!!.isAdded) {
            null
        } else getUniteViewModel()
    }

    fun getSafeWebView(): ZmSafeWebView? {
        return safeWebViewWrapper.getSafeWebView()
    }

    open fun getThemeMode(): Int {
        // Yields 2 for a dark theme and 1 otherwise, as given by the attached fragment's context.
        return if (UnifyWebViewUtil.isDarkThemeMode(mAttachedFragment!!.context)) {
            2
        } else {
            1
        }
    }

    final override fun getUnifyHybridBusinessName(): String {
        return getUniteName()
    }

    fun getUniteUI(): WebPageView? {
        return mUi
    }

    /**
     * [UniteHybridViewModel]
     *
     * @return [UniteHybridViewModel]
     */
    open fun getUniteViewModel(): UniteHybridViewModel {

        // The view model is scoped to the attached fragment, so the same instance comes back until
        // that fragment's ViewModelStore is cleared.
        return ViewModelProvider(
            mAttachedFragment!!
        ).get(UniteHybridViewModel::class.java)
    }

    abstract fun getUserAgentStr():String

    open fun hideErrorPage() {
        UnifyHybridLog_i(
            TAG, "hideErrorPage"
        )
        val viewModel = getNullableUniteViewModel()
        viewModel?.hideErrorPage()
    }

    open fun initWebSettingsPreNavigate(webView: ZmSafeWebView) {
        safeWebViewWrapper.configureWebView(webView)
    }

    abstract fun getHomeUrl():String

    /**
     * Inserts the view with lifecycle binding. Afterwards the bridge registry holds only a weak
     * reference to the WebView, plus the service id as sink key, or "" when no service is bound.
     */
    override fun insertWebViewLayout(webView: ZmSafeWebView?) {
        UnifyHybridLog_i(TAG, "insertWebViewLayout")

        insertWebViewLayout(webView, true)

        val wrapper = safeWebViewWrapper
        val bridgeRegistry = wrapper.bridgeRegistry
        val uniteService = wrapper.uniteService
        val webViewId = if (uniteService == null) "" else uniteService.serviceId
        bridgeRegistry.webViewRef = WeakReference(webView)
        bridgeRegistry.sinkKey = webViewId
    }

    /**
     * [FilterResult]
     * 默认不拦截
     *
     * @param req 拦截
     * @return 子类复写
     */
    override fun interceptSinkJs(req: JsRequest): FilterResult {
        // By default no sink JS request is intercepted; subclasses override this to claim
        // requests.
        return FilterResult(false, null)
    }

    override fun isFromFirstPage(): Boolean {
        return mIsFromFirstPage
    }

    open fun isBlankPageDetectionEnabled(): Boolean {
        return true
    }

    /**
     * onWebOpenWindow below is the path that serves popup requests.
     */
    override fun isWindowOpenEnabled(): Boolean {
        return false
    }

    open fun setLocalPathInfo(info: ZmHybridProtos.LocalPathInfo?) {}

    /**
     * Ignored when no native service is bound to the wrapper.
     */
    open fun notifyThemeChanged(mode: Int) {
        val uniteService = safeWebViewWrapper.uniteService
        if (uniteService != null) {
            uniteService.getSink().onThemeChanged(mode)
        }
    }

    /**
     * requestCode is only logged. An OK result with a live activity goes to handleActivityResult;
     * any other case passes null to onReceiveValue of the current delegate.
     */
    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        UnifyHybridLog_i(TAG, "onActivity, requestCode=$requestCode, resultCode=$resultCode")

        // The wrapper's host and its fragment must both be non-null here.
        val activity = safeWebViewWrapper.host!!.getFragment()!!.activity
        if (activity != null && resultCode == Activity.RESULT_OK) {
            ActivityResultHandler.Instance.instance.delegate?.handleActivityResult(activity, resultCode, data)
        } else {
            ActivityResultHandler.Instance.instance.delegate?.onReceiveValue(null)
        }
    }

    open fun onCreate(bundle: Bundle?) {
        onCreate(bundle, true)
    }

    /**
     * withInit is passed unchanged to manager.initialize; the one-argument overload always passes
     * true.
     */
    open fun onCreate(bundle: Bundle?, withInit: Boolean) {
        UnifyHybridLog_i(TAG, "onCreate, withInit=$withInit")

        manager.initialize(withInit)
    }

    open fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        UnifyHybridLog_i(TAG, "onCreateView")

        // mUi must be set before the fragment creates its view.
        return mUi!!.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * 释放或缓存WebView实例相关资源，子类如需实现可重写
     */
    open fun onDestroy() {
        // Has two branches. Without reuse it unbinds the native service, uninitialises the wrapper
        // and removes the cache entry. With reuse it caches the wrapper, detaches the WebView from
        // the activity and moves the wrapper to a CachedPageHost placeholder.
        UnifyHybridLog_i(TAG, "onDestroy")

        val manager = this.manager
        if (!manager.reUseInstance) {
            // 不复用：解除与native实例的绑定并销毁WebView
            val wrapper = manager.host.safeWebViewWrapper
            wrapper.UnifyHybridLog_i("UniteSafeWebViewWrapper", "uncombine")
            val uniteService = wrapper.uniteService
            if (uniteService != null) {
                // The sink is told the instance is gone before the native handle is uncombined.
                uniteService.getSink().onInstDestroyed()
                uniteService.nativeHandle.uncombine()
            }
            manager.host.safeWebViewWrapper.uninit()
            val viewModelWrapper = manager.host.viewModelWrapper
            if (viewModelWrapper != null) {
                viewModelWrapper.release(true)
            }
            WebViewMemoryManager.Singleton.INSTANCE.releaseWrapper(manager.host.getUniteName())
            return
        }

        // 复用：除非已被标记释放，否则缓存当前wrapper
        val memoryManager = WebViewMemoryManager.Singleton.INSTANCE
        val uniteName = manager.host.getUniteName()
        val cached = WrapperEntry(manager.host.safeWebViewWrapper)
        // Released only when webViews maps this name to true. For example, after the reuse
        // constructor wrote false, released is false and the wrapper is cached below.
        val released = if (memoryManager.webViews.containsKey(uniteName)) {
            true == memoryManager.webViews[uniteName]
        } else {
            false
        }
        // Any older entry is removed first, so at most one cached wrapper exists per name.
        memoryManager.combinedViews.remove(uniteName)
        if (released) {
            memoryManager.webViews.remove(uniteName)
        } else {
            memoryManager.combinedViews[uniteName] = cached
        }

        val wrapper = manager.host.safeWebViewWrapper
        if (wrapper is UniteSafeWebViewWrapper) {
            val webView = wrapper.getSafeWebView()
            if (webView != null) {
                val context = webView.context
                if (context != null) {
                    val applicationContext = context.applicationContext
                    // The WebView's base context becomes the application context, so the cached
                    // WebView no longer refers to the destroyed activity.
                    if (manager.reUseInstance && applicationContext != null) {
                        val currentContext = webView.context
                        if (currentContext is MutableContextWrapper) {
                            currentContext.setBaseContext(applicationContext)
                        }
                    }
                }
                // Taken out of the view tree so the next host can insert it.
                webView.detachFromParent()
            }

            // 将缓存的wrapper转交给占位宿主
            val logic = manager.host
            // This cast holds because the enclosing branch already checked the wrapper type.
            val reusableWrapper = logic.safeWebViewWrapper as UniteSafeWebViewWrapper
            val cachedHost = CachedPageHost(logic)
            // The locale receiver is unregistered and cleared only when an application context is
            // available; otherwise the field keeps its receiver.
            val appContext = AppContextHolder2.getAppContext()
            if (appContext != null) {
                val receiver = reusableWrapper.localeReceiver
                if (receiver != null) {
                    appContext.unregisterReceiver(receiver)
                }
                reusableWrapper.localeReceiver = null
            }
            // An earlier placeholder is released before the new one replaces it, matching what the
            // reuse constructor does when it takes the wrapper back.
            val previousHost = reusableWrapper.host
            if (previousHost is CachedPageHost) {
                previousHost.release()
            }
            reusableWrapper.host = cachedHost
            val cachedWebView = reusableWrapper.webView
            // The cached WebView's builder parameters are rewired to the placeholder's web client
            // and JS client, so later page callbacks go to the placeholder and not to this
            // destroyed logic.
            if (cachedWebView != null) {
                val newWebClient = cachedHost.getNewWebClient()
                if (reusableWrapper.uniteService != null) {
                    // The shared Delegate is created on first need. The wrapper is then registered
                    // under its service id.
                    if (DelegateHolder.delegate == null) {
                        DelegateHolder.delegate = Delegate()
                    }
                    DelegateHolder.delegate.registerCallback(reusableWrapper.uniteService!!.serviceId, reusableWrapper)
                }
                cachedWebView.getBuilderParams().webClient = newWebClient
                cachedWebView.getBuilderParams().jsClient = reusableWrapper.host!!.getJsClient()
            }
        }
    }

    /**
     * Detaches the WebView, removes the lifecycle observer, switches the activity-result delegate
     * and tells the sink that closing has started.
     */
    open fun onDestroyView() {
        UnifyHybridLog_i(TAG, "onDestroyView")

        val manager = this.manager
        manager.host.safeWebViewWrapper.webView?.detachFromParent()
        val logic = manager.host
        // Only the reuse observer is removed here; in non-reuse mode the observer added by
        // insertWebViewLayout stays on the fragment's lifecycle.
        if (manager.reUseInstance && manager.clientCallback != null) {
            logic.mAttachedFragment!!.lifecycle.removeObserver(manager.clientCallback!!)
        }

        // 移除当前的结果回调，并切换到剩余的任一回调
        val resultHandler = ActivityResultHandler.Instance.instance
        val delegate = resultHandler.delegate
        if (delegate != null) {
            // The current delegate is removed by its mode, and the first remaining entry takes its
            // place. For example, with entries {A, B} and delegate A, A is removed and B becomes
            // the delegate; with none left, it becomes null.
            resultHandler.registry.entries.remove(delegate.getMode())
            val iterator = resultHandler.registry.entries.values.iterator()
            resultHandler.delegate = if (iterator.hasNext()) iterator.next() else null
        }

        val wrapper = manager.host.safeWebViewWrapper
        val uniteService = wrapper.uniteService
        MemLogEx.memlog(
            "2Mhkz8r90n0", 1001, 2, "UnifyWebView v1 wrapper destroy view serviceId=",
            if (uniteService != null) uniteService.serviceId else ""
        )
        // The sink hears about the close only when both a WebView and a bound service exist.
        if (wrapper.webView != null) {
            val currentService = wrapper.uniteService
            if (currentService != null) {
                currentService.getSink().onWebViewCloseStarted()
            }
        }
    }

    /**
     * hidden sends the background event and shown sends the foreground event, the same events that
     * onPause and onResume send.
     */
    open fun onHiddenChanged(hidden: Boolean) {
        UnifyHybridLog_i(TAG, "onHiddenChanged $hidden")

        if (hidden) {
            val wrapper = manager.host.safeWebViewWrapper
            val eventHolder = JsEventCenter.Singleton.INSTANCE.eventBuilderHolder
            // The event builder holder is filled lazily before an event is created from it.
            if (eventHolder.builder == null) {
                eventHolder.builder = JsEventBuilder()
            }
            val event = JsEventBuilder.create("ZoomUINotif_OnPageEnterBackground").build()
            // An empty built event is not sent.
            if (!StringUtil.isEmptyOrNull(event)) {
                val viewModel = wrapper.viewModelBridge.viewModel
                // The wrapper's view model must be a WebViewController, since the event is
                // delivered by loading it as a URL.
                if (viewModel != null) {
                    (viewModel as WebViewController).loadUrl(event)
                }
            }
        } else {
            val wrapper = manager.host.safeWebViewWrapper
            val eventHolder = JsEventCenter.Singleton.INSTANCE.eventBuilderHolder
            if (eventHolder.builder == null) {
                eventHolder.builder = JsEventBuilder()
            }
            val event = JsEventBuilder.create("ZoomUINotif_OnPageEnterForeground").build()
            if (!StringUtil.isEmptyOrNull(event)) {
                val viewModel = wrapper.viewModelBridge.viewModel
                if (viewModel != null) {
                    (viewModel as WebViewController).loadUrl(event)
                }
            }
        }
    }

    /**
     * Sends the background event to the page; onResume sends the matching foreground event.
     */
    open fun onPause() {
        UnifyHybridLog_i(TAG, "onPause")

        // 通知网页进入后台
        val wrapper = manager.host.safeWebViewWrapper
        val eventHolder = JsEventCenter.Singleton.INSTANCE.eventBuilderHolder
        if (eventHolder.builder == null) {
            eventHolder.builder = JsEventBuilder()
        }
        val event = JsEventBuilder.create("ZoomUINotif_OnPageEnterBackground").build()
        if (!StringUtil.isEmptyOrNull(event)) {
            val viewModel = wrapper.viewModelBridge.viewModel
            if (viewModel != null) {
                (viewModel as WebViewController).loadUrl(event)
            }
        }
    }

    open fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>?,
        grantResults: IntArray?
    ) {
        UnifyHybridLog_i(
            TAG, "onRequestPermissionsResult, requestCode=" + requestCode
                    + ", permissions=" + permissions.contentToString()
                    + ", grantResults=" + grantResults.contentToString()
        )

        // Without an activity, the result is dropped and the delegate never sees it.
        val activity = safeWebViewWrapper.host!!.getFragment()!!.activity
        if (activity == null) {
            return
        }

        ActivityResultHandler.Instance.instance.delegate?.onRequestPermissionsResult(
            safeWebViewWrapper.host!!.getFragment(),
            requestCode,
            permissions, grantResults
        )
    }

    /**
     * Mirrors onPause with the foreground event.
     */
    open fun onResume() {
        UnifyHybridLog_i(TAG, "onResume")

        // 通知网页进入前台
        val wrapper = manager.host.safeWebViewWrapper
        val eventHolder = JsEventCenter.Singleton.INSTANCE.eventBuilderHolder
        if (eventHolder.builder == null) {
            eventHolder.builder = JsEventBuilder()
        }
        val event = JsEventBuilder.create("ZoomUINotif_OnPageEnterForeground").build()
        if (!StringUtil.isEmptyOrNull(event)) {
            val viewModel = wrapper.viewModelBridge.viewModel
            if (viewModel != null) {
                (viewModel as WebViewController).loadUrl(event)
            }
        }
    }

    /**
     * Serves a popup request by asking the native sink for a new web view and passing its real
     * WebView back through the transport. Every failed step returns false, so the calling WebView
     * gets no window.
     */
    override fun onWebOpenWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, message: Message): Boolean {
        if (message.obj !is WebView.WebViewTransport) {
            UnifyHybridLog_e(TAG, "onWebOpenWindow the WebViewTransport obj does not exist")
            return false
        }
        val sink = safeWebViewWrapper.getUniteCallback()
        if (sink == null) {
            UnifyHybridLog_e(TAG, "onWebOpenWindow the sink doesn't exist")
            return false
        }
        // A null id means the native side refused the new window.
        val webViewId = sink.onWindowOpenRequested(
            ZmHybridProtos.OpenUrlWithNewWindowParam.newBuilder()
                .setModuleType(getModuleType()).setInstName(getUniteName()).build()
        )
        if (webViewId == null) {
            UnifyHybridLog_e(TAG, "onWebOpenWindow onWindowOpenRequested denied")
            return false
        }
        val registry = WebViewRegistry.DEFAULT
        // The id must already be registered in the default registry by whatever created the view.
        val unifyWebView = registry.webViews[webViewId]
        if (unifyWebView == null) {
            UnifyHybridLog_e(TAG, "onWebOpenWindow the created UnifyWebView does not exist")
            return false
        }
        UnifyHybridLog_i(TAG, "onWebOpenWindow create UnifyWebView: $webViewId")
        (message.obj as WebView.WebViewTransport).setWebView(unifyWebView.realWebView)
        // The message must be sent before returning true, so the WebView loads the popup into the
        // supplied view.
        message.sendToTarget()
        return true
    }

    /**
     * Also reached from onRenderProcessGone when the fragment is no longer added.
     */
    override fun onWindowClosed() {
        UnifyHybridLog_i(TAG, "onWindowClosed")
        mUi!!.dismiss()
    }

    open fun setAutoErrorBelowOS9() {
        UnifyHybridLog_i(TAG, "setAutoErrorBelowOS9")
        autoErrorBelowOS9 = true
    }

    open fun setAutoResize(autoResize: Boolean) {
        this.autoResize = autoResize
    }

    open fun setDisableSetupEdgeToEdge(disableSetupEdgeToEdge: Boolean) {
        this.disableSetupEdgeToEdge = disableSetupEdgeToEdge
    }

    open fun setHeartbeatMonitoringFailedHandler(heartbeatMonitoringFailedHandler: WbPanel?) {
        this.heartbeatMonitoringFailedHandler = heartbeatMonitoringFailedHandler
    }

    open fun setIsFromFirstPage(mIsFromFirstPage: Boolean) {
        this.mIsFromFirstPage = mIsFromFirstPage
    }

    /**
     * Builds a UrlFilter that allowed turns into an allow list (true) or a deny list (false). It
     * applies from the next intercepted request, and does nothing without viewModelWrapper or its
     * hookLogic.
     */
    override fun setWebResourceDomains(domains: MutableList<String?>, allowed: Boolean) {
        UnifyHybridLog_i(
            TAG,
            "setWebResourceDomains, domains=" + domains.toTypedArray()
                .contentToString() + ", isAllowDomains=" + allowed
        )

        val wrapper = viewModelWrapper
        if (wrapper != null) {
            val domainFilter = UrlFilter(domains, allowed)
            val callback = wrapper.hookLogic
            if (callback != null) {
                callback.setDomains(domainFilter)
            }
        }
    }

    open fun setZmdfFolderMap(
        domain: String?,
        fileJsonStr: String?,
        nativeFunListStr: String?
    ) {
        UnifyHybridLog_i(TAG, "setZmdfFolderMap, domain=$domain, rootFolder=$fileJsonStr, constraintFileTypes=$nativeFunListStr",
        )

        // Forwarded to the bound service; does nothing when none is bound.
        val service = safeWebViewWrapper.getUniteCallback()
        service?.setZmdfFolderMap(domain, fileJsonStr, nativeFunListStr)
    }

    open fun showErrorPage(param: ZmHybridProtos.ShowErrorPageParam) {
        UnifyHybridLog_i(TAG, "showErrorPage, errorCode=" + param.errorCode
        )

        val viewModel = getNullableUniteViewModel()
        viewModel?.showErrorPage(param)
    }

    /**
     * Skips UniteHybridViewModel.showErrorPage and posts an ErrorPageState that carries
     * customReloadTask, so a reload runs that task.
     */
    open fun showErrorPage(param: ZmHybridProtos.ShowErrorPageParam, customReloadTask: Runnable) {
        UnifyHybridLog_i(TAG, "showErrorPageWithCustomReload, errorCode=" + param.errorCode
        )

        val viewModel = getNullableUniteViewModel()
        if (viewModel != null) {
            viewModel.UnifyHybridLog_i("UniteViewModel", "showErrorPage, errorCode=" + param.errorCode)
            viewModel.errorPageEvent.setValue(UniteHybridViewModel.ErrorPageState(param, customReloadTask))
        }
    }

    /**
     * @param interval 心跳间隔
     * @param timeout  心跳回复超时时间
     * @param maxRetry 最大重试次数
     */
    open fun startHeartbeatMonitoring(interval: Int, timeout: Int, maxRetry: Int) {
        UnifyHybridLog_i(TAG, "startHeartbeatMonitoring, heartbeatInterval=" + interval
                    + ", timeout=" + timeout + ", maxRetryTimes=" + maxRetry
        )

        // Parameters go unchanged to the service; does nothing when no service is bound.
        val service = safeWebViewWrapper.getUniteCallback()
        service?.onStartHeartbeatMonitoring(interval, timeout, maxRetry)
    }

    open fun stopHeartbeatMonitoring() {
        UnifyHybridLog_i(TAG, "stopHeartbeatMonitoring")

        val service = safeWebViewWrapper.getUniteCallback()
        service?.onStopHeartbeatMonitoring()
    }

    /**
     * Does nothing when no native service is bound.
     */
    open fun updateInMeetingState(state: Int) {
        val uniteService = safeWebViewWrapper.uniteService
        if (uniteService != null) {
            uniteService.nativeHandle.updateInMeetingState(state)
        }
    }

    /**
     * Inserts the WebView into the UI, optionally binds it to the fragment's lifecycle, registers
     * JS observers and records the WebView in the bridge registry.
     */
    open fun insertWebViewLayout(
        webView: ZmSafeWebView?,
        withWebViewLifeCycle: Boolean
    ) {
        UnifyHybridLog_d(
            TAG,
            "insertWebViewLayout, withWebViewLifeCycle: $withWebViewLifeCycle"
        )

        val manager = this.manager
        val activity = manager.host.mAttachedFragment!!.activity
        // A reused WebView's MutableContextWrapper base is pointed back at the current activity,
        // undoing the switch to the application context made in onDestroy.
        if (manager.reUseInstance && activity != null && webView != null) {
            // 复用的WebView需要切换到当前Activity
            val context = webView.context
            if (context is MutableContextWrapper) {
                context.setBaseContext(activity)
            }
        }
        mUi!!.insertWebViewLayout(webView)
        // The binder type depends on reuse: LifecycleBinder without reuse, the wrapper's observer
        // with reuse. onDestroyView removes only the reuse observer.
        if (withWebViewLifeCycle) {
            val lifecycleManager = this.manager
            if (webView != null) {
                if (!lifecycleManager.reUseInstance) {
                    lifecycleManager.clientCallback = ZmSafeWebView.LifecycleBinder(webView)
                } else {
                    lifecycleManager.clientCallback = UniteSafeWebViewWrapper.WebViewLifecycleObserver(webView)
                }
                // The callback is stored in manager.clientCallback so onDestroyView and
                // onRenderProcessGone can reach it later.
                lifecycleManager.host.mAttachedFragment!!.lifecycle.addObserver(lifecycleManager.clientCallback!!)
            }
        }
        initCommonJsApiObservers(webView)
        val wrapper = safeWebViewWrapper
        val bridgeRegistry = wrapper.bridgeRegistry
        val uniteService = wrapper.uniteService
        val webViewId = if (uniteService == null) "" else uniteService.serviceId
        // The weak reference keeps the registry from holding the WebView alive.
        bridgeRegistry.webViewRef = WeakReference(webView)
        bridgeRegistry.sinkKey = webViewId
    }


    /**
     * Web client that passes page callbacks to ui and reads the domain filter and recovery state
     * from logic. Both must be non-null when callbacks arrive.
     */
    open class LogicWebClient : AbstractJsSinker {
        var logic: UniteBaseLogic2<*>? = null
        var ui: WebPageView? = null

        /**
         * Takes the older logic type and stores it in the same logic field.
         */
        @Deprecated("Kept for compatibility")
        constructor(logic: UniteBaseLogic<*>?, ui: WebPageView?) {
            this.ui = ui
            this.logic = logic
        }

        constructor(logic: UniteBaseLogic2<*>? , ui: WebPageView?) {
            this.ui = ui
            this.logic = logic
        }

        /**
         * Returns null, letting the request load normally, when no filter is set or the filter
         * lets every host through. Otherwise returns a forbidden response when the request's
         * host matches an entry in a deny list, or matches no entry in an allow list.
         */
        final override fun shouldInterceptRequest(
            view: WebView?,
            request: WebResourceRequest?
        ): WebResourceResponse? {
            val domains = logic!!.webResourceDomains
            if (domains != null) {
                // Two filters let everything through: an allow list containing "*", and a deny
                // list with no hosts.
                if ((domains.allowAll
                            && domains.allowedHosts.contains("*"))
                    || !domains.allowAll
                    && domains.allowedHosts.isEmpty()
                ) {
                    return null
                }

                // Once a filter applies, request must be non-null.
                val host = request!!.url.host
                var contains = false
                for (segment in logic!!.webResourceDomains!!.allowedHosts) {
                    // A "*." entry matches by suffix from the dot onward. For example, "*.a.b"
                    // keeps ".a.b", so "x.a.b" matches but bare "a.b" does not. An entry without
                    // "*." must equal the host exactly. A null host matches no entry.
                    val index = segment.indexOf("*.")
                    if (index != -1) {
                        if (host == null || !host.endsWith(
                                segment.substring(index + 1)
                            )
                        ) {
                            continue
                        }
                    } else if (segment != host) {
                        continue
                    }
                    contains = true
                    break
                }
                // allowAll true makes an allow list, where a miss is forbidden. allowAll false
                // makes a deny list, where a hit is forbidden. For example, with allowAll true and
                // ["*.a.b"], host "x.a.b" loads, while "c.d" gives contains false and is
                // forbidden.
                return if (logic!!.webResourceDomains!!.allowAll != contains) {
                    UrlFilter.forbiddenResponse()
                } else null
            }
            return null
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            ui!!.onPageFinished(view, url)
        }

        override fun onPageStart(view: WebView?, url: String?, favicon: Bitmap?) {
            ui!!.onPageStart(view, url, favicon)
        }

        final override fun onProgressChanged(view: WebView?, newProgress: Int) {
            ui!!.onProgressChanged(view, newProgress)
        }

        /**
         * Recovery runs only when the UI reports it handled the crash. Following the WebViewClient
         * contract, the returned value tells the system whether the app handled the renderer loss.
         */
        override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
            val ret = ui!!.onRenderProcessGone(view, detail)
            if (ret) {
                logic!!.run {
                    // The lifecycle callback is torn down first, then the ready flag and WebView
                    // reference are cleared. This keeps the next navigation from taking the
                    // reused, ready shortcut in executeBusinessForOfflineLocalNavigate.
                    val callback = manager.clientCallback
                    callback?.doOnDestroyView(true)
                    val wrapper: UniteSafeWebViewWrapper2? = safeWebViewWrapper
                    if (wrapper is UniteSafeWebViewWrapper) {
                        wrapper.webViewReady = false
                        wrapper.webView = null
                    }
                    // If still attached, the page navigates again; otherwise the window is closed.
                    if (mAttachedFragment!!.isAdded) {
                        executeBusinessForNavigate()
                    } else {
                        onWindowClosed()
                    }
                }
            }
            return ret
        }

    }

    class Capture

    companion object {
        const val OS9_ERROR_URL = "file:///android_asset/misc/os9-below-error.html"
        private const val TAG = "UniteBaseLogic"

    }
}

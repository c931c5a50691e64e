/*
 * Connects a native UniteService to a UnifyWebViewController so the native side can query and
 * drive the web view. setup creates and registers the service, hands jniCallback to the service's
 * native handle, sends the init parameters and only then marks the use case initialized. The
 * native side calls the overrides of jniCallback, which forward to the controller's
 * webViewSession, the cookie helper, the permission helper or the error page code, and find the
 * host activity through lifecycleOwner. Two inner observers, added as children in init, add
 * themselves to the controller's listener lists in their own onDone. setup must run before
 * getSavedInitConfig or any use of service, because both fields are lateinit.
 */
package us.zoom.whiteboard

import android.app.Activity
import android.content.ContextWrapper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import us.zoom.hybrid.protos.ZmHybridProtos.HttpsHeaders
import us.zoom.hybrid.protos.ZmHybridProtos.LocalPathInfo
import us.zoom.hybrid.protos.ZmHybridProtos.NavigateParam
import us.zoom.hybrid.protos.ZmHybridProtos.NavigateParamWithDomains
import us.zoom.hybrid.protos.ZmHybridProtos.OpenUrlWithNewWindowParam
import us.zoom.hybrid.protos.ZmHybridProtos.PerformanceMetrics
import us.zoom.hybrid.protos.ZmHybridProtos.ShowErrorPageParam
import us.zoom.hybrid.protos.ZmHybridProtos.UnifyWebViewDialogParam
import us.zoom.hybrid.protos.ZmHybridProtos.UnifyWebViewInitPara
import us.zoom.hybrid.protos.ZmHybridProtos.UnifyWebViewKeyboardRect
import us.zoom.unify.webview.UnifyWebView
import us.zoom.unify.webview.UnifyWebViewUtil
import us.zoom.unite.jni.UniteService
import us.zoom.unite.widget.ZmUniteWebErrorView
import us.zoom.video_sdk.AppContextHolder
import us.zoom.video_sdk.BuildConfig
import us.zoom.video_sdk.Logger2
import us.zoom.video_sdk.StringUtil

/**
 * Use case group whose useCases list holds the two inner observers; service, savedInitConfig and
 * bridge are assigned only by setup.
 */
class UnifyWebViewJniUseCase(val controller: UnifyWebViewController) :
    UseCaseGroup() {

    /**
     * Read through getSavedInitConfig; reading it before setup throws because the field is
     * lateinit.
     */
    private lateinit var savedInitConfig: InitConfig
    /**
     * Native service created in setup; its serviceId is the id getWebViewId returns and is passed
     * to every WebInterceptor.
     */
    lateinit var service: UniteService
    /**
     * Set in setup to the service's sink. It hears error page events, gets the first chance at web
     * messages and supplies resource domains.
     */
    var errorPageListener: WebViewEventListener? = null

    /**
     * Becomes true only as the last step of setup, so getWebViewId returns an empty string until
     * every setup step has run.
     */
    var initialized: Boolean = false
        private set
    val cookieHelper = UnifyWebViewCookieHelper
    /**
     * Created in setup. onPageChange reads the bridge of controller.webViewInfo, not this field.
     */
    internal var bridge: WebViewHealthMonitor? = null

    /**
     * Both observers are inner classes, so they share this instance's controller, service and
     * errorPageListener.
     */
    init {
        val webMessageObserver = WebMessageObserver()
        val lifecycleObserver = LifecycleObserver()
        this.useCases.add(webMessageObserver)
        this.useCases.add(lifecycleObserver)
    }

    /**
     * Handed to the native handle in setup; the native side calls these overrides to query and
     * drive the web view bound to controller.
     */
    private val jniCallback: WebViewController = object : WebViewController {
        override fun isFullscreen(): Boolean {
            var value = false
            // The result is written from inside the block, so false is returned if the block does
            // not run or the web view has no internal part.
            controller.webViewSession.runIfReady { webView ->
                webView.webViewInternal?.let { value = it.fullscreen }
            }
            return value
        }

        override fun canRefresh(): Boolean {
            // Always answers false after logging an error; the session is never consulted.
            Logger2.error("UnifyWebViewJNIUseCase", "showKeyboard error, the UI is not in active state: null")
            return false
        }

        override fun callJs(reqId: String, url: String, flag: Boolean) {
        }

        override fun onPause() {
            // Looks up the registered view by this controller's id. With no entry, or a host that
            // is not an Activity, it only logs and returns.
            val webViewId = controller.webViewInfo.getWebViewId()
            val view = WebViewRegistry.DEFAULT.webViews[webViewId]
            if (view == null) {
                Logger2.error("UnifyWebViewUtil", "closeWebView to a null webview instance")
                return
            }
            // The web view closes with the activity that it was created in.
            val owner = lifecycleOwner as? Activity
            if (owner == null) {
                Logger2.error("UnifyWebViewUtil", "closeWebView lifecycleOwner is null")
                return
            }
            // Finishing the host activity ends the web view together with it.
            owner.finish()
        }

        override fun onPageLeave() {
            Logger2.info("UnifyWebViewJNIUseCase", "heartbeatMonitoring failed")
            // Every WbPanel instance the controller holds is told that the heartbeat failed.
            controller.getInstancesOf(WbPanel::class.java)
                .forEach { it.onHeartbeatFailed() }
        }

        override fun evaluateJavascript(js: String) {
            controller.webViewSession.evaluateJavascript(js)
        }

        override fun onPageChange(pageUrl: String?) {
            val h = controller.webViewInfo
            h.bridge?.let {
                // Schedules a blank page check for the new page. A null URL is passed as an empty
                // string, and nothing happens when webViewInfo has no bridge.
                it.scheduleHealthCheck(BlankPageCheckRef(it), pageUrl ?: "")
            }
        }

        override fun setProgress(value: Int) {
            // The int from the native side is applied as the session's background color.
            controller.webViewSession.setBackgroundColor(value)
        }

        // Without a lifecycle owner the request fails. The callback still receives a result, so
        // the caller is never left waiting.
        override fun requestPermissions(permissions: Array<out String>, callback: ResultCallback): Boolean {
            val owner = lifecycleOwner
            if (owner == null) {
                callPermissionCallbackWhenFailed(callback, "resetPermission: lifecycleOwner == null")
                return false
            }
            // Returns whatever the helper reports; the helper also gets the callback and the
            // camera and microphone guide.
            return HybridPermHelper.requestPermissions(callback, owner, permissions, CameraMicPermissionGuide.InstanceHolder.INSTANCE)
        }

        override fun checkPermissions(permissions: Array<out String>, callback: ResultCallback): Boolean {
            val owner = lifecycleOwner
            if (owner == null) {
                callPermissionCallbackWhenFailed(callback, "queryPermission: lifecycleOwner == null")
                return false
            }
            // The check runs synchronously: the callback gets code 0 and the helper's result
            // before true is returned.
            callback.onResult(0, HybridPermHelper.checkPermissions(owner, permissions, CameraMicPermissionGuide.InstanceHolder.INSTANCE))
            return true
        }

        override fun getStatusCode(): Int {
            val instsController = controller
            // The session's navigation tracking index is reported as the status code.
            return instsController.webViewSession.getNavigationTrackingIndex()
        }

        override fun getPerformanceMetrics2(): PerformanceMetrics {
            val v = controller.webViewSession
            val proto = PerformanceMetrics.newBuilder()
            // With no web view the proto keeps its default fields; the three timings are copied
            // only from an existing web view.
            v.webView?.let {
                proto.webViewCreateStartTime = it.createStartTime
                proto.webViewCreateEndTime = v.webView!!.createEndTime
                proto.loadingAniEnd = v.webView!!.loadingAniEnd
            }
            return proto.build()
        }

        override fun navigate(param: NavigateParam) {
            // Only the header names are logged, never their values.
            Logger2.debug("UnifyWebViewJNIUseCase", "navigate: ${param.getUrl()}, headers=${param.headers.headersMap.keys}")
            controller.webViewSession.loadUrl(param.getUrl(), param.headers.headersMap)
        }

        override fun navigateWithDomains(param: NavigateParamWithDomains) {
            // The domain list and its allow flag replace the framework handler's config before the
            // load starts.
            controller.frameworkHandler.domainConfig = WebResourceAllowDomains(param.domainsList, param.isAllowDomains)
            controller.webViewSession.loadUrl(param.getUrl(), param.headers.headersMap)
        }

        override fun openUrlInNewWindow(param: OpenUrlWithNewWindowParam): String {
            val owner = lifecycleOwner
            // A new window needs both a context from the owner and an owner in the RESUMED state;
            // if either is missing, an empty id is returned.
            val context = UnifyWebViewUtil.getContextFromOwner(owner)
            if (context == null) {
                Logger2.error("UnifyWebViewJNIUseCase", "openUrlWithNewWindow context of the lifecycleOwner is null")
                return ""
            }
            if (owner?.lifecycle?.currentState != Lifecycle.State.RESUMED) {
                Logger2.error("UnifyWebViewJNIUseCase", "openUrlWithNewWindow called when the host is not active")
                return ""
            }
            // A fresh controller is set up for the requested module type and instance name, then
            // bound to a new web view built on the host context.
            val newController = UnifyWebViewController()
            newController.setupWithType(param.moduleType, param.getInstName())
            val webView = UnifyWebView(context)
            webView.bindController2(newController)
            // The URL is loaded only when it is present and non-empty; otherwise the new web view
            // opens without a load.
            if (param.hasOpenUrl() && !StringUtil.isEmptyOrNull(param.getOpenUrl())) {
                webView.loadUrl(param.getOpenUrl())
            }
            // The native caller gets the new controller's web view id.
            return newController.webViewInfo.getWebViewId()
        }

        override fun destroy() {
            // Reloads the session's web view.
            controller.webViewSession.reloadWebView()
        }

        override fun reload() {
        }

        override fun setCookie(name: String, domain: String, path: String) {
            // Deletes the named cookie against the URL the real web view shows; with no web view,
            // an empty URL is used.
            val webView = this@UnifyWebViewJniUseCase.controller.webViewSession.webView
            val internal = if (webView != null) webView.realWebView else null
            cookieHelper.deleteCookie(internal?.getUrl() ?: "", name, domain, path)
        }

        override fun saveFile(name: String, value: String, domain: String, path: String, isSecured: Boolean, isHttpOnly: Boolean) {
            val webView = this@UnifyWebViewJniUseCase.controller.webViewSession.webView
            val internal = if (webView != null) webView.realWebView else null
            // Adds or updates the cookie with the given flags against the current page URL, or an
            // empty URL when no web view exists.
            cookieHelper.addOrUpdateCookie(internal?.getUrl() ?: "", name, value, domain, path, isSecured, isHttpOnly)
        }

        override fun loadLocalPath(info: LocalPathInfo) {
            // As in navigateWithDomains, the domain rules are replaced before the local path
            // loads.
            controller.frameworkHandler.domainConfig = WebResourceAllowDomains(info.domainsList, info.isAllowDomains)
            controller.webViewSession.loadLocalPath(info)
        }

        override fun getHttpsHeaders(): HttpsHeaders? {
            // Builds a fixed set of headers from numbered device info lookups plus the theme,
            // turning each value into a string.
            val context = AppContextHolder.getContext()
            val proto = HttpsHeaders.newBuilder()
            val m = mutableMapOf<String, String>()
            m.put("deviceOs", UnifyWebViewUtil.getDeviceInfoValue(8, context, null).toString())
            m.put("architecture", UnifyWebViewUtil.getDeviceInfoValue(9, context, null).toString())
            m.put("deviceType", UnifyWebViewUtil.getDeviceInfoValue(3, context, null).toString())
            m.put("clientVersion", UnifyWebViewUtil.getDeviceInfoValue(1, context, null).toString())
            m.put("buildNumber", UnifyWebViewUtil.getDeviceInfoValue(2, context, null).toString())
            m.put("osVersion", UnifyWebViewUtil.getDeviceInfoValue(7, context, null).toString())
            m.put("webviewVersion", UnifyWebViewUtil.getDeviceInfoValue(14, context, null).toString())
            // The theme header is the word dark or light, taken from the application context.
            m.put("clientTheme", if (UnifyWebViewUtil.isDarkThemeMode(context)) "dark" else "light")
            m.put("globalLang", UnifyWebViewUtil.getDeviceInfoValue(4, context, null).toString())
            m.put("timeZone", UnifyWebViewUtil.getDeviceInfoValue(11, context, null).toString())
            m.put("timeZoneOffset", UnifyWebViewUtil.getDeviceInfoValue(12, context, null).toString())
            // The map holds one value per key, so each header name is put into the proto once.
            m.forEach {
                proto.putHeaders(it.key, it.value)
            }
            return proto.build()
        }

        override fun getKeyboardRect(): UnifyWebViewKeyboardRect {
            // Starts as an empty rect, so a default rect is returned when the session is not
            // ready.
            var rect = UnifyWebViewKeyboardRect.newBuilder().build()
            val c = controller.webViewSession
            c.runIfReady { rect = it.keyboardRect }
            return rect
        }

        override fun goBack() {
            // clear all cookies
            val webView = this@UnifyWebViewJniUseCase.controller.webViewSession.webView
            val internal = if (webView != null) webView.realWebView else null
            // Clears all cookies for the current page URL, or for an empty URL when no web view
            // exists.
            cookieHelper.clearAllCookies(internal?.getUrl() ?: "")
        }

        override fun hideErrorPage() {
            // Sets the error page view to null through resetWebView.
            resetWebView()
        }

        override fun getHomeUrl(): String? {
            val webView = this@UnifyWebViewJniUseCase.controller.webViewSession.webView
            val internal = if (webView != null) webView.webViewInternal else null
            // A missing web view, internal part or home URL yields an empty string rather than
            // null.
            return internal?.homeUrl ?: ""
        }

        override fun isBackEnabled(): Boolean {
            val webView = this@UnifyWebViewJniUseCase.controller.webViewSession.webView
            // True only when a web view exists and has an underlying real web view.
            return webView != null && webView.realWebView != null
        }

        /**
         * 获取当前位置
         */
        override fun getUrl(): String? {
            // Returns the real web view's current URL, or an empty string when none is attached.
            val webView = this@UnifyWebViewJniUseCase.controller.webViewSession.webView
            val internal = if (webView != null) webView.realWebView else null
            return internal?.getUrl() ?: ""
        }

        override fun showErrorPage2(param: ShowErrorPageParam) {
            // The listener hears the error type before the error page is built.
            errorPageListener?.let {
                it.onErrorPageShown(param.errorType)
            }
            // The close button shows only when the field is both set and true; the text fields are
            // copied as they are.
            showErrorPage(WebViewErrorPageParam(
                param.getTitle(),
                param.getErrorInfo(),
                param.getErrorCode(),
                param.getErrorCodeMsg(),
                param.hasShowCloseButton() && param.getShowCloseButton()
            ))
        }

        override fun setDownloadProgress(progress: Int, totalBytes: Long, downloadedBytes: Long) {
        }

        override fun setZmdfFolderMap(
            domain: String, rootFolder: String, constraintFileTypes: String
        ) {
        }

        override fun showDialog(param: UnifyWebViewDialogParam): String {
            val owner = lifecycleOwner
            val context = UnifyWebViewUtil.getContextFromOwner(owner)

            // Same guards as openUrlInNewWindow: without a context or a RESUMED owner, it logs and
            // returns an empty string.
            if (context == null) {
                Logger2.error("UnifyWebViewJNIUseCase", "createWebViewDialog context of the lifecycleOwner is null")
                return ""
            }
            if (owner?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
                // The string from the util's dialog call goes back to the native caller.
                return UnifyWebViewUtil.openWebViewDialog(context, param, WebViewDialogParam(param))
            }
            Logger2.error("UnifyWebViewJNIUseCase", "createWebViewDialog called when the host is not active")
            return ""
        }
    }

    /**
     * The web view's lifecycle owner: the activity whose context it was created with. Null while no
     * web view is attached.
     */
    internal val lifecycleOwner: LifecycleOwner?
        get() = (controller.webViewSession.webView?.context as? ContextWrapper)?.baseContext as? LifecycleOwner

    /**
     * Logs, then falls through to the group's own done handling.
     */
    override fun onDone() {
        Logger2.info("UnifyWebViewJNIUseCase", "UnifyWebViewJNIUseCase onAttach")
        super.onDone()
    }

    /**
     * Child use case for lifecycle events; of its overrides, only onCreate and onDone do anything.
     */
    inner class LifecycleObserver : JniUseCase, LifecycleCallbacks {
        override fun onCreate() {
            // Unbinds the monitor by passing null; before setup, bridge is null and nothing
            // happens.
            bridge?.bindOwner(null)
        }

        override fun onStart() {
        }

        override fun onStop() {
        }

        /**
         * Lifecycle observer for the JNI useCase. Adds itself to the
         * controller's web view listeners.
         */
        override fun onDone() {
            controller.webViewListeners.items.add(this)
        }
    }

    /**
     * Child use case that receives messages posted from the page.
     */
    inner class WebMessageObserver : JniUseCase, JsHandler {
        /**
         * Gives holders of the observer a handle to the enclosing use case.
         */
        val outer: UnifyWebViewJniUseCase get() = this@UnifyWebViewJniUseCase

        override fun onReceiveWebMessage(message: String, url: String) {
            Logger2.debug("UnifyWebViewJNIUseCase", "onReceiveWebMessage, $message")
            // The listener gets the first chance; a null listener counts as not handled.
            val handled = errorPageListener?.onRecvWebMessage(message, url) ?: false
            Logger2.debug("UnifyWebViewJNIUseCase", "onReceiveWebMessage, common handle $handled")
            if (handled) return
            // Interceptors are tried in the order the controller returns them. The first one that
            // returns true ends the loop, and a message that no one claims is not passed on.
            val interceptors = controller.getInstancesOf(WebInterceptor::class.java)
            for (interceptor in interceptors) {
                // Reads service, so setup must already have run.
                if (interceptor.intercept(message, service.serviceId, url)) {
                    Logger2.debug("UnifyWebViewJNIUseCase", "instName=${controller.instanceName}, onReceiveWebMessage, custom interceptor handle it")
                    return
                }
            }
        }

        /**
         * Web message observer for the JNI useCase. Adds itself to the
         * controller's listeners.
         */
        override fun onDone() {
            controller.controllerListeners.items.add(this)
        }
    }

    /**
     * Steps run in a fixed order: register the service, bind the callback, settle the theme, send
     * the init parameters, create the monitor, sync domains, then set initialized. A second call
     * registers a further service and overwrites these fields.
     */
    fun setup(initConfig: InitConfig) {
        // Create a new native service and register it by its id
        val registry = UniteRegistry._Instance()
        val newService = UniteService()
        // The registry map is keyed by serviceId, so the new service can be found by the same id
        // getWebViewId returns.
        registry.serviceMap.put(newService.serviceId, newService)
        // The global flag tracks whether the map holds any service; right after the put it is
        // true.
        UniteServiceState.hasRegisteredService = !registry.serviceMap.isEmpty()
        this.service = newService
        errorPageListener = newService.getSink()
        savedInitConfig = initConfig
        Logger2.debug("UnifyWebViewJNIUseCase", "initConfig isDomainCheckDisabled=true")
        service.nativeHandle.init(jniCallback)
        // When the web view is ready, its context sets the theme (2 for dark, 1 otherwise), so the
        // zero check below is skipped.
        controller.webViewSession.runIfReady { updateThemeMode(it) }
        getSavedInitConfig().apply {
            // An unset theme mode follows the current dark mode setting
            if (themeMode == 0) {
                // Example: themeMode 0 with dark mode on becomes 2, and with dark mode off becomes
                // 1; a non-zero value is kept.
                themeMode = if (UnifyWebViewUtil.isDarkThemeMode(AppContextHolder.getContext())) 2 else 1
            }
        }

        // Verify source URL and window open are switched off and blank page detection on, whatever
        // the config holds.
        service.nativeHandle.combine(UnifyWebViewInitPara.newBuilder()
            .setUnifyWebViewAppType(getSavedInitConfig().appType)
            .setInstName(getSavedInitConfig().instName)
            .setHomeUrl(getSavedInitConfig().homeUrl)
            .setEnableVerifySourceURL(false)
            .setIsWindowOpenEnabled(false)
            .setIsBlankPageDetectionEnabled(true).setInMeetingState(-1)
            .setIsPopup(getSavedInitConfig().isPopup)
            .setFeatureName("")
            .setThemeMode(getSavedInitConfig().themeMode)
            .build())
        // Created after combine, so the lifecycle observer's onCreate does nothing with it before
        // this point.
        bridge = WebViewHealthMonitor()
        // Domain rules from native replace any rules already on the framework handler.
        syncResourceDomainsFromNative()
        initialized = true
    }

    /**
     * Retriever for unify webview id.
     */
    fun getWebViewId(): String {
        // Before setup the id is empty, and an error naming the instance is logged.
        if (!initialized) {
            Logger2.error("UnifyWebViewJNIUseCase", "instName=${this.controller.instanceName}, try getWebViewId() without setup() first!! return empty")
            return ""
        }
        return service.serviceId
    }

    fun resetWebView() {
        val c = this@UnifyWebViewJniUseCase.controller
        // Sets the web view's error page view to null; nothing happens when the session is not
        // ready.
        c.webViewSession.runIfReady {
            it.errorPageView = null
        }
    }

    fun syncResourceDomainsFromNative() {
        try {
            // Uses the sink set in setup. A null listener or a null result only logs a warning and
            // leaves the current domain config in place.
            val nativeCallback = errorPageListener
            val nativeDomains = nativeCallback?.onGetResourceDomains()
            if (nativeDomains != null) {
                Logger2.info("UnifyWebViewJNIUseCase", "syncResourceDomainsFromNative: syncing ${nativeDomains.domains.size} domains, isAllowDomains=${nativeDomains.isAllowDomains}")
                controller.frameworkHandler.domainConfig = WebResourceAllowDomains(nativeDomains.domains, nativeDomains.isAllowDomains)
                // Each domain is logged with its index only when logging is enabled.
                if (BuildConfig.LOGGING) {
                    nativeDomains.domains.forEachIndexed { i, domain ->
                        Logger2.debug("UnifyWebViewJNIUseCase", "  [$i] $domain")
                    }
                }
                return
            }
            Logger2.warn("UnifyWebViewJNIUseCase", "syncResourceDomainsFromNative: no resource domains available from native")
        } catch (e: Exception) {
            Logger2.error("UnifyWebViewJNIUseCase", "syncResourceDomainsFromNative: error - ${e.message}", e)
            return
        }
    }

    /**
     * Reads dark mode from the web view's own context, not the application context used for the
     * zero fallback.
     */
    private fun updateThemeMode(it: UnifyWebView) {
        it.getContext()?.let {
            getSavedInitConfig().themeMode = if (UnifyWebViewUtil.isDarkThemeMode(it)) 2 else 1
        }
    }

    fun getSavedInitConfig(): InitConfig {
        return savedInitConfig
    }

    /**
     * Shows the error page on the current web view
     */
    fun showErrorPage(errorPageParam: WebViewErrorPageParam) {
        // Every WbAnnotation instance hears about the error before the view is built.
        controller.getInstancesOf(WbAnnotation::class.java).forEach { it.onShowErrorPage(errorPageParam) }
        this.controller.webViewSession.runIfReady {
            genErrorPageViewHolder(it, errorPageParam)

        }
    }

    private fun genErrorPageViewHolder(webView: UnifyWebView, errorPageParam: WebViewErrorPageParam) {
        // Without a bound controller, no error page is made.
        if (webView.controller == null) {
            Logger2.warn("UnifyWebView", "genErrorPageViewHolder, controller not bind")
            return
        }
        // Refresh sets the error page view to null and then reloads the web view, both through
        // this use case's controller.
        val refresh = Runnable {
            resetWebView()
            controller.webViewSession.reloadWebView()
        }
        // The caller's error page when one is set, otherwise the library's error view.
        webView.errorPageView = webView.errorPageViewHolder?.createErrorPageView(webView.context, errorPageParam, refresh)
            ?: ZmUniteWebErrorView(webView.context).apply {
                // Null text fields become empty strings before they go into the proto.
                showError(ShowErrorPageParam.newBuilder().setTitle(errorPageParam.title ?: "")
                    .setErrorInfo(errorPageParam.errorInfo ?: "").setErrorCodeMsg(errorPageParam.errorCodeMsg ?: "")
                    .setShowCloseButton(errorPageParam.showCloseButton).build(), refresh)
            }
    }

    private fun callPermissionCallbackWhenFailed(callback: ResultCallback, message: String) {
        // Reports code 12 with an empty map before logging, so the callback always gets an answer.
        callback.onResult(12, HashMap())
        Logger2.error("UnifyWebViewJNIUseCase", "callPermissionCallbackWhenFailed: $message")
    }


}

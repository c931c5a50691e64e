/*
 * Adapts the WebViewController calls from the hybrid layer to a page logic reached through
 * hookLogic. Nearly every method resolves the logic's owner through getOwner() and then acts on
 * the owner's safe web view, its UI, the shared CookieHelper singleton or its bridge registry.
 * When the logic is null, methods return an empty or default value instead. observeViewModel ties
 * the view model's events to the fragment, except pageLoadEvent, which is observed forever through
 * jsObserver and detached again in release. Cookie calls set CookieHelper.profileName before each
 * use, so the profile is shared state that the most recent caller overwrites. After release, every
 * lookup that depends on hookLogic takes its null path.
 */
package us.zoom.whiteboard

import android.content.Context
import android.content.pm.PackageManager
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.webkit.WebViewAssetLoader
import com.belrozo.whiteboard.R
import java.io.File
import java.net.URLEncoder
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.hybrid.safeweb.core.ZmSafeWebView
import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.unify.webview.UnifyWebView
import us.zoom.video_sdk.AppContextHolder
import us.zoom.video_sdk.FileExtensionUtils
import us.zoom.video_sdk.Logger2
import us.zoom.video_sdk.StringUtil

/**
 * All three collaborators are nullable vars so that release can drop them. Later calls then check
 * them for null instead of holding stale references.
 */
class UniteWebViewWrapper(var fragment:Fragment?, var viewModel:UniteHybridViewModel?, var hookLogic: UniteWebViewWrapper.LogicCallback?):
    WebViewController {

    /**
     * The observer is kept as a field so that release passes the same instance to removeObserver
     * that observeViewModel gave to observeForever. A fresh lambda in each place would be a
     * different object, and the removal would not find it.
     */
    val jsObserver: Observer<String> = Observer { evaluateJavascript(it) }

    /**
     * The order of steps matters. The forever observer is removed while viewModel is still set,
     * because after it is nulled the safe call would skip the removal. The cookie profile is read
     * from the owner before hookLogic is cleared on the last line. Without a logic, the "Default"
     * profile is cleared instead.
     */
    fun release(isCleanCookie:Boolean){
        viewModel?.pageLoadEvent?.removeObserver(jsObserver)
        fragment = null
        viewModel = null
        var cookieUniteName:String = ""
        if(isCleanCookie){
            if(hookLogic == null){
                cookieUniteName = "Default"
            }else{
                cookieUniteName = hookLogic!!.getOwner().uniteName
            }
            val cookieHelper = CookieHelper.SingletonHolder.INSTANCE
            cookieHelper.profileName = cookieUniteName
            cookieHelper.clearAllCookies()
        }
        hookLogic = null
    }

    /**
     * Takes Any? to fit as the observer for refreshEvent; the event payload is ignored.
     */
    fun reloadPage(any: Any?) {
        getWebView()?.reload()
    }

    /**
     * Reports the web view's navigation type, or 0 when no web view can be resolved.
     */
    override fun getStatusCode(): Int {
        val webView = getWebView()
        return if(webView != null){
            webView.getNavigationType()
        }else{
            0
        }
    }

    /**
     * Asks the owner to createCapture; the web view itself is not reloaded here.
     */
    override fun reload() {
        hookLogic?.getOwner()?.createCapture()
    }

    /**
     * Selects the owner's cookie profile, or "Default" without a logic, and deletes the cookies
     * for the URL currently shown, as returned by getUrl.
     */
    override fun goBack() {
        val cookieUniteName: String = if (hookLogic == null) {
            "Default"
        } else {
            hookLogic!!.getOwner().uniteName
        }
        val cookieHelper = CookieHelper.SingletonHolder.INSTANCE
        cookieHelper.profileName = cookieUniteName
        cookieHelper.deleteCookies(getUrl())
    }

    /**
     * mUi is dereferenced with !!, so this throws NullPointerException when the owner has no UI.
     */
    override fun onPause() {
        if(hookLogic == null){
            Logger2.w(TAG, "closeWebview hookLogic is null")
            return
        }
        hookLogic!!.getOwner().mUi!!.dismiss()
    }

    /**
     * Works only while the fragment is visible. It focuses the web view and requests the soft
     * keyboard, and returns whatever showSoftInput reports. When the fragment is hidden or absent,
     * or no web view exists, it returns false.
     */
    override fun canRefresh(): Boolean {
        if(fragment != null && fragment!!.isVisible){
            val webView = getWebView()
            return if (webView != null) {
                webView.requestFocus()
                val inputManager: InputMethodManager = webView.context.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                inputManager.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT)
            } else {
                false
            }
        }else{
            Logger2.w(TAG, "showKeyboard error, the UI is not in active state")
            return false
        }
    }

    /**
     * Logs an error and returns an empty string when there is no web view.
     */
    override fun getHomeUrl(): String {
        val safeWebView = getWebView()
        if(safeWebView == null){
            Logger2.e(TAG, "getHomeUrl, safeWebView is null!!!")
        }
        return if(safeWebView != null){
            safeWebView.homeUrl
        }else{
            ""
        }
    }

    /**
     * Returns an empty string without a web view; otherwise the web view's URL goes through
     * StringUtil.safeString.
     */
    override fun getUrl(): String {
        val safeWebView = getWebView()
        return if(safeWebView != null){
            StringUtil.safeString(safeWebView.url)
        }else{
            ""
        }
    }

    /**
     * Always returns a header message built with no fields set.
     */
    override fun getHttpsHeaders(): ZmHybridProtos.HttpsHeaders {
        val headerBuilder = ZmHybridProtos.HttpsHeaders.newBuilder()
        return headerBuilder.build()
    }

    override fun isFullscreen(): Boolean {
        val webView = getWebView()
        return if(webView != null){
            webView.isWebViewFullScreen
        }else{
            false
        }
    }

    /**
     * Returns the web view's own metrics, or a newly built empty metrics message when there is no
     * web view.
     */
    override fun getPerformanceMetrics2(): ZmHybridProtos.PerformanceMetrics {
        if(getWebView() != null){
            return  getWebView()!!.getPerformanceMetrics()
        }
        val performanceMetricsBuilder = ZmHybridProtos.PerformanceMetrics.newBuilder()
        return performanceMetricsBuilder.build()
    }

    /**
     * Reloads the web view when one exists and does nothing otherwise.
     */
    override fun destroy() {
        val safeWebView = getWebView()
        if(safeWebView != null){
            safeWebView.reload()
        }
    }

    /**
     * Falls back to an empty rect message in two cases: when there is no logic, and when the
     * owner's wrapper has no webViewHelper.
     */
    override fun getKeyboardRect(): ZmHybridProtos.UnifyWebViewKeyboardRect {
        if(hookLogic == null){
            return  ZmHybridProtos.UnifyWebViewKeyboardRect.newBuilder().build()
        }
        return hookLogic!!.getOwner().safeWebViewWrapper.webViewHelper?.calculateKeyboardRect()
            ?: ZmHybridProtos.UnifyWebViewKeyboardRect.newBuilder().build()
    }

    /**
     * This is the single lookup that the other web view methods go through. A null hookLogic is
     * logged, and the safe call chain still yields null, so callers must handle a missing view.
     */
    fun getWebView(): ZmSafeWebView? {
        if(hookLogic == null){
            Logger2.e(TAG, "getWebView, hookLogic is null!!!")
        }
        return hookLogic?.getOwner()?.getSafeWebView()
    }

    /**
     * Subscribes only once the fragment is added. Observers registered with observe are bound to
     * the fragment's lifecycle. The page-load observer is registered with observeForever, is not
     * bound to it, and stays active until release removes it.
     */
    fun observeViewModel() {
        val host = fragment
        if (host != null && host.isAdded) {
            val model = viewModel
            if (model != null) {
                model.errorPageEvent.observe(host, ::showErrorPage3)
                viewModel!!.hideErrorEvent.observe(host, ::hideErrorPage)
                viewModel!!.refreshEvent.observe(host, ::reloadPage)
                viewModel?.pageLoadEvent?.observeForever(jsObserver)
                viewModel!!.navigateEvent.observe(host, ::navigate)
                viewModel!!.navigateWithDomainsEvent.observe(host, ::navigateWithDomains)
            }
        }
    }

    /**
     * This is the default retry for error pages. It reloads an existing web view. When there is
     * none, it asks the owner to run its navigate business logic so that the web view is
     * recreated.
     */
    fun onErrorPageRefresh() {
        val webView: ZmSafeWebView? = getWebView()
        if (webView != null) {
            Logger2.i(TAG, "errorPage click refresh, webview reload")
            webView.reload()
            return
        }
        Logger2.e(TAG, "errorPage click refresh, webview is null, recreate and insert")
        //兜底逻辑
        hookLogic?.getOwner()?.executeBusinessForNavigate()
    }

    /**
     * Returns false when the fragment, the logic or the owner's permission object is missing, or
     * when HybridPermHelper returns an empty map. Otherwise it reports PERMISSION_GRANTED with the
     * per-permission map and returns true.
     */
    override fun checkPermissions(permissions: Array<String>, resultCallback: ResultCallback): Boolean {
        if(fragment == null || hookLogic == null || hookLogic!!.getOwner().unifyHybridPermission == null){
            return false
        }
        Logger2.i("UnifyHybridPermHelper", "checkPermissions")
        val result: HashMap<String, Int> = HybridPermHelper.checkPermissions(fragment!!, permissions, hookLogic!!.getOwner().unifyHybridPermission)
        if (result.isEmpty()) {
            return false
        }
        resultCallback.onResult(PackageManager.PERMISSION_GRANTED, result)
        return true
    }

    /**
     * Forwards the parameter's URL and header map unchanged to loadUrlWithHeaders.
     */
    override fun navigate(param: ZmHybridProtos.NavigateParam) {
        Logger2.d(TAG, "navigate")
        loadUrlWithHeaders(param.url, param.headers.headersMap)
    }

    /**
     * Builds the allow or deny domain filter from the parameter and hands it to the logic before
     * the load is started.
     */
    override fun navigateWithDomains(param: ZmHybridProtos.NavigateParamWithDomains) {
        Logger2.d(TAG, "navigateWithDomains")
        val urlFilter = WebViewController.UrlFilter(param.domainsList, param.isAllowDomains)
        hookLogic?.setDomains(urlFilter)
        loadUrlWithHeaders(param.url, param.headers.headersMap)
    }

    fun loadUrlWithHeaders(
        url: String,
        extraHeadersMap: Map<String, String>
    ) {
        // Skip navigation while the unite wrapper reports its web view as ready
        if (hookLogic != null) {
            // The readiness flag is read from the wrapper on the owner's manager host. The check
            // only applies when that wrapper is a UniteSafeWebViewWrapper.
            val safeWebViewWrapper = hookLogic!!.getOwner().manager.host.safeWebViewWrapper
            if (safeWebViewWrapper is UniteSafeWebViewWrapper && safeWebViewWrapper.webViewReady) {
                return
            }
        }
        val safeWebView = getWebView()
        if(safeWebView != null){
            if (hookLogic != null) {
                // Web settings are initialized before any URL is loaded, including the bundled
                // error page below.
                hookLogic!!.getOwner().initWebSettingsPreNavigate(safeWebView)
            }
            // A non-null safeWebView can only come from hookLogic, so hookLogic!! holds here
            // unless the field changes in between. When auto error is enabled on a device below
            // Android Q, the localized message is URL-encoded into the query string of a bundled
            // asset page. If encoding throws, the raw message is used.
            if (hookLogic!!.isAutoErrorBelowOS9() && !ZmOsUtils.isAtLeastQ()) {
                var errorMessage = AppContextHolder.getString(R.string.zm_os9_below_error_message_1056759)
                try {
                    errorMessage = URLEncoder.encode(errorMessage, "UTF-8")
                } catch (e: Exception) {
                }
                safeWebView.loadUrl("file:///android_asset/" + "misc" + "/os9-below-error.html?message=" + errorMessage)
                return
            }
            // An empty header map uses the single-argument loadUrl instead of passing an empty
            // map.
            if (extraHeadersMap.isEmpty()) {
                safeWebView.loadUrl(url)
                return
            }
            safeWebView.loadUrl(url, extraHeadersMap)
        }
    }

    /**
     * Uses the owner's web view, or falls back to the jsClient's view when the owner has none.
     * Nothing runs when there is no logic, because jsClient is then null.
     */
    override fun evaluateJavascript(js: String) {
        var webView = getWebView()
        val counter = AtomicInteger(0)
        counter.set(1)
        val jsClient = if (hookLogic != null) {
            hookLogic!!.getOwner().jsClient
        } else {
            null
        }
        if (jsClient != null) {
            if (webView == null) {
                webView = jsClient.webView
                if (webView == null) {
                    Logger2.w("ZmJsClient", "ZmSafeWebView is null")
                    return
                }
            }
            var script: String? = js
            if (counter.getAndDecrement() <= 0) {
                script = null
            }
            if (script == null) {
                Logger2.w("ZmJsClient", "webJs is null")
                return
            }
            webView.runJs(script)
        }
    }

    /**
     * Selects the owner's cookie profile, or "Default", then passes the current page URL together
     * with the given url, path and domain to cookieHelper.deleteCookie.
     */
    override fun setCookie(url: String?, path: String?, domain: String?) {
        val overrideUrl: String = getUrl()
        val cookieName: String = if (hookLogic == null) {
            "Default"
        } else {
            hookLogic!!.getOwner().uniteName
        }
        val cookieHelper = CookieHelper.SingletonHolder.INSTANCE
        cookieHelper.profileName = cookieName
        cookieHelper.deleteCookie(overrideUrl, url, path, domain)
    }

    /**
     * Without a logic, the cookie is written under the "Default" profile while holding the
     * helper's lock. Each attribute fragment is added only when its input is non-empty or its flag
     * is true. For example, path "/x" with isHttpOnly true sets ";Path=/x" and ";HttpOnly". The
     * cookie is then flushed. With a logic, the helper's own setCookie does the work under the
     * owner's profile.
     */
    override fun saveFile(cookieKey: String?, cookieValue: String?, domain: String?, path: String?, isHttpOnly: Boolean, isSameSiteStrict: Boolean) {
        val overrideUrl: String = getUrl()
        if(hookLogic == null){
            val cookieHelper = CookieHelper.SingletonHolder.INSTANCE
            cookieHelper.profileName = "Default"
            synchronized(cookieHelper) {
                val cookieBuilder = CookieStringBuilder(cookieKey, cookieValue)
                if (!StringUtil.isEmptyOrNull(path)) {
                    cookieBuilder.path = ";Path=$path"
                }
                if (!StringUtil.isEmptyOrNull(domain)) {
                    cookieBuilder.domain = ";Domain=$domain"
                }
                if (isHttpOnly) {
                    cookieBuilder.httpOnly = ";HttpOnly"
                }
                if (isSameSiteStrict) {
                    cookieBuilder.sameSite = ";SameSite=Strict"
                }
                val cookieString = cookieBuilder.build()
                val cookieManager: CookieManager? = CookieHelper.getCookieManager2(cookieHelper.profileName)
                if (cookieManager != null) {
                    cookieManager.setAcceptCookie(true)
                    cookieManager.setCookie(overrideUrl, cookieString)
                }
                cookieHelper.flushCookies()
            }
            return
        }
        val cookieName: String = hookLogic!!.getOwner().uniteName
        val cookieHelper = CookieHelper.SingletonHolder.INSTANCE
        cookieHelper.profileName = cookieName
        cookieHelper.setCookie(overrideUrl, cookieKey, cookieValue, domain, path, isHttpOnly, isSameSiteStrict)
    }

    /**
     * Without an attached activity, the method returns before doing anything. Every failed check
     * inside resolvePath leaves storagePath with empty fields. No request is built from those, so
     * the method logs a warning and stops.
     */
    override fun loadLocalPath(param: ZmHybridProtos.LocalPathInfo) {
        val activity = fragment?.activity ?: return

        var filePath = param.filePath
        val indexFile = param.indexFile
        val replaceOld = param.replaceOld
        val isZip = param.isZip
        val localDomain = param.localDomain
        val homepath = param.homePath

        var storagePath = StoragePath("", "", "")
        val file: File = File(filePath)
        run resolvePath@{
            // The file must exist, and its type must match isZip: a zip must be a regular file,
            // and a non-zip entry must not be a regular file.
            if (file.exists() && isZip == file.isFile) {
                val name: String = file.name
                if (!StringUtil.isEmptyOrNull(name)) {
                    if (isZip) {
                        //如果是压缩包
                        if (!name.endsWith(".zip")) {
                            return@resolvePath
                        }
                        // The archive is extracted under the storage root that FileExtensionUtils
                        // returns. If that root is empty, the path cannot be resolved.
                        val storageRootPath = FileExtensionUtils.getStoragePath(activity, false, true)
                        if (StringUtil.isEmptyOrNull(storageRootPath)) {
                            return@resolvePath
                        }
                        //压缩包名字做为目录名
                        val dirName = name.substring(0, name.lastIndexOf(".zip"))
                        val unzipPath = (storageRootPath + File.separator
                                + "zoom_unite_offline_apps" + File.separator + dirName)
                        // The archive is extracted again when replaceOld is set or the target
                        // folder does not exist yet. The old folder is deleted first so that no
                        // leftover files stay. For "app.zip", the target is
                        // root/zoom_unite_offline_apps/app.
                        if (replaceOld || !File(unzipPath).exists()) {
                            FileExtensionUtils.deleteDirectory(unzipPath)
                            FileExtensionUtils.unzip(filePath, unzipPath)
                        }
                        //更新最新解压的路径
                        filePath = unzipPath
                    }
                    val domain: String
                    val homeUrl: String
                    if (!StringUtil.isEmptyOrNull(localDomain) && !StringUtil.isEmptyOrNull(homepath)) {
                        //使用的HomePath做为路由
                        domain = if (StringUtil.isEmptyOrNull(localDomain) || !localDomain.startsWith("https://")) {
                            localDomain
                        } else {
                            localDomain.replaceFirst("https://", "")
                        }
                        homeUrl = if (homepath.startsWith(File.separator)) {
                            localDomain + homepath
                        } else {
                            localDomain + File.separator + homepath
                        }
                    } else {
                        domain = if (StringUtil.isEmptyOrNull(localDomain)) {
                            name.lowercase(Locale.getDefault())
                        } else if (StringUtil.isEmptyOrNull(localDomain) || !localDomain.startsWith("https://")) {
                            localDomain
                        } else {
                            localDomain.replaceFirst("https://", "")
                        }
                        homeUrl = "https://" + domain + (filePath + File.separator + indexFile)
                    }
                    // The target URL is always built from the domain, the resolved filePath and
                    // the index file. The meta fields keep the home URL, the raw local domain and
                    // the home path.
                    val targetUrl = "https://" + domain + (filePath + File.separator + indexFile)
                    storagePath = StoragePath(domain, filePath, targetUrl)
                    val meta = storagePath.meta
                    meta.tag = homeUrl
                    meta.label = localDomain
                    meta.summary = homepath
                }
            }
        }
        // A request is built only when the name, directory, extension and meta tag are all
        // non-empty. The registry entry is keyed by the original param.filePath, not by the unzip
        // path that replaced it.
        val loader: FileInfoHolder = FileInfoHolder(storagePath)
        val appDir = param.filePath
        val localPageRequest: LocalPageRequest?
        if (!StringUtil.isEmptyOrNull(storagePath.name) && !StringUtil.isEmptyOrNull(storagePath.directory)
            && !StringUtil.isEmptyOrNull(storagePath.extension) && !StringUtil.isEmptyOrNull(storagePath.meta.tag)) {
            val entries = AssetLoaderRegistry()
            val domain = storagePath.name
            val internalStoragePath = storagePath.directory + File.separator
            entries.entries.remove(appDir)
            val builder = WebViewAssetLoader.Builder()
            if (!StringUtil.isEmptyOrNull(domain)) {
                builder.setDomain(domain)
            }
            if (!StringUtil.isEmptyOrNull(internalStoragePath)) {
                // The loader serves the resolved folder under a path prefix equal to that folder
                // plus a separator, so URLs built above map back onto the same files.
                builder.addPathHandler(internalStoragePath, WebViewAssetLoader.InternalStoragePathHandler(activity, File(internalStoragePath)))
            }
            entries.entries.put(appDir, AssetLoaderRegistry.Entry(builder.build(), loader))
            val tag = storagePath.meta.tag
            localPageRequest = LocalPageRequest(tag ?: storagePath.extension, entries)
        } else {
            localPageRequest = null
        }
        if (localPageRequest == null) {
            Logger2.w(TAG, "offline load local path failed")
            return
        }
        // The domain filter is set on the logic before the offline navigation starts. The path
        // info is stored on the owner afterwards.
        val urlFilter = WebViewController.UrlFilter(param.domainsList, param.isAllowDomains)
        hookLogic?.setDomains(urlFilter)
        hookLogic?.getOwner()?.executeBusinessForOfflineLocalNavigate(UniteBaseLogic2.LocalNavigateRequest(localPageRequest, param.filePath))
        hookLogic?.getOwner()?.setLocalPathInfo(param)
    }

    /**
     * Schedules a blank-page health check on the owner's bridge registry. A null domain is passed
     * as an empty string.
     */
    override fun onPageChange(domain: String?) {
        if (hookLogic != null) {
            val bridgeRegistry = hookLogic!!.getOwner().safeWebViewWrapper.bridgeRegistry
            bridgeRegistry.scheduleHealthCheck(BlankPageCheckRef(bridgeRegistry), domain.orEmpty())
        }
    }

    /**
     * Only logs, and only while a logic is attached.
     */
    override fun onPageLeave() {
        if (hookLogic != null) {
            Logger2.i(TAG, "heartbeatMonitoring failed")
        }
    }

    /**
     * The progress arguments are not used; the call only asks the owner to createCapture.
     */
    override fun setDownloadProgress(state: Int, received: Long, total: Long) {
        hookLogic?.getOwner()?.createCapture()
    }

    /**
     * The progress value is passed to setBackgroundColor as a colour int.
     */
    override fun setProgress(progress: Int) {
        val webView = getWebView()
        if(webView != null){
            webView.setBackgroundColor(progress)
        }
    }

    /**
     * Runs only when the logic and its unite callback both exist. A custom retryAction from the
     * state takes precedence over onErrorPageRefresh. When the parameter has no error code
     * message, the callback supplies one for the error code. getUniteUI()!! throws if the owner
     * has no UI.
     */
    fun showErrorPage3(state: UniteHybridViewModel.ErrorPageState) {
        hookLogic?.let { logic ->
            val castResult = logic.getOwner().safeWebViewWrapper.getUniteCallback() ?: return
            val errorParam: ZmHybridProtos.ShowErrorPageParam = state.errorParam

            val reload = state.retryAction
            Logger2.i(TAG, "showErrorPage, custom reload: ${reload != null}")
            val refreshRunnable: Runnable = reload ?: Runnable {onErrorPageRefresh()}
            castResult.onErrorPageShown(errorParam.getErrorType())
            val errorParamBuild: ZmHybridProtos.ShowErrorPageParam = if(!errorParam.hasErrorCodeMsg()){
                val pase2 = errorParam.toBuilder().setErrorCodeMsg(castResult.onGetErrorCodeMessage(errorParam.getErrorCode())).build()
                pase2
            }else{
                errorParam
            }
            logic.getOwner().getUniteUI()!!.showErrorPage(errorParamBuild, refreshRunnable)
        }
    }

    /**
     * Takes Any? so it can observe hideErrorEvent; getUniteUI()!! throws if the owner has no UI.
     */
    fun hideErrorPage(any: Any?) {
        val logic = hookLogic
        if (logic != null) {
            logic.getOwner().getUniteUI()!!.hideErrorPage()
        }
    }

    /**
     * Returns an empty string unless the fragment has a context, a logic is attached and the
     * fragment is RESUMED. It sets up a controller with the module type and instance name, then
     * binds a new UnifyWebView in the fragment's context. The URL is loaded only when it is
     * present and non-empty. The return value is the new controller's web view id.
     */
    override fun openUrlInNewWindow(param: ZmHybridProtos.OpenUrlWithNewWindowParam): String {
        if(fragment == null || fragment?.context == null || hookLogic == null){
            return ""
        }
        if (fragment!!.lifecycle.currentState != Lifecycle.State.RESUMED) {
            Logger2.w(TAG, "openUrlWithNewWindow called when the host is not active")
            return ""
        }
        val newUnifyWebViewController = UnifyWebViewController()
        newUnifyWebViewController.setup(InitConfig(param.moduleType, param.instName, "", false))

        val newUnifyWebView = UnifyWebView(fragment!!.context!!)
        newUnifyWebView.bindController2(newUnifyWebViewController)
        if(param.hasOpenUrl() && !StringUtil.isEmptyOrNull(param.openUrl)){
            newUnifyWebView.loadUrl(param.openUrl)
        }
        return newUnifyWebViewController.webViewInfo.getWebViewId()
    }

    /**
     * Uses the same guards as openUrlInNewWindow, but the controller is configured with the open
     * URL and the true flag. Loading is deferred with post to the new view's message queue.
     * Request headers are used only when at least one is present.
     */
    override fun showDialog(param: ZmHybridProtos.UnifyWebViewDialogParam): String {
        val openUrl = param.openUrl
        Logger2.d(TAG, "createWebViewDialog moduleType=${param.moduleType}")
        if(fragment == null || fragment?.context == null || hookLogic == null){
            return ""
        }
        if (fragment!!.lifecycle.currentState != Lifecycle.State.RESUMED) {
            Logger2.w(TAG, "createWebViewDialog called when the host is not active")
            return ""
        }
        val newUnifyWebViewController = UnifyWebViewController()
        newUnifyWebViewController.setup(InitConfig(param.moduleType, "", openUrl, true))

        val newUnifyWebView = UnifyWebView(fragment!!.context!!)
        newUnifyWebView.bindController2(newUnifyWebViewController)
        if (!StringUtil.isEmptyOrNull(openUrl)) {
            newUnifyWebView.post {
                if (param.requestHeaders != null && param.requestHeaders.headersCount > 0) {
                    newUnifyWebView.loadUrlWithHeaders(openUrl, param.requestHeaders.headersMap)
                    return@post
                }
                newUnifyWebView.loadUrl(openUrl)
            }
        }
        return newUnifyWebViewController.webViewInfo.getWebViewId()
    }

    /**
     * Uses the same guards as checkPermissions, then returns HybridPermHelper's result unchanged.
     */
    override fun requestPermissions(permissions: Array<String>, resultCallback: ResultCallback): Boolean {
        if(fragment == null || hookLogic == null || hookLogic!!.getOwner().unifyHybridPermission == null){
            return false
        }
        return HybridPermHelper.requestPermissions(resultCallback, fragment!!, permissions, hookLogic!!.getOwner().unifyHybridPermission)
    }

    /**
     * Reports true whenever a web view can be resolved, whatever its history.
     */
    override fun isBackEnabled(): Boolean {
        return getWebView() != null
    }

    override fun callJs(functionName: String, data: String, isBase64: Boolean) {
    }

    override fun setZmdfFolderMap(key: String?, value: String?, param: String?) {
    }

    /** The page logic that the wrapper works for: its owner, its domain filter and its OS error page. */
    interface LogicCallback {
        /**
         * Callers call this again on each use rather than caching the owner, so a replaced owner
         * is picked up immediately.
         */
        fun getOwner(): UniteBaseLogic2<*>

        fun setDomains(domains: WebViewController.UrlFilter)

        /**
         * Read only by loadUrlWithHeaders, where it is combined with the Android version check.
         */
        fun isAutoErrorBelowOS9(): Boolean
    }

    companion object {
        /**
         * Default log tag for this wrapper; a few calls log under their own tags instead.
         */
        private const val TAG = "UniteViewModelWrapper"
    }
}

/*
 * Drives a UnifyWebView for a controller by forwarding host lifecycle events, loading remote URLs
 * or offline resource bundles, and running JavaScript. Work that needs the view takes one of two
 * paths. whenWebViewReady checks webViewHolder and queues the action, while runIfReady reads the
 * webView field and drops the action when it is null. Offline loading prepares files on the IO
 * dispatcher, then sets up a WebViewAssetLoader for the derived domain and path and loads the
 * target URL.
 */
package us.zoom.whiteboard

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.webkit.WebViewAssetLoader
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.unify.webview.UnifyWebView
import us.zoom.video_sdk.Logger2

class WebViewUseCase(
    private val controller: UnifyWebViewController
) : OnDoneListener, LifecycleCallbacks {
    /**
     * Main.immediate runs launched work without redispatch when already on the main thread, and
     * SupervisorJob keeps one failed load from cancelling the others.
     */
    val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    var webView: UnifyWebView? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    val webViewHolder = PendingValueHolder<UnifyWebView>()

    override fun onDone() {
        Logger2.debug(TAG, "UnifyWebViewUseCase onAttach")
        controller.webViewListeners.items.add(this)
    }

    // Runs the action at once when the view is ready, otherwise queues it until then.
    fun whenWebViewReady(action: (UnifyWebView) -> Unit) {
        if (webViewHolder.ready) {
            action(webViewHolder.value!!)
            return
        }
        webViewHolder.callbacks.add(PendingValueAction(action, webViewHolder))
    }

    fun reloadWebView() {
        runIfReady { view ->
            view.realWebView?.reload()
        }
    }

    /**
     * Each event is passed as its target state, so ON_PAUSE gives STARTED and ON_STOP gives
     * CREATED; nothing happens before webView is assigned.
     */
    override fun onCreate() {
        webView?.setLifecycleState(Lifecycle.Event.ON_CREATE.getTargetState())
    }

    override fun onDestroy() {
        webView?.setLifecycleState(Lifecycle.Event.ON_DESTROY.getTargetState())
    }

    override fun onPause() {
        webView?.setLifecycleState(Lifecycle.Event.ON_PAUSE.getTargetState())
    }

    override fun onResume() {
        webView?.setLifecycleState(Lifecycle.Event.ON_RESUME.getTargetState())
    }

    override fun onStart() {
        webView?.setLifecycleState(Lifecycle.Event.ON_START.getTargetState())
    }

    override fun onStop() {
        webView?.setLifecycleState(Lifecycle.Event.ON_STOP.getTargetState())
    }

    fun runIfReady(action: (UnifyWebView) -> Unit) {
        // let returns Unit when the view exists, so the warning is logged only when webView is
        // null; the action is never queued.
        webView?.let(action) ?: Logger2.warn(
            TAG,
            "try to run action, but view is not ready!!"
        )
    }

    fun loadUrl(url: String, additionalHttpHeaders: Map<String, String>) {
        whenWebViewReady { it.loadUrlWithHeaders(url, additionalHttpHeaders) }
    }

    fun loadOfflineResources(
        request: ZmHybridProtos.LocalPathInfo,
        data: PreparedOfflineResourcesData
    ) {
        whenWebViewReady { view ->
            val homePathTrimmed = request.homePath.trimStart(File.separatorChar)
            val indexFileTrimmed = request.indexFile.trimStart(File.separatorChar)

            val baseUrlFormatted = request.localDomain.trimEnd(File.separatorChar)
            val offlineTargetUrl = if (baseUrlFormatted.isNotEmpty() && homePathTrimmed.isNotEmpty()) {
                "$baseUrlFormatted/$homePathTrimmed"
            } else if (baseUrlFormatted.isEmpty()) {
                val host = data.offlineResourcesFileName.lowercase(Locale.ROOT)
                "https://${host}/${indexFileTrimmed}"
            } else {
                "$baseUrlFormatted/$indexFileTrimmed"
            }

            // Calculate the domain and URL path for WebViewAssetLoader
            val domain = Uri.parse(offlineTargetUrl).host ?: Regex(
                "^https?://",
                RegexOption.IGNORE_CASE
            ).replace(baseUrlFormatted, "")
            // WebViewAssetLoader requires handler paths that start and end with a slash, so assets
            // becomes /assets/ and an empty base path becomes /.
            var urlPath = if (request.localBasePath.isNullOrEmpty()) {
                "/"
            } else {
                if (request.localBasePath.startsWith("/")) {
                    request.localBasePath
                } else {
                    "/${request.localBasePath}"
                }.let {
                    if (it.endsWith("/")) it else "$it/"
                }
            }
            // Configure WebViewAssetLoader
            val assetLoaderBuilder = WebViewAssetLoader.Builder()
            assetLoaderBuilder.setDomain(domain)
            assetLoaderBuilder.addPathHandler(
                urlPath,
                LocalPathFilterHandler(
                    offlineResourcesDirFile = data.offlineResourcesDirFile,
                    indexFile = indexFileTrimmed,
                    disableSoftRoute = request.isDisableSoftRoute,
                )
            )
            view.setOfflineAssetLoader(assetLoaderBuilder.build())

            Logger2.info(
                TAG,
                "loadLocalPath offlineTargetUrl=$offlineTargetUrl, destDir=${data.offlineResourcesDir}"
            )
            view.loadUrl(offlineTargetUrl)
        }
    }

    fun getNavigationTrackingIndex(): Int {
        // runIfReady runs synchronously, so the result stays 0 when the view is not ready.
        var index = 0
        runIfReady { index = it.navigationTracking.navigationType }
        return index
    }

    fun loadLocalPath(request: ZmHybridProtos.LocalPathInfo) {
        Logger2.debug(TAG, "loadLocalPath info=$request")
        // An empty filePath is rejected before anything is queued.
        if (request.filePath.isEmpty()) {
            Logger2.error(TAG, "loadLocalPath error: filePath is empty")
            return
        }
        whenWebViewReady { view ->
            scope.launch {
                try {
                    val context = view.context
                    // The offline bundle is read on IO, and the coroutine resumes on the main
                    // dispatcher for the WebView calls.
                    val data = withContext(Dispatchers.IO) {
                        OfflineResourceLoader(
                            info = request,
                            context = context,
                        ).load()
                    }
                    loadOfflineResources(request, data)
                } catch (e: Exception) {
                    Logger2.error(TAG, "loadLocalPath error: ${e.message}", e)
                }
            }
        }
    }

    /**
     * Output of OfflineResourceLoader: the directory used by the asset loader, its path for
     * logging, and a file name that becomes the host when localDomain is empty.
     */
    data class PreparedOfflineResourcesData(
        val offlineResourcesDirFile: File,
        val offlineResourcesDir: String,
        val offlineResourcesFileName: String,
    )

    fun evaluateJavascript(js: String) {
        val action = {
            whenWebViewReady { view ->
                view.realWebView?.evaluateJavascript(js, null)
            }
        }
        /**
         * Off the main thread the call is posted to the main looper, so both the holder and the
         * WebView are touched on the main thread.
         */
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.invoke()
        } else {
            mainHandler.post(action)
        }
    }

    /**
     * Only logs a warning when the view is not yet assigned.
     */
    fun setBackgroundColor(color: Int) = runIfReady { it.realWebView?.setBackgroundColor(color) }

    private companion object {
        private const val TAG = "UnifyWebViewUseCase"
    }
}

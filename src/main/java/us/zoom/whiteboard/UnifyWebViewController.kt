/*
 * Coordinates one web view instance. Use cases for the session, native info and navigation checks
 * are grouped and started on construction. Attaching or closing a web view updates the session
 * holder, adds or removes the lifecycle dispatcher, and notifies the registered JS handlers. Setup
 * stores the instance name and restarts the main group only if it is no longer in the active list.
 */
package us.zoom.whiteboard

import com.belrozo.cmmlib.MemLogEx
import java.lang.ref.WeakReference
import us.zoom.unify.webview.UnifyWebView
import us.zoom.unify.webview.UnifyWebViewUtil
import us.zoom.video_sdk.Logger2

class UnifyWebViewController {
    /**
     * Mixed registry read by getInstancesOf; entries of any type may be stored here.
     */
    val items = ArrayList<Any>()
    val activeUseCases = ArrayList<UseCaseGroup>()
    val frameworkHandler = UnifyWebViewNavigateCheckUseCase(this)

    /**
     * Contains the web view component listeners that are notified of the lifecycle events
     */
    val webViewListeners = ItemList<LifecycleCallbacks>()

    /**
     * For the [UnifyWebViewLifecycleObserver] to dispatch the lifecycle events to the [LifecycleCallbacks]
     */
    val lifecycleObserver = UnifyWebViewLifecycleObserver(this)

    val controllerListeners = ItemList<JsHandler>()

    val webViewSession:WebViewUseCase = WebViewUseCase(this)

    val webViewInfo = UnifyWebViewJniUseCase(this)

    val mainUseCase = UseCaseGroup(
        webViewInfo, webViewSession, frameworkHandler
    )

    var initialized: Boolean = false

    /**
     * Returns a new list of the items that are instances of cls, in insertion order; for example,
     * items [a String, an Int, a String] with String yields the two strings.
     */
    fun <T> getInstancesOf(cls: Class<T>): ArrayList<T> {
        val result = arrayListOf<T>()
        items.forEach {
            if(cls.isInstance(it)) {
                cls.cast(it)?.also { subject -> result.add(subject) }
            }
        }

        return result
    }

    var instanceName:String = ""

    init {
        // The main group is marked active and its onDone runs once here; setup repeats this only
        // after the group has been removed.
        activeUseCases.add(mainUseCase)
        mainUseCase.onDone()
    }

    fun closeWebView(unifyWebView: UnifyWebView) {
        // Removing the dispatcher first stops lifecycle events from reaching the listeners of a
        // closed web view.
        webViewInfo.lifecycleOwner?.lifecycle?.removeObserver(lifecycleObserver.dispatcher)
        webViewSession.webView = null
        webViewSession.webViewHolder.apply {
            ready = false
            value = null
        }
        controllerListeners.forEachItem { notifyWebViewClosing(unifyWebView, it) }
    }

    fun attachWebView(unifyWebView: UnifyWebView) {
        webViewSession.webView = unifyWebView
        // From here the listeners follow the lifecycle of the web view's activity.
        webViewInfo.lifecycleOwner?.lifecycle?.addObserver(lifecycleObserver.dispatcher)
        webViewSession.webViewHolder.apply {
            ready = true
            value = unifyWebView
            // Callbacks queued before the web view was ready run once and are then cleared, so a
            // later attach does not run them again.
            callbacks.forEach { it.onReady() }
            callbacks.clear()
        }
        controllerListeners.forEachItem { notifyWebViewAttached(unifyWebView, it) }
    }

    fun setup(initConfig: InitConfig) {
        Logger2.info(TAG_TRACE_CONTROLLER, "setup call, inst=${initConfig.instName}, type=${initConfig.appType}")
        webViewInfo.setup(initConfig)
        instanceName = initConfig.instName
        if(!activeUseCases.contains(mainUseCase)){
            activeUseCases.add(mainUseCase)
            mainUseCase.onDone()
        }
    }

    fun setupWithType(appType: Int, instName: String) {
        Logger2.info(TAG_TRACE_CONTROLLER, "setup call, inst=$instName, type=$appType")
        // Builds a config with an empty third argument and false, then logs the resulting web view
        // id.
        webViewInfo.setup(InitConfig(appType, instName, "", false))
        MemLogEx.memlog("2Mhkz8r90mY",
            1001,
            2,
            "UnifyWebView v2 controller setup appType=",
            appType, ", instName=",
            instName,
            ", webViewId=",
            webViewInfo.getWebViewId() )
        instanceName = instName
        if(!activeUseCases.contains(mainUseCase)){
            activeUseCases.add(mainUseCase)
            mainUseCase.onDone()
        }
    }

    companion object {
        private const val TAG_TRACE_CONTROLLER = "UnifyWebViewController"

        /**
         * Casts the handler to WebMessageObserver, so any other JsHandler type throws here; only
         * the close-start event is reported.
         */
        private fun notifyWebViewClosing(unifyWebView: UnifyWebView, it: JsHandler) {
            (it as UnifyWebViewJniUseCase.WebMessageObserver).outer.errorPageListener?.onWebViewCloseStarted()
        }


        private fun notifyWebViewAttached(unifyWebView: UnifyWebView, it: JsHandler) {
            (it as UnifyWebViewJniUseCase.WebMessageObserver).apply {
                outer.getSavedInitConfig()
                // The bridge keeps the inner web view as a weak reference, keyed by this
                // instance's web view id.
                outer.bridge?.let { bridge ->
                    bridge.webViewRef = WeakReference(unifyWebView.webViewInternal)
                    bridge.sinkKey = outer.getWebViewId()
                }

                UnifyWebViewUtil.tryToAddDocumentStartJavaScript(unifyWebView.webViewInternal, outer.errorPageListener)

                // A missing inner web view is reported as a failed creation, passing the code 12
                // as given.
                if (unifyWebView.webViewInternal != null) {
                    outer.errorPageListener?.onWebViewCreated(true)
                } else {
                    outer.errorPageListener?.onWebViewCreated(false, 12)
                }
            }
        }
    }

}

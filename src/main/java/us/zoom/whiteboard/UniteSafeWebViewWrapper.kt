/*
 * Lets one WebView be handed from one page host to another, or creates a fresh unite service on
 * first binding. bindHost either moves an existing session's WebView to the new host, deciding
 * whether it must be rebuilt and swapping in that host's clients, or registers a new service in
 * the registry. Both paths then re-register a locale receiver. The flags set there are read later:
 * combine skips init while webViewReady is set, and createAndInitWebViewLayout consumes
 * needsRebuild. The host must be bound before layout creation or locale callbacks, since both
 * dereference it with !!.
 */
package us.zoom.whiteboard

import android.content.IntentFilter
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.belrozo.cmmlib.MemLogEx
import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.hybrid.safeweb.core.ZmSafeWebView
import us.zoom.unite.jni.Delegate
import us.zoom.unite.jni.UniteService
import us.zoom.video_sdk.AppContextHolder2

/**
 * Unite Safe WebView wrapper.
 */
class UniteSafeWebViewWrapper(logic: UniteBaseLogic2<*>) : UniteSafeWebViewWrapper2(logic) {

    // LOCALE_CHANGED receiver, re-registered each time a host is bound.
    var localeReceiver: WebViewMemoryManager.LocaleReceiver? = null

    // True once an existing WebView has been handed over to a new host; init paras are then skipped.
    var webViewReady = false

    // True when the WebView has to be recreated the next time the layout is created.
    var needsRebuild = false

    fun bindHost(newHost: WebPageHost) {
        val oldHost = host
        // A null or non-session host, as on first binding, takes the init branch below.
        if (oldHost is UniteWebViewSession<*>) {
            // Rebuild when the session has timed out, or when the recorded timestamp is less than ten minutes old.
            needsRebuild = if (System.currentTimeMillis() - oldHost.createdAt <= oldHost.sessionTimeoutMs) {
                System.currentTimeMillis() - WebViewMemoryManager.Singleton.INSTANCE.idleTimer.timeMillis < 600000L
            } else {
                true
            }
            val currentHost = host
            // The outgoing session is released here, because after host is overwritten it is no
            // longer reachable from this method.
            if (currentHost is UniteWebViewSession<*>) {
                currentHost.release()
            }
            host = newHost
            val webView = webView
            // Without a WebView only the host and the flags change.
            if (webView != null) {
                val newWebClient = newHost.getNewWebClient()
                val service = uniteService
                if (service != null) {
                    // The shared delegate is created lazily, and this wrapper is registered under
                    // the service id.
                    if (DelegateHolder.delegate == null) {
                        DelegateHolder.delegate = Delegate()
                    }
                    DelegateHolder.delegate!!.registerCallback(service.serviceId, this)
                }
                // The existing WebView's builder params are pointed at the new host's clients.
                webView.builderParams.webClient = newWebClient
                webView.builderParams.jsClient = newHost.getJsClient()
            }
            // This is set even when webView is null, so combine still skips init.
            webViewReady = true
        } else {
            UnifyHybridLog_i("UniteSafeWebViewWrapper", "init")
            // A service is created only once per wrapper, stored under its id, and the registry
            // flag follows whether the map is non-empty.
            if (uniteService == null) {
                val loader = UniteRegistry._Instance()
                val service = UniteService()
                loader.serviceMap[service.serviceId] = service
                UniteServiceState.hasRegisteredService = loader.serviceMap.isNotEmpty()
                uniteService = service
                service.nativeHandle.init(viewModelBridge)
            }
            val service = uniteService
            MemLogEx.memlog("2Mhkz8r90mx", 1001, 2, "UnifyWebView v1 wrapper init serviceId=", service?.serviceId ?: "")
        }
        val context = AppContextHolder2.getContext()
        if (context != null) {
            // Unregistering the previous receiver first keeps repeated bindings from stacking
            // duplicate receivers.
            val oldReceiver = localeReceiver
            if (oldReceiver != null) {
                context.unregisterReceiver(oldReceiver)
            }
            localeReceiver = null
            val triggerReceiver = WebViewMemoryManager.LocaleReceiver(::onLocaleChanged)
            localeReceiver = triggerReceiver
            context.registerReceiver(triggerReceiver, IntentFilter("android.intent.action.LOCALE_CHANGED"))
        }
    }

    /**
     * The pending-update flag is raised on the view model scoped to the host's fragment.
     */
    fun onLocaleChanged() {
        ViewModelProvider(host!!.getFragment())
            .get(PendingUpdateViewModel::class.java)
            .intPendingUpdate.setValue(true)
    }

    // Skip initialisation when an existing WebView was handed over to this host.
    override fun combine(para: ZmHybridProtos.UnifyWebViewInitPara): Int {
        // When set, the base init is skipped entirely.
        if (webViewReady) return 0
        return super.combine(para)
    }

    /**
     * Marks the WebView inactive on ON_DESTROY and ignores other events.
     */
    class WebViewLifecycleObserver(safeWebView: ZmSafeWebView) :
        ZmSafeWebView.WebViewLifecycle(safeWebView) {
        override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                this.setActive(false)
            }
        }
    }

    override fun createAndInitWebViewLayout(context: FragmentActivity, forceReset: Boolean) {
        // The base setup and forceReset are bypassed, and both flags are cleared.
        if (needsRebuild) {
            val newWebView = createSafeWebView(context)
            webView = newWebView
            host!!.insertWebViewLayout(newWebView)
            needsRebuild = false
            webViewReady = false  // treated as a fresh load
            return
        }
        super.createAndInitWebViewLayout(context, forceReset)
    }

    override fun configureWebView(safeWebView: ZmSafeWebView) {
        super.configureWebView(safeWebView)
        // After the base setup, a bridge wrapping the WebView's builder params is installed.
        val normalJsInterface = NormalJsInterface(safeWebView, safeWebView.builderParams, true)
        safeWebView.setJsInterface(AndroidJsBridge(normalJsInterface))
    }
}

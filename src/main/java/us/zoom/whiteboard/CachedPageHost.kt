package us.zoom.whiteboard

import android.os.Message
import android.webkit.WebView
import androidx.fragment.app.Fragment
import org.json.JSONObject
import us.zoom.hybrid.safeweb.core.ZmSafeWebView

/**
 * Stands in for a destroyed page host while its WebView waits in the cache for the next one: the
 * cached view's page events reach no UI, and its JS client is the one the host had.
 */
class CachedPageHost(logic: UniteBaseLogic2<*>) : WebPageHost {
    private val uniteName: String? = logic.getUniteName()
    private val jsClient: WebViewLifecycleObserver = logic.getJsClient()

    /** Lets go of the cached view that the JS client last served. */
    fun release() {
        jsClient.webView = null
        jsClient.pending.clear()
    }

    override fun getNewWebClient(): AbstractJsSinker = object : AbstractJsSinker() {}

    override fun getJsClient(): WebViewLifecycleObserver = jsClient

    override fun getPermission(): WbHostContext = Permission.Holder.INSTANCE

    override fun getUnifyHybridPermission(): HybridPermissionProvider? = null

    override fun getFragment(): Fragment? = null

    override fun showToast(webViewErrorKind: WebPageHost.WebViewErrorKind) {}

    override fun insertWebViewLayout(zmSafeWebView: ZmSafeWebView?) {}

    override fun isWindowOpenEnabled(): Boolean = false

    override fun getUniteName(): String? = uniteName

    override fun interceptSinkJs(request: JsRequest): UniteSafeWebViewWrapper2.FilterResult =
        UniteSafeWebViewWrapper2.FilterResult(false, null)

    override fun onWebOpenWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean = false

    override fun onWindowClosed() {}
}

/*
 * Chrome client that lets the current unite service's sink claim JavaScript console messages
 * before the base client sees them, and stores a business name set from outside.
 */
package us.zoom.whiteboard

import android.webkit.ConsoleMessage
import us.zoom.hybrid.safeweb.core.ZmSafeWebChromeClient
import us.zoom.hybrid.safeweb.core.ZmSafeWebView

internal class HybridWebViewClient(private val uniteServiceProvider: UniteSafeWebViewWrapper2, params: ZmSafeWebView.Params) : ZmSafeWebChromeClient(params), HybridBusinessHandler {
    private var businessName: String = ""

    override fun getUnifyHybridBusinessName(): String? {
        return businessName
    }

    override fun onConsoleMessage(message: ConsoleMessage?): Boolean {
        // The service is read again for each message; when it or its sink is null the check is
        // false and the base handler runs.
        val service = uniteServiceProvider.uniteService
        if (service?.getSink()?.onReceiveImportantJSConsoleLog(message) == true) {
            return true
        }
        return super.onConsoleMessage(message)
    }

    override fun setUnifyHybridBusinessName(name: String) {
        businessName = name

    }
}

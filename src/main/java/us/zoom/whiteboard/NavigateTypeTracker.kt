/*
 * Classifies each page load with a numeric navigation type. The onLoad, onReload and
 * onShouldOverrideUrlLoading hooks record a pending NavigationType, and onPageStarted turns it
 * into a code. onPageStarted then stores the code in navigationType, clears the pending value and
 * remembers the URL. A hook must be reported before its page start, or the load is classed only by
 * comparing URLs.
 */
package us.zoom.whiteboard

import android.webkit.WebResourceRequest
import us.zoom.video_sdk.Logger2

class NavigateTypeTracker {
    var pendingType: NavigationType = NavigationType.None
    var lastUrl = ""
    var navigationType = 0

    fun onLoad(url: String) {
        logInfo("onLoad url=$url")
        pendingType = NavigationType.Navigate
    }

    fun onPageStarted(url: String) {
        logInfo("onPageStarted url=$url")

        // With nothing pending, starting the same URL again gives 3 and any other URL gives 1;
        // e.g. lastUrl "a" followed by onPageStarted("a") gives 3.
        val type = when (pendingType) {
            NavigationType.Navigate -> 5

            NavigationType.Reload -> 2

            NavigationType.Back,
            NavigationType.Forward -> 4

            NavigationType.Redirect -> 7

            else -> if (lastUrl.isNotEmpty() && lastUrl == url) {
                3
            } else 1
        }
        navigationType = type
        // Clearing here means each pending hook affects only one page start.
        pendingType = NavigationType.None
        lastUrl = url
        // 导航类型编号对应的名称
        val typeName = when (type) {
            1 -> "Others"
            2 -> "Reload_API"
            3 -> "Reload_Script"
            4 -> "BackOrForward"
            5 -> "API"
            6 -> "Script"
            7 -> "Redirect"
            else -> "Unknown"
        }
        Logger2.info("UnifyWebViewNavigateTypeTracking", "Final navigationType=$typeName")
    }

    fun onReload(url: String?) {
        logInfo("onReload url=$url")
        pendingType = NavigationType.Reload
    }

    fun onShouldOverrideUrlLoading(request: WebResourceRequest) {
        // Only redirects set a pending type; a plain override keeps whatever an earlier hook
        // recorded.
        if (request.isRedirect) {
            pendingType = NavigationType.Redirect
        }
        logInfo("shouldOverrideUrlLoading isRedirect=${request.isRedirect}, requestUrl=${request.url}")
    }

    private fun logInfo(msg: String) {
        Logger2.debug("UnifyWebViewNavigateTypeTracking", msg)
    }

}

package us.zoom.whiteboard

import android.content.Context
import android.view.View

/**
 * A custom error page that a caller offers a UnifyWebView.
 */
interface ErrorPageViewHolder {
    /** The view that shows the error of param over the web view; refresh reloads the page. */
    fun createErrorPageView(context: Context, param: WebViewErrorPageParam, refresh: Runnable): View
}

package us.zoom.whiteboard

import android.net.Uri
import android.webkit.WebResourceResponse
import androidx.webkit.WebViewAssetLoader

/**
 * Answers a safe WebView's requests from an offline bundle: only requests to the bundle's domain
 * (the filter's name, when a filter is given) go to its asset loader.
 */
class OfflineContentInterceptor(private val loader: WebViewAssetLoader, private val filter: FileInfoHolder?) {
    fun intercept(uri: Uri): WebResourceResponse? {
        val domain = filter?.fileInfo?.name
        if (!domain.isNullOrEmpty() && uri.host != domain) {
            return null
        }
        return loader.shouldInterceptRequest(uri)
    }
}

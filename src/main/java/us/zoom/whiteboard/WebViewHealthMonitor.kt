/*
 * Checks whether a WebView shows a blank page and reports the result to a sink looked up by
 * sinkKey in UniteRegistry. scheduleHealthCheck launches HealthCheckJob on the bound owner's
 * lifecycle scope and tracks the job in healthJobs. bindOwner cancels those jobs whenever a
 * different owner is bound. checkBlankPage reports through onPageShowBlankDetected when the page
 * is not visible, not ready or cannot be captured; otherwise it captures the WebView as a bitmap
 * and hands it to onCheckPageShowBlank. Owner and WebView are held by weak references, so either
 * may be gone on any call.
 */
package us.zoom.whiteboard

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.coroutines.suspendCoroutine
import us.zoom.unite.jni.UniteService
import us.zoom.video_sdk.Logger2
import us.zoom.video_sdk.StringUtil

internal class WebViewHealthMonitor constructor() {
    var ownerRef: WeakReference<LifecycleOwner?>? = null
    var sinkKey: String = ""
    var webViewRef: WeakReference<WebView?>? = null
    /**
     * Jobs launched by scheduleHealthCheck stay here until bindOwner switches to another owner,
     * which cancels and removes them all.
     */
    val healthJobs: ArrayList<Job> = ArrayList<Job>()

    fun bindOwner(owner: LifecycleOwner?) {
        // Rebinding the same owner keeps its jobs running; binding null when nothing is bound also
        // returns here.
        if (owner == this.ownerRef?.get()) return

        val iterator: MutableIterator<Job> = healthJobs.iterator()
        while (iterator.hasNext()) {
            val job: Job = iterator.next()
            job.cancel()
            iterator.remove()
        }
        this.ownerRef = WeakReference<LifecycleOwner?>(owner)
    }

    fun getSink(): WebViewEventListener? {
        // Returns null when no service is registered under sinkKey, and every report below is then
        // skipped.
        return UniteRegistry._Instance().serviceMap[sinkKey]?.getSink()
    }

    suspend fun captureBitmap(view: WebView): Bitmap? {
        // Only an Activity, or a Fragment attached to one, gives a window to copy from; any other
        // owner yields null.
        val window = when (val owner = ownerRef?.get()) {
            is Activity -> owner.window
            is Fragment -> owner.activity?.window
            else -> null
        } ?: return null
        val width = view.width
        val height = view.height
        // createBitmap throws for a zero width or height; checkBlankPage checks that both are
        // above zero before calling.
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val loc = IntArray(2)
        view.getLocationInWindow(loc)
        // PixelCopy takes window coordinates: a 400 x 300 view at (0, 120) copies Rect(0, 120,
        // 400, 420).
        val rect = Rect(loc[0], loc[1], loc[0] + width, loc[1] + height)
        val handler = Handler(Looper.getMainLooper())
        // Suspends until PixelCopyCallback gets the copy result, which is delivered on the main
        // looper.
        val copyResult = suspendCoroutine<Int> { continuation ->
            PixelCopy.request(window, rect, bmp, PixelCopyCallback(continuation), handler)
        }

        if (copyResult == PixelCopy.SUCCESS) return bmp
        // On failure the bitmap is freed here and null is returned, so callers only ever hold
        // successful captures.
        bmp.recycle()
        return null
    }

    fun scheduleHealthCheck(healthCheckTarget: HealthCheckTarget, pageUrl: String) {
        Logger2.info("WebViewHealthMonitor", "scheduleHealthCheck: $pageUrl")
        var job: Job? = null
        ownerRef?.get()?.let { owner ->
            val lifecycleScope: CoroutineScope = owner.lifecycleScope
            // Runs on the owner's lifecycle scope, so the job is also cancelled when that
            // lifecycle is destroyed; with no owner, nothing is launched or tracked.
            job = lifecycleScope.launch(Dispatchers.Main) {
                HealthCheckJob(healthCheckTarget, pageUrl)
            }
        }
        job?.let { healthJobs.add(it) }
    }

    suspend fun checkBlankPage(pageUrl: String?) {
        Logger2.info("WebViewHealthMonitor", "checkBlankPage")

        // Checks run in this order: not resumed or not shown reports code 1; zero size or an empty
        // URL reports code 0; a failed capture reports code 0.
        if (
            ownerRef?.get()?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) != true ||
            webViewRef?.get()?.isShown != true
        ) {
            Logger2.error("WebViewHealthMonitor", "checkBlankPage, webview is not visible")
            getSink()?.onPageShowBlankDetected(
                pageUrl,
                1,
                webViewRef?.get()?.url
            )
            return
        }

        val webView = webViewRef?.get()
        val widthOK = webView != null && webView.width > 0 && webView.height > 0
        val urlOK = webView != null && !StringUtil.isEmptyOrNull(webView.url)

        if (!widthOK || !urlOK) {
            Logger2.error("WebViewHealthMonitor", "checkBlankPage, webview is not ready")
            getSink()?.onPageShowBlankDetected(
                pageUrl,
                0,
                webViewRef?.get()?.url
            )
            return
        }

        // The checks above proved the WebView non-null, and the local webView reference keeps it
        // from being collected.
        val wv = webViewRef?.get()!!
        try {
            val startCapture = System.currentTimeMillis()

            // Hardware-accelerated views that are not on a software layer are read back from the
            // window with PixelCopy; otherwise the view draws itself into a bitmap-backed Canvas.
            val bitmap = if (wv.isHardwareAccelerated &&
                wv.layerType != View.LAYER_TYPE_SOFTWARE) {
                Logger2.info("WebViewHealthMonitor", "Hardware rendering - using PixelCopy capture")
                captureBitmap(wv)
            } else {
                Logger2.info("WebViewHealthMonitor", "Software rendering - using Canvas capture")
                Bitmap.createBitmap(wv.width, wv.height, Bitmap.Config.ARGB_8888).also { bmp ->
                    val canvas = Canvas(bmp)
                    wv.draw(canvas)
                }
            }

            if (bitmap == null) {
                Logger2.error("WebViewHealthMonitor", "Failed to capture bitmap")
                getSink()?.onPageShowBlankDetected(
                    pageUrl,
                    0,
                    wv.url
                )
                return
            }

            val captureDuration = System.currentTimeMillis() - startCapture
            Logger2.info("WebViewHealthMonitor", "checkBlankPage, capture bitmap - cost %dms", captureDuration)

            val startCallback = System.currentTimeMillis()
            getSink()?.onCheckPageShowBlank(pageUrl, bitmap, wv.url)
            // The bitmap is recycled as soon as the sink returns, so the sink must not keep it
            // beyond the call.
            bitmap.recycle()

            val callbackDuration = System.currentTimeMillis() - startCallback
            Logger2.info("WebViewHealthMonitor", "checkBlankPage, UniteSink::onCheckPageShowBlank - cost %dms", callbackDuration)
        } catch (e: Throwable) {
            Logger2.error("WebViewHealthMonitor", "checkBlankPage exception: ${e.message}")
        }
    }
}

/*
 * Watches global layout changes in the WebView's activity window to tell when the soft keyboard
 * appears and how far it covers the WebView from the bottom. register adds this object as a layout
 * listener on the decor view, and unregister removes it. Each layout pass, while the WebView is
 * shown and attached, reschedules a 200 ms debounced run. run asks the provider for a sink,
 * computes a fresh rect and forwards it only when visibility flips or the distance moves by more
 * than 10 px, keeping the last forwarded rect in lastRect.
 */
package us.zoom.whiteboard

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Rect
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.video_sdk.Logger2
import kotlin.math.abs
import kotlin.math.max

/**
 * Detects keyboard visibility and calculates keyboard rect in WebView coordinates.
 * This utility encapsulates the keyboard detection logic and can be used with any WebView.
 */
internal class UnifyWebViewKeyboardDetector(
    private val webView: WebView
) : ViewTreeObserver.OnGlobalLayoutListener, Runnable {

    /**
     * Nothing is reported while this is null or returns a null sink. The check is repeated on
     * every run.
     */
    var listener: KeyboardRectProvider? = null
    /**
     * Starts hidden with zero distance, so the first report is sent once the keyboard shows or
     * overlaps by more than 10 px.
     */
    private var lastRect: ZmHybridProtos.UnifyWebViewKeyboardRect =
        ZmHybridProtos.UnifyWebViewKeyboardRect.newBuilder()
            .setVisible(false)
            .setDistanceToBottom(0f)
            .build()

    /**
     * Interface for providing the listener to check if keyboard detection should be active
     */
    fun interface KeyboardRectProvider {
        fun getListener(): WebViewEventListener?
    }

    /**
     * Calculates how far the keyboard overlaps the WebView from its bottom edge
     */
    fun calculateKeyboardRect(
    ): ZmHybridProtos.UnifyWebViewKeyboardRect {
        val activity = extractActivity(webView)
        if (activity == null) {
            Logger2.error("UnifyWebViewKeyboardDetector", "getKeyboardRect: failed to extract activity from webView")
            return ZmHybridProtos.UnifyWebViewKeyboardRect.newBuilder()
                .setDistanceToBottom(0f)
                .setVisible(false)
                .build()
        }
        val window = activity.window
        if (window == null) {
            return ZmHybridProtos.UnifyWebViewKeyboardRect.newBuilder()
                .setDistanceToBottom(0f)
                .setVisible(false)
                .build()
        }
        val decorView = window.decorView
        val rootViewRect = Rect()
        // The visible display frame shrinks when the keyboard is up, so its bottom marks where
        // usable screen space ends.
        decorView.getWindowVisibleDisplayFrame(rootViewRect)
        val displayMetrics = webView.resources?.displayMetrics ?: run {
            Logger2.error("UnifyWebViewKeyboardDetector", "calculateKeyboardRect: displayMetrics is null")
            return ZmHybridProtos.UnifyWebViewKeyboardRect.newBuilder()
                .setDistanceToBottom(0f)
                .setVisible(false)
                .build()
        }
        val screenHeight = displayMetrics.heightPixels
        // For example, a screen height of 2400 and a visible bottom of 1600 give a keypadHeight of
        // 800.
        val keypadHeight = screenHeight - rootViewRect.bottom
        val imm = webView.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
        var isVisible = false
        // Visibility requires an input method that is accepting text and more than 100 px of
        // covered height. Without an InputMethodManager it stays false.
        if (imm != null) isVisible = (imm.isAcceptingText && keypadHeight > 100)
        var dstToBottom = 0f
        if (isVisible && keypadHeight > 0) {

            val location = IntArray(2)
            webView.getLocationOnScreen(location)
            val webviewTop = location[1]
            val webviewBottom = webviewTop + webView.height
            // This subtracts the gap below the WebView. With keypadHeight 800, a screen of 2400
            // and a WebView bottom at 2000, the gap is 400 and the overlap is 400. A WebView
            // ending at 1500 gives -100, which is clamped to 0.
            val overlapFromBottom = keypadHeight - (screenHeight - webviewBottom)
            dstToBottom = max(0f, overlapFromBottom.toFloat())
        }
        return ZmHybridProtos.UnifyWebViewKeyboardRect.newBuilder()
            .setDistanceToBottom(dstToBottom)
            .setVisible(isVisible)
            .build()
    }

    /**
     * Registers the keyboard detector on the WebView's activity decorView
     */
    fun register() {
        val activity = extractActivity(webView)
        if (activity == null) {
            Logger2.error("UnifyWebViewKeyboardDetector", "register: failed to extract activity from webView")
            return
        }
        val window = activity.window
        if (window == null || window.decorView == null) {
            Logger2.error("UnifyWebViewKeyboardDetector", "register: window or decorView is null")
            return
        }
        try {
            val decorView = window.decorView

            val observer = decorView.viewTreeObserver
            observer?.addOnGlobalLayoutListener(this)
        } catch (e: Exception) {
            Logger2.error("UnifyWebViewKeyboardDetector", "register: error registering detector", e)
        }
    }

    /**
     * Unregisters the keyboard detector
     */
    fun unregister() {
        // Resolves the activity afresh and removes this listener from that decor view's observer.
        // Any failure is logged, not thrown.
        try {
            val activity = extractActivity(webView)
            val window = activity?.window
            val decorView = window?.decorView
            val observer = decorView?.viewTreeObserver
            if (observer != null) {
                observer.removeOnGlobalLayoutListener(this)
            } else {
                Logger2.warn("UnifyWebViewKeyboardDetector", "unregister: decorView or viewTreeObserver is null")
            }
        } catch (e: Exception) {
            Logger2.error("UnifyWebViewKeyboardDetector", "unregister: error unregistering detector", e)
        }
    }

    override fun onGlobalLayout() {
        if (!isWebViewVisible(webView)) {
            return
        }
        // Dropping any pending post before posting again debounces bursts of layout passes, so run
        // fires 200 ms after the last one.
        webView.removeCallbacks(this)
        webView.postDelayed(this, 200L)
    }

    override fun run() {
        // Visibility is checked again because the WebView may have been hidden or detached during
        // the delay.
        if (!isWebViewVisible(webView)) {
            return
        }
        val sink = listener?.getListener()
        if (sink != null) {
            val rect = calculateKeyboardRect()
            val currentRect = lastRect
            if (currentRect.visible != rect.visible ||
                abs(currentRect.distanceToBottom - rect.distanceToBottom) > 10f) {
                lastRect = rect
                sink.onKeyboardRectChange(rect)
            }
        }
    }

    companion object {
        /**
         * Safely extracts Activity from WebView's context
         */
        fun extractActivity(webView: WebView): Activity? {
            return try {
                var context: Context? = webView.context
                if (context is Activity) {
                    return context
                }

                if (context is ContextWrapper) {
                    var depth = 0
                    val maxDepth = 10
                    // Unwraps at most 10 ContextWrapper layers looking for an Activity. A base
                    // context that is not a wrapper, or reaching the limit, yields null.
                    while (context is ContextWrapper && depth < maxDepth) {
                        val baseContext = context.baseContext
                        if (baseContext is Activity) {
                            return baseContext
                        }
                        context = baseContext
                        depth++
                    }

                    if (depth >= maxDepth) {
                        Logger2.warn("UnifyWebViewKeyboardDetector", "extractActivityFromWebView: reached max depth searching for Activity")
                    }
                }

                null
            } catch (e: Exception) {
                Logger2.error("UnifyWebViewKeyboardDetector", "extractActivityFromWebView: error extracting activity", e)
                null
            }
        }

        /**
         * Safely checks if WebView is visible and attached to window
         */
        fun isWebViewVisible(webView: WebView): Boolean {
            return try {
                // isShown requires this view and all its ancestors to be visible, and
                // isAttachedToWindow adds that the view is in a window.
                webView.isShown && webView.isAttachedToWindow
            } catch (e: Exception) {
                Logger2.error("UnifyWebViewKeyboardDetector", "isWebViewVisible: error checking visibility", e)
                false
            }
        }
    }
}

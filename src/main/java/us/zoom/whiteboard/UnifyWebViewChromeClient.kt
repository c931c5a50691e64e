/*
 * Routes WebView chrome events for a UnifyWebView to listeners held by a nullable session. Most
 * callbacks find listener instances by type through session.getInstancesOf, or use the error page
 * listener in session.webViewInfo, and fall back to WebChromeClient's default when nobody handles
 * the event; with no session they only do the default. Permission requests go first to the native
 * listener through resolvePermissionRequest, then to ChatCallback instances for whatever the
 * native side left unhandled. New windows are opened by asking the native layer for a registered
 * web view and handing its real WebView back through the transport message.
 */
package us.zoom.whiteboard

import android.net.Uri
import android.os.Message
import android.webkit.ConsoleMessage
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.belrozo.cmmlib.MemLogEx
import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.unify.webview.UnifyWebView
import us.zoom.unify.webview.UnifyWebViewUtil
import us.zoom.video_sdk.Logger2
import us.zoom.video_sdk.StringUtil

/**
 * UnifyWebView's internal implementation for WebChromeClient
 */
internal class UnifyWebViewChromeClient(val unifyWebView: UnifyWebView): WebChromeClient() {

    companion object {
        private const val TAG = "UnifyWebViewChromeClient"

        /**
         * Resolves permission request by consulting native side.
         *
         * @return Pair of (permissionHandled, unhandledResources)
         *   - first: Boolean - whether any permission was handled by native
         *   - second: Array<String>? - resources that were not handled by native
         */
        @Suppress("LogRecordUsage", "SwallowedException")
        @JvmStatic
        fun resolvePermissionRequest(
            request: PermissionRequest,
            errorPageListener: WebViewEventListener?
        ): Pair<Boolean, Array<String>?> {
            // Without a listener, the null second value tells onPermissionRequest to skip its pass
            // over unhandled resources.
            if (errorPageListener == null) {
                return Pair(false, null)
            }

            val result = mutableListOf<String>()
            var permissionHandled = false

            val mediaTypes = UnifyWebViewUtil.toMediaCaptureTypes(request.resources)
            // If no requested resource maps to a media capture type, the native side is not asked
            // and nothing counts as handled.
            if (mediaTypes.isEmpty()) {
                return Pair(permissionHandled, result.toTypedArray())
            }

            // Query native permission handler
            val permissionResults = try {
                // A missing origin is sent as an empty string; any exception is logged and treated
                // like an empty answer.
                errorPageListener.onPermissionRequested(request.origin?.toString() ?: "", *mediaTypes)
            } catch (ex: Exception) {
                Logger2.error(TAG, "Error calling native onPermissionRequested: ${ex.message}")
                null
            }

            if (permissionResults == null || permissionResults.permissionsList.isEmpty()) {
                return Pair(permissionHandled, result.toTypedArray())
            }

            // Process multiple permission results
            val grantPermissions = mutableListOf<String>()
            for (permissionResult in permissionResults.permissionsList) {
                // Only types 1 and 2 map to audio and video capture; other types are skipped
                // entirely, neither granted nor returned as unhandled.
                val webResName = when (permissionResult.permissionType) {
                    1 -> PermissionRequest.RESOURCE_AUDIO_CAPTURE
                    2 -> PermissionRequest.RESOURCE_VIDEO_CAPTURE
                    else -> ""
                }
                if (!StringUtil.isEmptyOrNull(webResName)) {
                    // A handled result marks the request handled even when its state is not 1, so
                    // a native denial still counts; unhandled results are returned for the caller
                    // to offer elsewhere. For example, audio handled with state 1 plus video not
                    // handled grants audio and returns true with video.
                    if (permissionResult.handled) {
                        permissionHandled = true
                        if (permissionResult.permissionState == 1) {
                            grantPermissions.add(webResName)
                            Logger2.debug(TAG, "Native Allowed: $webResName")
                        }
                    } else {
                        result.add(webResName)
                    }
                }
            }

            // Grant all allowed permissions at once
            if (grantPermissions.isNotEmpty()) {
                request.grant(grantPermissions.toTypedArray())
            }

            return Pair(permissionHandled, result.toTypedArray())
        }
    }

    var session: UnifyWebViewController? = null

    /**
     * Invoked when a web page was closed
     */
    @Suppress("LogRecordUsage")
    override fun onCloseWindow(window: WebView?) {
        super.onCloseWindow(window)

        val webViewId = session?.webViewInfo?.getWebViewId() ?: ""
        Logger2.info(TAG, "onCloseWindow uuid=$webViewId")
        MemLogEx.memlog("2Mhkz8r90mc", 1001, 2, "UnifyWebView v2 close window webViewId=", webViewId)

        // Every CloseWindowListener in the session is told, after the default handling and
        // logging.
        session?.getInstancesOf(CloseWindowListener::class.java)?.forEach {
            it.onCloseWindow()
        }
    }

    @Suppress("LogRecordUsage")
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // The console message is consumed only when the error page listener reports it handled;
        // otherwise the default result is returned.
        val handled = session?.webViewInfo?.errorPageListener?.onReceiveImportantJSConsoleLog(consoleMessage) ?: false
        return if (handled) {
            true
        } else {
            super.onConsoleMessage(consoleMessage)
        }
    }

    /**
     * Invoked when a web page was created
     */
    @Suppress("LocalVariableName", "LogRecordUsage")
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        // The native layer is asked for a target web view using the app type and instance name
        // from the saved init config, defaulting to 0 and an empty name when absent.
        val webViewId = unifyWebView.nativeImpl?.onWindowOpenRequested(
            ZmHybridProtos.OpenUrlWithNewWindowParam.newBuilder()
                .setModuleType(session?.webViewInfo?.getSavedInitConfig()?.appType ?: 0)
                .setInstName(session?.webViewInfo?.getSavedInitConfig()?.instName ?: "")
                .build()
        )

        val source = session?.webViewInfo?.getWebViewId() ?: ""
        if (webViewId == null) {
            Logger2.error(TAG, "onCreateWindow failed, requested failed with an invalid target ID, source=$source")
            MemLogEx.memlog("2Mhkz8r90ma", 1001, 4, "UnifyWebView v2 create window failed source=", source)
            return false
        }

        // The returned ID must be registered in WebViewRegistry.DEFAULT, or no window is created.
        val webView = WebViewRegistry.DEFAULT.webViews[webViewId] ?: return false
        MemLogEx.memlog("2Mhkz8r90mb", 1001, 2, "UnifyWebView v2 create window success webViewId=", webViewId, " source=", source)

        // resultMsg must be non-null and carry a WebViewTransport here; the real WebView is set on
        // it before sendToTarget so the new window is bound to that view.
        val transport = resultMsg!!.obj as WebView.WebViewTransport
        transport.webView = webView.realWebView
        resultMsg.sendToTarget()
        return true
    }

    /**
     * Invoked when a web page needs to resolve a PermissionRequest
     */
    @Suppress("LogRecordUsage")
    override fun onPermissionRequest(request: PermissionRequest?) {
        Logger2.info(TAG, "onPermissionRequest, resources=${request?.resources}")
        if (request == null) {
            return
        }

        var permissionHandled = false
        val (handled, unhandledResources) = resolvePermissionRequest(
            request,
            session?.webViewInfo?.errorPageListener
        )

        permissionHandled = permissionHandled || handled

        // Log permission request
        if (!handled) {
            // When native handled nothing, every ChatCallback gets the whole request, and the mere
            // presence of any callback counts as handling it.
            val instances = session?.getInstancesOf(ChatCallback::class.java) ?: emptyList()
            logPermissionResources(request.resources, instances)
            instances.forEach { chatCallback ->
                chatCallback.onPermissionRequest(request)
            }
            permissionHandled = permissionHandled || instances.isNotEmpty()
        }

        // Grant permissions after listener callback
        if (unhandledResources != null && unhandledResources.isNotEmpty()) {
            // Resources that native left unhandled are granted when any ChatCallback's
            // filterOnUriPermissionRequest accepts them.
            val instances = session?.getInstancesOf(ChatCallback::class.java) ?: emptyList()
            logPermissionResources(unhandledResources, instances)
            val pendingGrant = mutableListOf<String>()
            if (unhandledResources.isNotEmpty()) {
                unhandledResources.forEach { permissionInUriArray ->
                    instances.forEach { chatCallback ->
                        if (chatCallback.filterOnUriPermissionRequest(permissionInUriArray)) {
                            pendingGrant.add(permissionInUriArray)
                        }
                    }
                }
            }

            if (pendingGrant.isNotEmpty()) {
                request.grant(pendingGrant.toTypedArray())
            }
            permissionHandled = permissionHandled || pendingGrant.isNotEmpty()
        }
        // The default handling, which denies the request, runs only when neither native nor any
        // callback handled it.
        if (!handled && !permissionHandled) {
            super.onPermissionRequest(request)
        }
    }

    @Suppress("UnsafeCallOnNullableType", "LogRecordUsage")
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)

        // Every progress update, whatever its value, calls notifyReady on each StartupListener.
        session?.getInstancesOf(StartupListener::class.java)?.forEach {
            it.notifyReady()
        }
    }

    /**
     * Invoked when a web page title was changed
     */
    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)

        // Each title change calls onDetach on every AttachListener.
        session?.getInstancesOf(AttachListener::class.java)?.forEach {
            it.onDetach()
        }
    }

    @Suppress("LogRecordUsage")
    override fun onShowFileChooser(
        view: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        Logger2.info(TAG, "onShowFileChooser, fileChooserParams=$fileChooserParams")
        // When any WbSelectable is selected, the file request is answered with null at once and
        // true is returned; otherwise the default decides.
        var handled = false

        session?.let { onBrowserCallback ->
            onBrowserCallback.getInstancesOf(WbSelectable::class.java).takeIf {
                it.isNotEmpty()
            }?.let { instances ->
                for (selectable in instances) {
                    if (selectable.isSelected) {
                        filePathCallback.onReceiveValue(null)
                        handled = true
                        break
                    }
                }
            }
        }

        val webViewId = session?.webViewInfo?.getWebViewId() ?: ""
        MemLogEx.memlog("2Mhkz8r90me", 1001, 2, "UnifyWebView v2 file chooser handled=", handled, " webViewId=", webViewId)

        return if (handled) {
            true
        } else {
            super.onShowFileChooser(view, filePathCallback, fileChooserParams)
        }
    }

    /**
     * Logs permission request results for debugging/telemetry.
     */
    @Suppress("LogRecordUsage")
    fun logPermissionResources(resources: Array<String>?, instances: List<ChatCallback>) {
        // The handled flag logged here only reflects whether any ChatCallback exists, not what
        // native decided.
        val webViewId = session?.webViewInfo?.getWebViewId() ?: ""
        MemLogEx.memlog(
            "2Mhkz8r90md", 1001, 2,
            "UnifyWebView v2 permission request resources=", resources?.joinToString(",") ?: "",
            " handled=", instances.isNotEmpty(),
            " webViewId=", webViewId
        )
    }
}

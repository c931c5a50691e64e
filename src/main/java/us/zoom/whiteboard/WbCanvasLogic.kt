/*
 * Drives the whiteboard canvas web view for ZMWbCanvasFragmentKt. loadUrl builds a navigate
 * request from the current API model's URL, adds extra headers, and hands it to the unite view
 * model; when asked to check, it skips a repeat of the same URL within one second. onCreateView
 * wires view-model observers, and onDestroyView dismisses the popup and removes the messages
 * observer registered there. The nested web client turns error-page URLs into a load-fail UI with
 * a retry action. The permission callback resumes a pending file save once the file permission is
 * granted.
 */
package us.zoom.whiteboard

import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import java.util.regex.Pattern
import kotlinx.coroutines.launch
import us.zoom.component.features.webwhiteboard.ui.canvas.ZMWbCanvasFragmentKt
import us.zoom.hybrid.protos.ZmHybridProtos
import us.zoom.libtools.utils.ZmDeviceUtils
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.video_sdk.DataObserver
import us.zoom.video_sdk.Logger2
import us.zoom.video_sdk.StringUtil

class WbCanvasLogic(fragment: ZMWbCanvasFragmentKt) :
    BaseWhiteboardWebView<ZMWbCanvasFragmentKt>(fragment, WbCanvasUi(fragment)) {
    /**
     * Holds the messages observer registered in onCreateView so onDestroyView can remove that same
     * instance; stays null if no provider was available.
     */
    var hostObserver: DataObserver<Pair<Int, JsResponse>>? = null

    /**
     * System.nanoTime of the last completed loadUrl, 0 before the first one; used only by the
     * one-second repeat check.
     */
    var lastLoadTime: Long = 0L

    init {
        WhiteboardFilePicker.registerPdfPicker(fragment)
    }

    override fun getUniteName(): String = "WbCanvas"

    fun loadUrl(needCheckNewUrl: Boolean) {
        // Without a usable WebView the call does nothing, and lastLoadTime is left unchanged.
        val webView = safeWebViewWrapper.getSafeWebView() ?: return
        val url = WbViewModels.currentWbApiModel.api?.url
        val sessionId = WbViewModels.currentWbApiModel.api?.getInstanceId(2)
        if (StringUtil.isEmptyOrNull(url)) {
            Logger2.error("ZMWbCanvasLogic", "try loadurl, but it is empty")
            return
        }

        // A load is skipped only when the check is requested, the URL equals originUrl and under
        // 1_000_000_000 ns (one second) have passed; e.g. two loadUrl(true) calls 300 ms apart
        // with one URL load once.
        if (needCheckNewUrl && StringUtil.isSameString(originUrl, url) && System.nanoTime() - lastLoadTime < 1000_000_000L) {
            Logger2.error("ZMWbCanvasLogic", "have the same url, ignore to loadurl, url = $url")
            return
        }

        // The web view id is recorded on the API model before the navigate request is built and
        // sent.
        WbViewModels.currentWbApiModel.api?.setWebviewId(getWebviewId())
        val afterLoadUrlNavigateParam = ZmHybridProtos.NavigateParam.newBuilder().apply {
            this.url = url
            headers = ZmHybridProtos.HttpsHeaders.newBuilder().apply {
                putHeaders("is-native-inmeeting", "true")
                // The instance-id header is sent only when the API model returned an id.
                if (sessionId != null) {
                    putHeaders("web-view-instance-id", sessionId)
                }
                // Tablets send an empty deviceName; other devices send "Mobile".
                val deviceName = if (ZmDeviceUtils.isTabletNew()) "" else "Mobile"
                putHeaders("deviceName", deviceName)
                WbViewModels.currentWbApiModel.api
                putHeaders("clusterName", StringUtil.safeString(null))
            }.build()
        }.build()
        wbMemlog(
            "loadUrl webView=%s, mMeetWebWbType=%s url=%s instanceId=%s",
            webView.toString(),
            2,
            url,
            sessionId
        )
        // originUrl is updated before navigating so the repeat check and the load-fail log see
        // this URL.
        originUrl = url
        setLanguageCookie(url)
        getUniteViewModel().navigate(afterLoadUrlNavigateParam)
        Logger2.info("ZMWbCanvasLogic", " hideLoadFailUI")
        (mUi as WbCanvasUi).hideLoadFailUI()
        // The timestamp is set last, so any early return leaves the previous one-second window in
        // place.
        lastLoadTime = System.nanoTime()
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger2.info("ZMWbCanvasLogic", "ZMWbCanvasLogic_onCreateView this=%s ", this.toString())
        val contentView = super.onCreateView(inflater, container, savedInstanceState)
        // Observers are registered only when mProvider is set; otherwise hostObserver stays null
        // and onDestroyView removes nothing.
        mProvider?.let { provider ->
            val viewModel = provider.get(WebWbViewModel::class.java)

            // 监听各种flag
            hostObserver = viewModel.messages.observeForeverTracked(mHandlePostJs)

            viewModel.apply {
                // These three observe with the attached fragment as owner, unlike messages; the !!
                // throws if no fragment is attached.
                dataMessages.observe(mAttachedFragment!!, ExportFileObserver(this@WbCanvasLogic))
                loadingFlags.observe(mAttachedFragment!!, WbShowObserver((this@WbCanvasLogic)))
                enabledFlags.observe(mAttachedFragment!!, WbLoadingObserver(this@WbCanvasLogic))
            }
        }
        val activity = mAttachedFragment?.activity
        if (activity is ZMActivity) {
            if (ZmDeviceUtils.isTabletNew(activity)) {
                activity.edgeToEdgeEnabled = true
            } else {
                activity.edgeToEdgeEnabled = true
            }
            activity.lifecycle.addObserver(WbActivityLifecycleObserver())
        }
        WbViewModels.currentWbApiModel.api
        WbViewModels.currentWbApiModel.isApiReady
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger2.info("ZMWbCanvasLogic", "ZMWbCanvasLogic_onDestroyView this=%s ", this.toString())
        WbViewModels.currentWbApiModel.api
        // Clearing the shared picker makes a later permission result skip the save.
        WhiteboardFilePicker.picker = null
        // 关闭弹窗
        val canvasUi = mUi as WbCanvasUi
        val popupWindow = canvasUi.popupWindow
        if (popupWindow != null) {
            popupWindow.dismiss()
            canvasUi.popupWindow = null
        }
        WbViewModels.currentWbApiModel.api
        val apiModel = WbViewModels.currentWbApiModel
        mAttachedFragment?.activity
        apiModel.api

        // 移除 messages 上的 observer
        mProvider?.get(WebWbViewModel::class.java)?.let { hostViewModel ->
            hostObserver?.let { observer ->
                hostViewModel.messages.removeObserver(observer)
            }
        }
    }

    override val wbType: Int
        get() = 2

    override val tag: String
        get() = "ZMWbCanvasLogic"

    override fun getNewWebClient(): BaseWebClient = WbCanvasWebClient(this, mUi)

    override fun executeBusinessForNavigate() {
        super.executeBusinessForNavigate()
        // Passing false bypasses the repeat check, so this navigation always reloads.
        loadUrl(false)
        WbViewModels.currentWbApiModel.api
    }

    override fun showLoadFailUI(errorCode: String?) {
        Logger2.error(
            "ZMWbCanvasLogic",
            " showLoadFailUI originUrl=%s,errorType=%s", originUrl, errorCode
        )
        // The retry action is offered only when the API model has a non-empty retry URL, and
        // clicking it retries with that URL.
        val errorHelperText = WbViewModels.currentWbApiModel.api?.getRetryUrl()
        (mUi as WbCanvasUi).showLoadFailUI(!StringUtil.isEmptyOrNull(errorHelperText), errorCode) {
            wbMemlog("load fail, click retry")
            WbViewModels.currentWbApiModel.api?.retry(errorHelperText)
        }
    }

    // 响应系统权限请求的回调,被调用
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>?,
        grantResults: IntArray?
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger2.info("ZMWbCanvasLogic", "onRequestPermissionsResult requestCode=$requestCode")

        // Acts only for request code 4113 and a picker that is not already pending; return@picker
        // leaves this whole block.
        WhiteboardFilePicker.picker?.run picker@{
            if (!this.pending && requestCode == 4113) {
                val filePermissions =
                    if (PermissionUtils.AccessType.WRITE == PermissionUtils.AccessType.READ) {
                        PermissionUtils.readPermissions
                    } else {
                        PermissionUtils.writePermissions
                    }
                // Only the first entry of the chosen permission list is matched; i walks
                // permissions and grantResults in step, so with [X, Y] and [GRANTED, DENIED] only
                // X counts.
                filePermissions.getOrNull(0)?.run {
                    var i = 0
                    permissions?.forEach { p ->
                        val result = grantResults?.getOrNull(i++)
                        if (p == this && result != null && result == PackageManager.PERMISSION_GRANTED) {
                            // 授权成功时继续保存
                            val fragment = getFragment()
                            val activity = fragment?.activity ?: return@picker
                            // The save runs in the fragment's lifecycleScope, so it is cancelled
                            // with the fragment's lifecycle.
                            fragment.lifecycleScope.launch { SaveFileCoroutine(activity, this@picker).run() }
                        }
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        (mUi as WbCanvasUi).resetPadding()
    }

    class WbCanvasWebClient(logic: WbCanvasLogic, ui: PageView?) :
        BaseWhiteboardWebView.WhiteboardWebClient(logic, ui) {
        /**
         * Returns true, blocking the load, when there is no activity or the URL is empty; ordinary
         * URLs return false and load normally.
         */
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val activity = logic?.getFragment()?.activity
            val url = request.url.toString()
            if (activity != null && !StringUtil.isEmptyOrNull(url)) {
                val logic = logic
                if (logic is WbCanvasLogic) {
                    if (url.contains("/wb/client/error")) {
                        // The lookbehind captures everything after "code=", and the split keeps
                        // the part before the first "&"; e.g. "...error?code=E12&lang=en" gives
                        // "E12". A missing or empty code becomes 30003.
                        val pattern = Pattern.compile("(?<=code=)(.*)")
                        val matcher = pattern.matcher(url)
                        var code: String
                        if (matcher.find()) {
                            val s = matcher.group(1)
                            code =
                                if (s != null && !s.isEmpty()) s.split("&".toRegex())
                                    .dropLastWhile { it.isEmpty() }.toTypedArray()[0] else "30003"
                        } else {
                            // 使用一个默认的错误码
                            code = "30003"
                        }
                        logic.wbMemlog("loadErrorUrl mMeetWebWbType=%s, url=%s errorCode=%s", 2, url, code)
                        logic.handleLoadFail(code)
                        // Returning true stops the WebView from loading the error page itself.
                        return true
                    }
                }
                return false
            }
            return true
        }
    }
}

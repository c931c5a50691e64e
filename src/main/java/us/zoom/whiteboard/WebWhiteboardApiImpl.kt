/*
 * Implements NativeApi by forwarding whiteboard calls between the web view side, the native
 * ZmWebWbNative layer and the SDK internal helper. Incoming web view traffic is routed by web view
 * id to one of two native handles held by JsProducer. When that handle is 0, the traffic is
 * dropped with an error log. State changes reported by native code go to the WbManager view model
 * once it is initialized, and are queued in cachedSourceInfos until then. Feature checks read
 * ToggleState from ServiceRegistry, and the last document id is read from WbManager's urlHolder,
 * which WhiteboardStateObserver writes.
 */
package us.zoom.whiteboard

import androidx.fragment.app.Fragment
import java.util.Locale
import us.zoom.component.sdk.meetingsdk.jni.webwhiteboard.ZmWebWbNative
import us.zoom.internal.IZoomVideoSDK
import us.zoom.internal.IZoomVideoSDKInternalHelper
import us.zoom.internal.event.SDKWhiteboardWebView
import us.zoom.video_sdk.DefaultLocales
import us.zoom.video_sdk.Logger2
import us.zoom.video_sdk.StringUtil

class WebWhiteboardApiImpl : NativeApi {
    override fun attachFragment(fragment: Fragment) {
    }

    override fun openDashBoard() {
        Logger2.info("ZmWebWbAPI", "openDashBoard")
        ZmWebWbNative.getInstance().openDashBoard()
    }

    override fun isPresentingWhiteboard(): Boolean {
        Logger2.info("ZmWebWbAPI", "isPresentingWhiteboard")
        ZmWebWbNative.getInstance()
        val isPresentingWhiteboard =
            IZoomVideoSDKInternalHelper.isPresentingWhiteboard(IZoomVideoSDK.getInternalHelper())
        Logger2.info(
            "ZmWebWbAPI",
            "isPresentingWhiteboard, result=$isPresentingWhiteboard"
        )
        return isPresentingWhiteboard
    }


    override fun hideBackClassicWBTip() {
        Logger2.info("ZmWebWbAPI", "hideBackClassicWBTip")
        ZmWebWbNative.getInstance().hideBackClassicWBTip()
    }

    /**
     * False when no ToggleState is registered; otherwise whatever its isVisible reports.
     */
    override fun isWhiteboardVisible(): Boolean {
        val isWhiteboardReady: Boolean
        SingletonManager.getInstance()
        val toggleState = ServiceRegistry.get(ToggleState::class.java)
        isWhiteboardReady = (toggleState != null
                && toggleState.isVisible())
        return isWhiteboardReady
    }

    /**
     * Builds the locale tag for the whiteboard page from the language of the device default
     * locale. Unlisted languages and an empty language fall back to en-US.
     */
    override fun getWhiteboardLocale(): String {
        val defaultLocale = DefaultLocales.getLocalDefault()
        val language = defaultLocale.language
        val languageCode: String
        languageCode = if (!StringUtil.isEmpty(language)) {
            // Trimmed and lowercased so that a value such as " DE" still matches the table below.
            language.trim { it <= ' ' }.lowercase(Locale.getDefault())
        } else {
            ""
        }
        val whiteboardLocaleTag: String
        // Java locales can report Indonesian with the legacy code "in", which is why "in" maps to
        // id-ID.
        whiteboardLocaleTag = when (languageCode) {
            "de" -> "de-DE"
            "fr" -> "fr-FR"
            "ko" -> "ko-KO"
            "ru" -> "ru-RU"
            "tr" -> "tr-TR"
            "vi" -> "vi-VN"
            "zh" -> {
                // Only a CN country gives zh-CN. Any other country, including an empty one, gives
                // zh-TW; for example, zh_HK gives zh-TW.
                val country = defaultLocale.country
                if ("cn" != country.lowercase(Locale.getDefault())) {
                    "zh-TW"
                } else {
                    "zh-CN"
                }
            }

            "es" -> "es-ES"
            "in" -> "id-ID"
            "ja" -> "jp-JP"
            "pt" -> "pt-PT"
            "pl" -> "pl-PL"
            "nl" -> "nl-NL"
            "it" -> "it-IT"
            else -> "en-US"
        }
        return whiteboardLocaleTag
    }

    override fun setWebviewId(webviewId: String) {
        SDKWhiteboardWebView.getInstance().setWebviewId(webviewId)
    }

    override fun showCloudWhiteboardUI(show: Boolean) {
        Logger2.info(
            "MeetingWebWbContainerSink",
            "showCloudWhiteboardUI"
        )
        val manager = WbManager.getInstance()
        // Before WbManager is initialized, the show value is dropped rather than cached as
        // notifyWebWBStateChanged does.
        val webViewModel = if (!manager.initialized) null else manager.viewModel
        if (webViewModel != null) {
            webViewModel.loadingFlags.value = show
        }
    }

    override fun handleMessage(msg: String) {
    }

    override fun notifyWebWBStateChanged(code: Int, label: String?, userId: Long) {
        Logger2.info(
            "MeetingWebWbContainerSink",
            "notifyWebWBStateChanged state=%s,id=%s,userId=%s",
            code,
            label,
            userId
        )
        val manager = WbManager.getInstance()
        // States only go to the view model once it is ready; until then they are cached
        val webViewModel = if (!manager.initialized) null else manager.viewModel
        if (webViewModel != null) {
            webViewModel.sourceInfo.value = TimedKey(code, label, userId)
        } else {
            val cacheManager = WbManager.getInstance()
            cacheManager.cachedSourceInfos.add(TimedKey(code, label, userId))
            Logger2.info(
                "MeetingWebWbMgr",
                "cacheSourceInfo state=%d, id=%s, userId=%d, listSize=%d",
                code,
                label,
                userId,
                cacheManager.cachedSourceInfos.size
            )
        }
        // && binds tighter than ||, so codes 0, 2 and 3 refresh only with a non-empty label, while
        // code 9 always refreshes. For example, code 2 with label "" does nothing, and code 9 with
        // a null label refreshes.
        if ((code == 0 || code == 2 || code == 3)
            && !StringUtil.isEmpty(label)
            || code == 9
        ) {
            // The refresh runs whether the state went to the view model or into the cache.
            WbViewModels.getInstance().getSink().value.refresh()
        }
    }

    /**
     * Same ToggleState lookup as isWhiteboardVisible, reading isEnabled instead; false when none
     * is registered.
     */
    override fun isWhiteboardEnabled(): Boolean {
        SingletonManager.getInstance()
        val toggleState = ServiceRegistry.get(ToggleState::class.java)
        return toggleState != null
                && toggleState.isEnabled()
    }

    /**
     * Web view id 1 maps to handleOne and 2 to handleTwo. Any other id leaves the handle at 0, and
     * a 0 handle drops the data after logging, just as an unset handle does.
     */
    override fun onBinaryData(webviewId: Int, header: String, pixels: IntArray) {
        val producer = JsProducer.getInstance()
        var nativeHandle: Long = 0
        if (webviewId == 1) {
            nativeHandle = producer.handleOne
        } else if (webviewId == 2) {
            nativeHandle = producer.handleTwo
        }
        if (nativeHandle == 0L) {
            Logger2.error(
                "ZmWebWbAPI",
                "onBinaryData, nativeHandle is null"
            )
            return
        }
        ZmWebWbNative.getInstance().onBinaryData(nativeHandle, header, pixels)
    }

    /**
     * Same id-to-handle routing and zero-handle drop as onBinaryData, forwarding the JS message
     * instead.
     */
    override fun onRecvJSMessage(webviewId: Int, msg: String?) {
        val producer = JsProducer.getInstance()
        var nativeHandle: Long = 0
        if (webviewId == 1) {
            nativeHandle = producer.handleOne
        } else if (webviewId == 2) {
            nativeHandle = producer.handleTwo
        }
        if (nativeHandle == 0L) {
            Logger2.error(
                "ZmWebWbAPI",
                "onBinaryData, nativeHandle is null"
            )
            return
        }
        ZmWebWbNative.getInstance().onRecvJSMessage(nativeHandle, msg)
    }

    override fun onUrlLoadFinish(url: String?, success: Boolean, webviewId: Int) {
        val producer = JsProducer.getInstance()
        var nativeHandle: Long = 0
        if (webviewId == 1) {
            nativeHandle = producer.handleOne
        } else if (webviewId == 2) {
            nativeHandle = producer.handleTwo
        }
        // This is logged before the handle check, so a failed lookup still records the url and the
        // load result.
        Logger2.info(
            "ZmWebWbAPI",
            "onUrlLoadFinish, nativeHandle=%s, url=%s succ=%s",
            nativeHandle,
            url,
            success
        )
        if (nativeHandle == 0L) {
            Logger2.error(
                "ZmWebWbAPI",
                "onUrlLoadFinish, nativeHandle is null"
            )
            return
        }
        // The customized feature update runs before native is told that the load finished, and it
        // is skipped when the handle is 0.
        IZoomVideoSDKInternalHelper.updateWhiteBoardCustomizedFeature(IZoomVideoSDK.getInternalHelper())
        ZmWebWbNative.getInstance().onUrlLoadFinish(nativeHandle, url, success)
    }

    override fun getUrl(): String? {
        ZmWebWbNative.getInstance()
        val loadUrl =
            SDKWhiteboardWebView.getInstance().url
        Logger2.info("ZmWebWbAPI", "getUrl, result=$loadUrl")
        return loadUrl
    }

    override fun getInstanceId(index: Int): String? {
        val instanceId =
            ZmWebWbNative.getInstance().getInstanceId(index)
        Logger2.info(
            "ZmWebWbAPI",
            "getInstanceIdImpl, result=$instanceId"
        )
        return instanceId
    }

    /**
     * Returns the doc id that WhiteboardStateObserver last stored in urlHolder, or null when
     * WbManager has no holder.
     */
    override fun getLastDocId(): String? {
        val lastDocId: String?
        val holder = WbManager.getInstance()
            .urlHolder
        if (holder != null) {
            lastDocId = holder.url
            Logger2.info(
                "MeetingWebWbUtils",
                "getLastDocId id=%s",
                lastDocId
            )
            return lastDocId
        }
        return null
    }

    override fun shareExistedWhiteboard() {
        Logger2.info(
            "ZmWebWbAPI",
            "shareExistedWhiteboard"
        )
        ZmWebWbNative.getInstance()
    }

    override fun openCanvas(docId: String?) {
        Logger2.info(
            "ZmWebWbAPI",
            "openCanvas, docId=$docId"
        )
        ZmWebWbNative.getInstance()
        // docId is passed through unchanged, null included.
        IZoomVideoSDKInternalHelper.openCanvas(
            docId,
            IZoomVideoSDK.getInternalHelper()
        )
    }
}

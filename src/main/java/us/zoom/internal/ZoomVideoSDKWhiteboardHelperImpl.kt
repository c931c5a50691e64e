/*
 * Implements the SDK whiteboard helper interface. The share, stop and export queries pass through
 * to the native whiteboard helper, while subscribe and unsubscribe attach and detach the canvas
 * fragment through WBHelper. Each instance registers a session listener that builds the whiteboard
 * stack on session join, tears it down on leave, rebuilds it on error 2007, and tracks the
 * presenting user. init and unInit are gated by WbManager.initialized, so repeated joins or leaves
 * do not set up or release the layers twice. The presenter lives in the companion, so all
 * instances share it.
 */
package us.zoom.internal

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.cancelChildren
import us.zoom.internal.event.SDKWhiteboardWebView
import us.zoom.sdk.ZoomVideoSDK
import us.zoom.sdk.ZoomVideoSDKExportFormat
import us.zoom.sdk.ZoomVideoSDKUser
import us.zoom.sdk.ZoomVideoSDKUserHelper
import us.zoom.sdk.ZoomVideoSDKWhiteboardHelper
import us.zoom.sdk.ZoomVideoSDKWhiteboardStatus
import us.zoom.video_sdk.Logger2
import us.zoom.whiteboard.AppContextHolder
import us.zoom.whiteboard.PListDependencyManager
import us.zoom.whiteboard.ServiceRegistry
import us.zoom.whiteboard.ToggleState
import us.zoom.whiteboard.WbManager
import us.zoom.whiteboard.WebWbCallback
import us.zoom.whiteboard.WebWbEventSink
import us.zoom.whiteboard.WebWbSinkUseCase
import us.zoom.whiteboard.WebWhiteboardManager
import us.zoom.whiteboard.WhiteboardServices
import us.zoom.whiteboard.WhiteboardToggleState

class ZoomVideoSDKWhiteboardHelperImpl : ZoomVideoSDKWhiteboardHelper {

    private companion object {
        /**
         * Set when a user's whiteboard status becomes Started, and cleared when that user leaves,
         * when the share stops, and in unInit.
         */
        private var mPresenter: ZoomVideoSDKUser? = null
        /**
         * The web view is initialized on every call, but everything after the initialized check
         * runs only until the manager has been set up once.
         */
        private fun init() {
            SDKWhiteboardWebView.getInstance().initialize()
            val wbManager = WbManager.getInstance()
            Logger2.e("MeetingWebWbMgr", "wbInitialize,isInitialized = ${wbManager.initialized}")
            if (wbManager.initialized) {
                return
            }
            AppContextHolder.context = SDKApplication.getInstance()
            wbManager.initialized = true
            val dependencyMgr = PListDependencyManager()
            wbManager.dependencyMgr = dependencyMgr
            Logger2.i("ZmPListDependencyMgr", "initialize called")
            // Each nested flag lets its own layer, the dependency manager and the web whiteboard
            // manager, set up at most once.
            if (!dependencyMgr.initialized) {
                WebWhiteboardManager.context = SDKApplication.getInstance()
                val api = dependencyMgr.api
                Logger2.i("ZmWebWbMgr", "registerAPI called")
                WebWhiteboardManager.api = api
                ServiceRegistry.register(ToggleState::class.java, WhiteboardToggleState)
                if (!WebWhiteboardManager.initialized) {
                    Logger2.i("ZmWebWbMgr", "initialize called")
                    val pageController = WebWhiteboardManager.services.pageController.value
                    Logger2.e("ZmWebWbPageController", "initialize")
                    // The page controller registers itself as an active sink; unInit removes the
                    // same entry.
                    pageController.sinkRegistry.activeSinks.add(pageController)
                    WebWhiteboardManager.initialized = true
                }
                val bridge = if (WebWhiteboardManager.initialized) {
                    WebWhiteboardManager.services.bridge.value
                } else {
                    null
                }
                if (bridge != null) {
                    dependencyMgr.callback = WebWbCallback(bridge)
                }
                val callback = dependencyMgr.callback
                if (callback != null) {
                    Logger2.i("ZmWebWbCallback", "startListening")
                    // The callback's SDK listener is added here and removed in unInit, so the two
                    // must stay paired.
                    ZoomVideoSDK.getInstance().addListener(callback.sdkListener)
                }
                dependencyMgr.initialized = true
            }
            wbManager.sinkUseCase = WebWhiteboardManager.services.handler
            wbManager.initialized = true
        }

        /**
         * removeObserve runs before the initialized flag is cleared, because it tears down the
         * view model and proxy only while WbManager.initialized is still true.
         */
        private fun unInit() {
            SDKWhiteboardWebView.getInstance().unInit()
            WBHelper.removeObserve()
            val wbManager = WbManager.getInstance()
            Logger2.e("MeetingWebWbMgr", "wbUnInitialize")
            if (wbManager.initialized) {
                wbManager.sinkUseCase = null
                wbManager.initialized = false
                // The non-null assertion relies on init always assigning dependencyMgr before the
                // flag can be true; without it this throws a NullPointerException.
                val dependencyMgr = wbManager.dependencyMgr!!
                Logger2.i("ZmPListDependencyMgr", "release called")
                if (dependencyMgr.initialized) {
                    val callback = dependencyMgr.callback
                    if (callback != null) {
                        Logger2.i("ZmWebWbCallback", "stopListening")
                        ZoomVideoSDK.getInstance().removeListener(callback.sdkListener)
                    }
                    dependencyMgr.callback = null
                    if (WebWhiteboardManager.initialized) {
                        Logger2.i("ZmWebWbMgr", "release called")
                        // cancelChildren stops running jobs but keeps the scope's own job. The
                        // services object is then replaced so that the next init starts from a
                        // fresh WhiteboardServices.
                        WebWhiteboardManager.services.scope.value.coroutineContext.cancelChildren()
                        val pageController = WebWhiteboardManager.services.pageController.value
                        Logger2.e("ZmWebWbPageController", "unInitialize")
                        pageController.sinkRegistry.activeSinks.remove(pageController)
                        WebWhiteboardManager.services = WhiteboardServices()
                        WebWhiteboardManager.initialized = false
                    }
                    dependencyMgr.initialized = false
                }
                val eventSink = WebWbEventSink.getInstance()
                Logger2.e("MeetingWebWbEventSink", "clearNativeHandle")
                eventSink.nativeHandle = 0L
                eventSink.nativeSinkHandle = 0L
            }
            // The presenter is cleared whether or not the manager was initialized.
            mPresenter = null
        }
    }

    init {
        // Every constructed instance adds its own listener to the SDK.
        ZoomVideoSDK.getInstance().addListener(object : SimpleZoomVideoSDKDelegate() {
            override fun onError(errorcode: Int) {
                // This code triggers a full teardown followed by a fresh init, in that order, so
                // the init guards see a cleared state.
                if (errorcode == 2007) {
                    unInit()
                    init()
                }
            }

            // The whiteboard starts with the session, as it ends with it.
            override fun onSessionJoin() {
                init()
            }

            override fun onSessionLeave() {
                unInit()
            }

            override fun onUserLeave(userHelper: ZoomVideoSDKUserHelper, users: MutableList<ZoomVideoSDKUser>) {
                if (mPresenter != null) {
                    // Only the presenter's departure detaches the whiteboard; other users leaving
                    // are ignored.
                    if (users.contains(mPresenter)) {
                        mPresenter = null
                        WBHelper.removeObserve()
                    }
                }
            }

            override fun onUserWhiteboardShareStatusChanged(
                zoomVideoSDKUser: ZoomVideoSDKUser?,
                zoomVideoSdkWhiteboardHelper: ZoomVideoSDKWhiteboardHelper?,
            ) {
                // Any user reaching Started becomes the presenter. A null user or any other
                // status, from any user, clears the presenter and detaches.
                if (zoomVideoSDKUser != null &&
                    zoomVideoSDKUser.whiteboardStatus == ZoomVideoSDKWhiteboardStatus.WhiteboardStatus_Started
                ) {
                    mPresenter = zoomVideoSDKUser
                } else {
                    mPresenter = null
                    WBHelper.removeObserve()
                }
            }
        })
    }

    override fun canStartShareWhiteboard(): Boolean {
        return IZoomVideoSDKWhiteboardHelper.canStartShareWhiteboard(IZoomVideoSDK.getWhiteboardHelper())
    }

    override fun canStopShareWhiteboard(): Boolean {
        return IZoomVideoSDKWhiteboardHelper.canStopShareWhiteboard(IZoomVideoSDK.getWhiteboardHelper())
    }

    override fun exportWhiteboard(whiteboardExportFormat: ZoomVideoSDKExportFormat?): Int {
        // The enum's ordinal is passed to the native side, so reordering the enum changes the
        // value sent. A null format throws at the non-null assertion.
        return IZoomVideoSDKWhiteboardHelper.exportWhiteboard(whiteboardExportFormat!!.ordinal, IZoomVideoSDK.getWhiteboardHelper())
    }

    override fun isOtherSharingWhiteboard(): Boolean {
        return IZoomVideoSDKWhiteboardHelper.isOtherSharingWhiteboard(IZoomVideoSDK.getWhiteboardHelper())
    }

    override fun startShareWhiteboard(): Int {
        return IZoomVideoSDKWhiteboardHelper.startShareWhiteboard(IZoomVideoSDK.getWhiteboardHelper())
    }

    override fun stopShareWhiteboard(): Int {
        return IZoomVideoSDKWhiteboardHelper.stopShareWhiteboard(IZoomVideoSDK.getWhiteboardHelper())
    }

    override fun subscribeWhiteboard(activity: FragmentActivity?, container: ViewGroup?): Int {
        val session = ZoomVideoSDK.getInstance().session
        val mySelf = session?.mySelf
        // The conditions are checked in order: no session gives 3, a session without mySelf gives
        // 2, someone else sharing or the local user having started gives the result of
        // addWhiteboardFragment (0, or 7 for a bad activity or container), and anything else gives
        // 1.
        val errorType = when {
            session == null -> 3
            mySelf == null -> 2
            isOtherSharingWhiteboard() ||
                mySelf.whiteboardStatus == ZoomVideoSDKWhiteboardStatus.WhiteboardStatus_Started ->
                WBHelper.addWhiteboardFragment(activity, container)
            else -> 1
        }
        // Every outcome, including the error codes, is recorded before it is returned.
        RTCConfVBHelper.trackingVSDKInteractEvent("ZoomVideoSDKWhiteboardHelperImpl", "subscribeWhiteboard", errorType)
        return errorType
    }

    override fun unSubscribeWhiteboard(activity: FragmentActivity?): Int {
        // The code from removeWhiteboardFragment is passed through unchanged: 7 for no activity, 2
        // for no fragment, and 0 otherwise.
        val errorType = WBHelper.removeWhiteboardFragment(activity)
        RTCConfVBHelper.trackingVSDKInteractEvent("ZoomVideoSDKWhiteboardHelperImpl", "unSubscribeWhiteboard", errorType)
        return errorType
    }
}

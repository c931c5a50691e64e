/*
 * Reacts to whiteboard state keys by driving the meeting UI and sharing. A null key is reported
 * and ignored. Otherwise, the switch-old-whiteboard tip dialog is dismissed whenever no whiteboard
 * is being presented, and then the key's code selects one action: 1 stops sharing and clears the
 * stored doc id, 0 and 2 store a doc id in WbManager's urlHolder and open its canvas, 5 closes the
 * dashboard in the holder's activity, and 9 notifies the dashboard. Code 3 and unlisted codes do
 * nothing more. The stored id is what WebWhiteboardApiImpl.getLastDocId returns.
 */
package us.zoom.whiteboard

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import java.lang.ref.Reference
import us.zoom.component.features.webwhiteboard.ui.dashboard.ZMWbDashboardFragment
import us.zoom.component.sdk.meetingsdk.jni.webwhiteboard.ZmWebWbNative
import us.zoom.internal.IZoomVideoSDK
import us.zoom.internal.IZoomVideoSDKInternalHelper
import us.zoom.internal.IZoomVideoSDKWhiteboardHelper
import us.zoom.uicommon.fragment.ZMDialogFragment
import us.zoom.uicommon.fragment.ZmBaseActionSheet
import us.zoom.video_sdk.ErrorReporter
import us.zoom.video_sdk.Logger2
import us.zoom.video_sdk.StringUtil

class WhiteboardStateObserver(
    val holder: ActivityHolder,
    val activity: FragmentActivity,
) : Observer<TimedKey?> {
    /**
     * Called when the data is changed.
     * @param timedKey The new data
     */
        override fun onChanged(timedKey: TimedKey?) {
            // A null key has no code to dispatch on, so it is reported under "getLoadUrl" and the
            // callback ends.
            timedKey ?: let{
                ErrorReporter.report("getLoadUrl")
                return@onChanged
            }
            Logger2.info(
                "MeetingWebWbUIProxy",
                "getStateChanged onChanged: state=${timedKey.code} id=${timedKey.label}"
            )
            ZmWebWbNative.getInstance()
            val isPresentingWhiteboard =
                IZoomVideoSDKInternalHelper.isPresentingWhiteboard(IZoomVideoSDK.getInternalHelper())
            // This runs before the code switch, so it applies to every non-null key.
            if (!isPresentingWhiteboard) {
                ZMDialogFragment.dismiss(activity.supportFragmentManager, "ZmSwitchOldWbTipDialog")
            }
            val code = timedKey.code

            if (code == 1) {
                Logger2.info(
                    "MeetingWebWbUtils",
                    "stopCloudWhiteboardAndUI, includeOthers=false"
                )
                ZmWebWbNative.getInstance()
                // Sharing is stopped only while presenting; the stored id below is cleared either
                // way.
                if (IZoomVideoSDKInternalHelper.isPresentingWhiteboard(IZoomVideoSDK.getInternalHelper())) {
                    ZmWebWbNative.getInstance()
                    val activeDocId =
                        IZoomVideoSDKInternalHelper.getActiveDocID(IZoomVideoSDK.getInternalHelper()) ?: ""
                    ZmWebWbNative.getInstance()
                    StringUtil.safeString(activeDocId)
                    IZoomVideoSDKWhiteboardHelper.stopShareWhiteboard(IZoomVideoSDK.getWhiteboardHelper())
                }
                Logger2.info("MeetingWebWbUtils", "onHideCloudDocumentUI")
                val holder = WbManager.getInstance()
                    .urlHolder
                if (holder != null) {
                    Logger2.info(
                        "MeetingWebWbUtils",
                        "setLastDocId, id=%s",
                        null
                    )
                    holder.url = null
                }
            } else if (code == 0) {
                val id = timedKey.label
                val holder = WbManager.getInstance()
                    .urlHolder
                if (holder != null) {
                    Logger2.info(
                        "MeetingWebWbUtils",
                        "setLastDocId, id=%s",
                        id
                    )
                    // The label is stored even when empty, so an empty label overwrites the
                    // previous id before the early return below.
                    holder.url = id
                }
                // An empty label means there is no document to open: the tip dialog and the
                // open-type action sheet are dismissed and no canvas is opened.
                if (StringUtil.isEmpty(id)) {
                    ZMDialogFragment.dismiss(activity.supportFragmentManager, "ZmSwitchOldWbTipDialog")
                    ZmBaseActionSheet.dismiss(activity.supportFragmentManager, "ZmOpenWbTypeActionSheet")
                    val lastDocId =
                        WbManager.getInstance()
                            .urlHolder
                    return@onChanged
                }
                ZmWebWbNative.getInstance()
                // Here the canvas comes from the key's label, whereas code 2 reads the expected
                // doc id from the SDK.
                IZoomVideoSDKInternalHelper.openCanvas(timedKey.label, IZoomVideoSDK.getInternalHelper())
            } else if (code == 2) {
                ZmWebWbNative.getInstance()
                // With an empty expected id, code 2 stores nothing and opens nothing.
                val docId =
                    IZoomVideoSDKInternalHelper.getExpectDocID(IZoomVideoSDK.getInternalHelper())
                // The expected doc id decides whether anything happens, what is stored and which
                // canvas is opened.
                if (!StringUtil.isEmpty(docId)) {
                    val holder = WbManager.getInstance()
                        .urlHolder
                    if (holder != null) {
                        Logger2.info(
                            "MeetingWebWbUtils",
                            "setLastDocId, id=%s",
                            docId
                        )
                        holder.url = docId
                    }
                    ZmWebWbNative.getInstance()
                    IZoomVideoSDKInternalHelper.openCanvas(docId, IZoomVideoSDK.getInternalHelper())
                }
            } else if (code == 3) {
            } else if (code == 5) {
                // The activity comes from the holder's reference, not from the activity field.
                // That reference may have been cleared, in which case nothing is dismissed.
                val reference: Reference<*>? = this.holder.activityRef
                val holderActivity = reference?.get() as FragmentActivity?
                if (holderActivity != null) {
                    ZMWbDashboardFragment.dismiss(
                        holderActivity.supportFragmentManager
                    )
                }
            } else if (code == 9) {
                // Every code-9 key triggers this notification, whatever its label.
                WbViewModels.getInstance().getDashboard().value.notifyEvent(
                    true
                )
            }
        }
}

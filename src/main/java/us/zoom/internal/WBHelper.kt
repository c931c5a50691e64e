/*
 * Attaches and detaches the whiteboard canvas fragment inside a host activity's container. On the
 * first attach it also wires the shared WbManager to the activity: it sets up the view model,
 * builds a UI proxy, and observes the view model's LiveData streams. activityWeakReference marks
 * whether that wiring exists, and removeObserve undoes the wiring, removes the fragment and clears
 * the reference. The methods return integer codes: 0 once the transaction is issued, 7 for a
 * missing activity or container, and 2 when there is no fragment to remove.
 */
package us.zoom.internal

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import java.lang.ref.WeakReference
import us.zoom.component.features.webwhiteboard.ui.canvas.ZMWbCanvasFragmentKt
import us.zoom.video_sdk.ErrorReporter
import us.zoom.video_sdk.Logger2
import us.zoom.whiteboard.ActivityObserver
import us.zoom.whiteboard.LoadUrlObserver
import us.zoom.whiteboard.SafeTransaction
import us.zoom.whiteboard.WbManager
import us.zoom.whiteboard.WbSourceInfo
import us.zoom.whiteboard.WebWbUIProxy
import us.zoom.whiteboard.WebWbViewModel
import us.zoom.whiteboard.WhiteboardStateObserver

object WBHelper {
    private const val TAG = "WBHelper"
    private const val WB_TAG = "WBHelperWhiteboard"
    /**
     * Null means the wiring has not been done yet or was undone by removeObserve. Holding the
     * activity weakly keeps this singleton from retaining a destroyed activity.
     */
    private var activityWeakReference: WeakReference<FragmentActivity?>? = null

    @JvmStatic
    fun addWhiteboardFragment(activity: FragmentActivity?, container: ViewGroup?): Int {
        if (activity == null) {
            return 7
        }
        // The fragment is added by container id, so a container without an id cannot be the
        // target.
        if (container == null || container.id == View.NO_ID) {
            return 7
        }

        // The wiring runs only while the reference is null, so later calls, even from a different
        // activity, go straight to the fragment transaction.
        if (activityWeakReference == null) {
            val wbManager = WbManager.getInstance()
            Logger2.e("MeetingWebWbMgr", "addObserve")
            // ViewModelProvider(activity) scopes the view model to the activity, so this lookup
            // and the one below return the same instance for the same activity.
            wbManager.viewModel = ViewModelProvider(activity).get(WebWbViewModel::class.java)
            val uiProxy = WebWbUIProxy()
            wbManager.uiProxy = uiProxy
            Logger2.e("MeetingWebWbUIProxy", "attach() called with: activity = [$activity]")
            val proxyActivityRef = WeakReference(activity)
            uiProxy.activityRef = proxyActivityRef
            val attachedActivity = proxyActivityRef.get()
            if (attachedActivity == null) {
                ErrorReporter.report("init")
            } else {
                val proxyViewModel = ViewModelProvider(attachedActivity).get(WebWbViewModel::class.java)
                uiProxy.interactionHelper = proxyViewModel
                // The activity is the lifecycle owner, so these observers receive values only
                // while it is started and are removed when it is destroyed.
                proxyViewModel.webEvent.observe(attachedActivity, LoadUrlObserver(uiProxy))
                proxyViewModel.sourceInfo.observe(attachedActivity, WhiteboardStateObserver(uiProxy, attachedActivity))
                proxyViewModel.uiEvent.observe(attachedActivity, ActivityObserver(attachedActivity))
            }
            // replay source infos cached before the view model existed
            val viewModel = wbManager.viewModel
            // Source infos that were cached before the view model existed are pushed in order;
            // each assignment goes through LiveData.setValue, which must run on the main thread.
            if (wbManager.cachedSourceInfos.isNotEmpty() && viewModel != null) {
                for (info in wbManager.cachedSourceInfos) {
                    Logger2.e(
                        "MeetingWebWbMgr",
                        "triggerCachedSourceInfo state=%d, id=%s, userId=%d",
                        info.code,
                        info.label,
                        info.userId
                    )
                    viewModel.sourceInfo.value = WbSourceInfo(info.code, info.label, info.userId)
                }
                // Cleared after the replay so that a later wiring does not deliver the same infos
                // again.
                wbManager.cachedSourceInfos.clear()
            }
            // Set last, so the whole wiring block is skipped on the next call.
            activityWeakReference = WeakReference(activity)
        }

        // create the whiteboard fragment and add it to the container
        val fragment = ZMWbCanvasFragmentKt()
        // A fragment already under WB_TAG is removed first, so only one fragment carries WB_TAG,
        // which removeWhiteboardFragment uses to find it.
        val existingFragment = activity.supportFragmentManager.findFragmentByTag(WB_TAG)
        // The removal and the add share one transaction, so the container never holds two canvas
        // fragments at once.
        SafeTransaction(activity.supportFragmentManager, 1) {
            existingFragment?.let { removeFragment(it) }
            addFragment(container.id, fragment, WB_TAG)
        }.execute()
        // Returns 0 as soon as the transaction is handed to execute; its outcome is not checked.
        return 0
    }

    @JvmStatic
    fun removeObserve() {
        // Does nothing when no wiring has been recorded.
        activityWeakReference?.let {
            if (it.get() is FragmentActivity) {
                val wbManager = WbManager.getInstance()
                val activity = activityWeakReference?.get() as? FragmentActivity
                Logger2.e("MeetingWebWbMgr", "removeObserve isInitialized=${wbManager.initialized}")
                // The view model and proxy are torn down only while the manager is initialized;
                // otherwise only the fragment is removed and the reference is cleared.
                if (wbManager.initialized) {
                    if (activity is FragmentActivity) {
                        wbManager.cachedSourceInfos.clear()
                        Logger2.e(
                            "MeetingWebWbMgr",
                            "clearCachedSourceInfo listSize=%d",
                            wbManager.cachedSourceInfos.size
                        )
                        val uiProxy = wbManager.uiProxy
                        if (uiProxy != null) {
                            Logger2.i("MeetingWebWbUIProxy", "dettach: ")
                            uiProxy.activityRef?.clear()
                            uiProxy.activityRef = null
                        }
                        val viewModel = wbManager.viewModel
                        if (viewModel != null) {
                            // A final source info with code -1 is pushed to observers before the
                            // view model reference is dropped.
                            viewModel.sourceInfo.value = WbSourceInfo(-1, "", 0L)
                        }
                        wbManager.viewModel = null
                        wbManager.uiProxy = null
                    }
                }
                removeWhiteboardFragment(activityWeakReference?.get())
            }
            // Cleared even when the activity has already been collected, so the next
            // addWhiteboardFragment wires everything again.
            activityWeakReference = null
        }
    }

    @JvmStatic
    fun removeWhiteboardFragment(activity: FragmentActivity?): Int {
        if (activity == null) {
            return 7
        }
        // remove whiteboard fragment
        val wbFragment = activity.supportFragmentManager.findFragmentByTag(WB_TAG)
        // Returns 2 when nothing carries WB_TAG, for example after an earlier removal.
        if (wbFragment == null) {
            Logger2.w(TAG, "removeWhiteboardFragment fail for fragment is null")
            return 2
        }
        SafeTransaction(activity.supportFragmentManager, 1) { removeFragment(wbFragment) }.execute()
        return 0
    }
}

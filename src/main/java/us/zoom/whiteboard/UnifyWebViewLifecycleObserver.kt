/*
 * Relays lifecycle events from an observed owner to every listener in the controller's
 * webViewListeners. It calls the matching callback for create, start, resume, pause, stop and
 * destroy. The controller adds and removes the dispatcher, and dispatchEvent can also be called
 * directly to replay an event.
 */
package us.zoom.whiteboard

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import us.zoom.video_sdk.Logger2

class UnifyWebViewLifecycleObserver(private val controller: UnifyWebViewController) {
    /**
     * Adapter that routes every event from an observed lifecycle to onLifecycleEvent. The controller
     * adds it to the lifecycle of the attached web view's activity.
     */
    internal val dispatcher = LifecycleEventObserver { owner, event -> onLifecycleEvent(owner, event) }

    private fun onLifecycleEvent(owner: LifecycleOwner, event: Lifecycle.Event) {
        Logger2.debug(
            LOG_TAG, "inst=${controller.instanceName}, receive lifecycleEvent: $event"
        )
        // ON_ANY and any other event are ignored rather than dispatched.
        when (event) {
            Lifecycle.Event.ON_CREATE,
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_RESUME,
            Lifecycle.Event.ON_PAUSE,
            Lifecycle.Event.ON_STOP,
            Lifecycle.Event.ON_DESTROY ->
                dispatchEvent(event)
            else -> Unit
        }
    }

    /**
     * Logs the event with the instance name, then calls the one matching callback on each listener
     * in list order; events outside the six handled ones do nothing.
     */
    fun dispatchEvent(event: Lifecycle.Event) {

        Logger2.debug(
            LOG_TAG, "inst=${controller.instanceName}, dispatch lifecycleEvent: $event"
        )
        when (event) {

            Lifecycle.Event.ON_CREATE ->
                controller.webViewListeners.forEachItem { it.onCreate() }
            Lifecycle.Event.ON_START ->
                controller.webViewListeners.forEachItem { it.onStart() }
            Lifecycle.Event.ON_RESUME ->
                controller.webViewListeners.forEachItem { it.onResume() }
            Lifecycle.Event.ON_PAUSE ->
                controller.webViewListeners.forEachItem { it.onPause() }

            Lifecycle.Event.ON_STOP ->
                controller.webViewListeners.forEachItem { it.onStop() }

            Lifecycle.Event.ON_DESTROY ->
                controller.webViewListeners.forEachItem { it.onDestroy() }
            else -> Unit
        }
    }

    companion object {
        const val LOG_TAG = "UnifyWebViewContainerLifecycle"
    }
}

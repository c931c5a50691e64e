package us.zoom.whiteboard

/**
 * Lifecycle events that UnifyWebViewLifecycleObserver hands to the controller's web view listeners.
 */
interface LifecycleCallbacks : WbEventMarker {
    fun onCreate() {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
}

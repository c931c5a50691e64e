package us.zoom.whiteboard

/**
 * The shared monitor of the JS interfaces of the safe WebViews.
 */
object JavascriptInterfaceLifecycleMonitor

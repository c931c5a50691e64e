package us.zoom.whiteboard

/**
 * Marker of the controller items (listeners and capabilities) that a UnifyWebView notifies.
 */
interface BaseWebViewListener

package us.zoom.whiteboard

/**
 * Bridge that the page calls ("android_iframe_check") before an iframe loads.
 */
interface IframeCheckInterface {
    fun onIframeStart(iframeSrc: String): Boolean
}

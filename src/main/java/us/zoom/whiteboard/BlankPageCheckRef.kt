/*
 * Exposes the monitor's blank-page check as a callable suspend function taking a URL.
 */
package us.zoom.whiteboard

internal class BlankPageCheckRef(private val monitor: WebViewHealthMonitor) {
    suspend operator fun invoke(url: String) = monitor.checkBlankPage(url)
}

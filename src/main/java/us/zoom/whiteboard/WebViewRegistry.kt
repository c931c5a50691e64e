package us.zoom.whiteboard

import android.content.Context
import android.text.format.DateFormat
import us.zoom.unify.webview.UnifyWebView
import java.util.TimeZone

/**
 * The UnifyWebViews of the process, by web view id.
 */
class WebViewRegistry {
    val webViews = HashMap<String, UnifyWebView>()

    fun getStore(): WebViewRegistry = this

    companion object {
        @JvmField
        val DEFAULT = WebViewRegistry()

        /** Tells every registered web view's native side the clock's format and time zone. */
        @JvmStatic
        fun updateTime(context: Context) {
            val use24Hour = DateFormat.is24HourFormat(context)
            val zone = TimeZone.getDefault()
            for (view in DEFAULT.webViews.values) {
                view.nativeImpl?.onTimeFormatChanged(use24Hour)
                view.nativeImpl?.onTimeZoneChanged(zone.id, zone.getOffset(System.currentTimeMillis()).toLong())
            }
        }

        /** Drops the cached default time zone, so the next read takes the system's new one. */
        @JvmStatic
        fun resetTimeZone() {
            TimeZone.setDefault(null)
        }
    }
}

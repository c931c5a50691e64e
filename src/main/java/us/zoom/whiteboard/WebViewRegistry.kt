package us.zoom.whiteboard

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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

        /** The application that the clock receiver is registered with. */
        private var clockWatcher: Context? = null

        /** When the application's first web view starts, the clock's changes begin to reach the web views. */
        @JvmStatic
        fun start(context: Context) {
            val app = context.applicationContext
            if (app === clockWatcher) return
            clockWatcher = app
            app.registerReceiver(TimeChangeReceiver(), IntentFilter(Intent.ACTION_TIME_CHANGED).apply {
                addAction(Intent.ACTION_DATE_CHANGED)
                addAction(Intent.ACTION_TIMEZONE_CHANGED)
            })
        }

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

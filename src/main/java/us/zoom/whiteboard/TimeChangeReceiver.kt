/*
 * Forwards clock, date and time-zone change broadcasts to WebViewRegistry, resetting the zone
 * before updating the time when the zone changes.
 */
package us.zoom.whiteboard

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

internal class TimeChangeReceiver : BroadcastReceiver() {
    @Override
    override fun onReceive(context: Context?, intent: Intent?) {
        // Broadcasts with a null context or intent, or with any other action, are ignored.
        if (context != null && intent != null) {
            if (intent.action == Intent.ACTION_TIME_CHANGED || intent.action == Intent.ACTION_DATE_CHANGED) {
                WebViewRegistry.updateTime(context)
            } else if (intent.action == Intent.ACTION_TIMEZONE_CHANGED) {
                WebViewRegistry.resetTimeZone()
                WebViewRegistry.updateTime(context)
            }
        }
    }
}

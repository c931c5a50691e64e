/*
 * Speaks a message through accessibility services, returning quietly on blank text, no manager,
 * accessibility turned off, or no enabled spoken-feedback service.
 */
package us.zoom.whiteboard

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

object AccessibilityAnnouncer {
    fun announce(context: Context, message: String?) {
        if (message.isNullOrBlank()) return
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
            ?: return
        if (!manager.isEnabled) return
        val services = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)
        if (services.isEmpty()) return
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        event.text.add(message)
        event.packageName = context.packageName
        // An IllegalStateException from sending is swallowed, so that failure never reaches the
        // caller.
        try {
            manager.sendAccessibilityEvent(event)
        } catch (_: IllegalStateException) {
        }
    }
}

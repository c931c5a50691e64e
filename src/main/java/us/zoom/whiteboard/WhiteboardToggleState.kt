package us.zoom.whiteboard

import us.zoom.component.sdk.meetingsdk.jni.webwhiteboard.ZmWebWbNative

/** The whiteboard's toggle state: visible while a canvas is shown, enabled unless the core disabled the whiteboard. */
object WhiteboardToggleState : ToggleState {
    override fun isVisible(): Boolean = FragmentRegistry.fragmentHolders.keys.any { it.isVisible }

    override fun isEnabled(): Boolean = !ZmWebWbNative.getInstance().isDisableInMeetingWhiteboard()
}

package us.zoom.whiteboard

/** The default top bar's name for TitleAccessibilityDelegate. */
typealias TopBarAccessibilityDelegate = TitleAccessibilityDelegate

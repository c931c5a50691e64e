package us.zoom.whiteboard

/** The navigation item's name for ListMarkerType (none, dot, number, as the bar says). */
typealias BadgeMode = ListMarkerType

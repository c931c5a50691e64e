package us.zoom.whiteboard

/** The default state texts ("checked" / "not checked") of StateDescriptionHelper. */
typealias AccessibilityStateText = DefaultCheckableStateDescriber

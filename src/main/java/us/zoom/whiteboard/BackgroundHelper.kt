package us.zoom.whiteboard

/** The check box's name for DrawableBackgroundHolder. */
typealias BackgroundHelper = DrawableBackgroundHolder

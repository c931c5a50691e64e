package us.zoom.whiteboard

/** A menu entry after which the popup draws a divider line. */
class DividerItem : MenuItem

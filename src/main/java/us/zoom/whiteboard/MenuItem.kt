package us.zoom.whiteboard

/** An entry of the menu popup: a titled item, a header or a divider. */
interface MenuItem

package us.zoom.whiteboard

/** A navigation item of an activity, registered in its view model under the item's unique id. */
interface NavigationItemDelegate

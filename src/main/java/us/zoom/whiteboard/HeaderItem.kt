/*
 * Marks a menu entry that shows only a header string.
 */
package us.zoom.whiteboard

class HeaderItem(val header: String) : MenuItem

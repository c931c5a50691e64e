/*
 * Holds one sub-navigation entry; the no-argument constructor gives empty defaults.
 */
package us.zoom.whiteboard

data class SubNavigationItem(val actionId: String, val title: String, val badgeType: ListMarkerType, val badgeNumber: Int) {
    constructor() : this("", "", ListMarkerType.NONE, 0)
}

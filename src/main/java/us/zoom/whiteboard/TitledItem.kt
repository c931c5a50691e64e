/*
 * Menu entry with a title, optional subtitle, side drawables and option state.
 */
package us.zoom.whiteboard

class TitledItem(val title: CharSequence) : MenuItem {

    var subtitle: String? = null

    var leftItem: DrawableHolder? = null

    var rightItem: DrawableHolder? = null

    val itemState = OptionState()
}

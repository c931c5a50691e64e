/*
 * Keeps four slots in the given order in items; DefaultListItemSlots fixes them as LEADING_ICON,
 * TITLE, SUBTITLE, TRAILING_ICON, shared through DEFAULT.
 */
package us.zoom.whiteboard

open class ListItemSlots(
    first: ListItemSlot,
    second: ListItemSlot,
    third: ListItemSlot,
    forth: ListItemSlot,
) {
    val items: List<ListItemSlot> = listOf(first, second, third, forth)

    class DefaultListItemSlots : ListItemSlots(
        ListItemSlot.LEADING_ICON,
        ListItemSlot.TITLE,
        ListItemSlot.SUBTITLE,
        ListItemSlot.TRAILING_ICON,
    ) {
        companion object {
            @JvmField
            val DEFAULT = DefaultListItemSlots()
        }
    }
}

/*
 * Names the four positions a list item can fill; $ENTRIES caches values() as Kotlin enum entries.
 */
package us.zoom.whiteboard;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ListItemSlot {
    TITLE,
    SUBTITLE,
    LEADING_ICON,
    TRAILING_ICON;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private ListItemSlot() {
    }
}

/*
 * Lists four list-marker styles, with Kotlin entries built from values().
 */
package us.zoom.whiteboard;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ListMarkerType {
    NONE,
    DOT,
    NUMBER,
    FOLLOW_PARENT;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}

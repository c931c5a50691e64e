/*
 * Kinds of web-view navigation; ENTRIES holds the constants in declaration order as a Kotlin
 * EnumEntries list.
 */
package us.zoom.whiteboard;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NavigationType {
    None,
    Navigate,
    Reload,
    Back,
    Forward,
    Redirect;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

}

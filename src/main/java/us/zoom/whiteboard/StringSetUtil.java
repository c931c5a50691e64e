/*
 * Adds four strings to the given set; repeated values are stored once.
 */
package us.zoom.whiteboard;

import java.util.HashSet;

public final class StringSetUtil {
    public static void addAll(HashSet hashSet, String first, String second, String third, String fourth) {
        hashSet.add(first);
        hashSet.add(second);
        hashSet.add(third);
        hashSet.add(fourth);
    }
}

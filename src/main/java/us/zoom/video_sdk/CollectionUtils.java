/*
 * Treats a null collection the same as an empty one, so callers need no separate null check.
 */
package us.zoom.video_sdk;

import java.util.Collection;

/**
 * Null-safe collection checks.
 */
public class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }
}

/*
 * Supplies optional display texts; each getter defaults to null, so an implementer overrides only
 * those it has.
 */
package us.zoom.whiteboard;

public interface TextProvider {
    default String getMessage() {
        return null;
    }

    default String getDescription() {
        return null;
    }

    default String getTitle() {
        return null;
    }

    default String getSubtitle() {
        return null;
    }
}

package us.zoom.whiteboard;

/**
 * Equality, hashCode and toString are generated from code, flags and timestamp.
 */
public final record TimedKey(int code, String flags, long timestamp) {
}

package us.zoom.whiteboard;

/**
 * Equality, hashCode and toString are generated from code, label and userId.
 */
public final record TimedKey(int code, String label, long userId) {
}

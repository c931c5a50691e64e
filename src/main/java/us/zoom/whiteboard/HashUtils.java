/*
 * Folds a long into a running hash; for example, value 5, offset 1 and multiplier 31 give (1+5)*31
 * = 186.
 */
package us.zoom.whiteboard;

public final class HashUtils {
    public static int combineHash(long value, int offset, int multiplier) {
        return (offset + Long.hashCode(value)) * multiplier;
    }
}

/*
 * A sorted map whose put throws a RuntimeException when the key already exists. The message comes
 * from the caller's format string with the key filled in.
 */
package us.zoom.whiteboard;

import java.util.TreeMap;

public final class UniqueKeyTreeMap<K, V> extends TreeMap<K, V> {
    public final String duplicateKeyMessage;

    public UniqueKeyTreeMap(String str) {
        this.duplicateKeyMessage = str;
    }

    @Override // java.util.TreeMap, java.util.AbstractMap, java.util.Map
    public final V put(K k, V v) {
        if (containsKey(k)) {
            throw new RuntimeException(String.format(this.duplicateKeyMessage, k));
        }
        return (V) super.put(k, v);
    }
}

/*
 * An insertion-ordered map whose put throws a RuntimeException, naming the key, when that key is
 * already present.
 */
package us.zoom.whiteboard;

import java.util.LinkedHashMap;

public final class UniqueKeyLinkedMap<K, V> extends LinkedHashMap<K, V> {
    public final String duplicateKeyMessage;

    public UniqueKeyLinkedMap() {
        this.duplicateKeyMessage = "at least tow interceptors use a same name[%s]";
    }

    @Override
    public final V put(K k, V v) {
        // containsKey is true even for a key mapped to null, so putting that key again still
        // throws.
        if (containsKey(k)) {
            throw new RuntimeException(String.format(this.duplicateKeyMessage, k));
        }
        return (V) super.put(k, v);
    }
}

/*
 * Declares a container of V values that can be cleared, added to, removed from or bulk-filled.
 */
package us.zoom.video_sdk;

import java.util.List;

public interface ItemSink<K, V> {

    void clear();

    void add(V value);

    void add(V value, boolean replace);

    void remove(V value);
    void addAll(List<V> values);

}

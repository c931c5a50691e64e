/*
 * Orders HashMaps by the value each holds under sortingKey, which can be changed between sorts.
 * Maps whose value is Comparable sort first, in the order their own compareTo defines. Maps whose
 * value is missing or not Comparable sort after them and tie with each other.
 */
package us.zoom.video_sdk;

import java.util.Comparator;
import java.util.HashMap;

public class MapKeyComparator implements Comparator<HashMap<String, ?>> {
    public String sortingKey;

    public MapKeyComparator(String sortingKey) {
        this.sortingKey = sortingKey;
    }

    public final boolean isComparable(Object value) {
        return value instanceof Comparable;
    }

    public void setSortingKey(String sortingKey) {
        this.sortingKey = sortingKey;
    }

    @Override // java.util.Comparator
    public int compare(HashMap<String, ?> map1, HashMap<String, ?> map2) {
        Object value1 = map1.get(this.sortingKey);
        Object value2 = map2.get(this.sortingKey);
        if (!isComparable(value1)) {
            // For example, values "b", null and "a" sort as "a", "b", then the map holding null.
            return isComparable(value2) ? 1 : 0;
        } else if (!isComparable(value2)) {
            return -1;
        } else {
            return ((Comparable) value1).compareTo((Comparable) value2);
        }
    }
}

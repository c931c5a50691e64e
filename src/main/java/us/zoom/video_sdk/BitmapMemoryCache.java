/*
 * Keeps one process-wide LRU cache of bitmaps, reached through getInstance. Entries are keyed by
 * path, uid and timestamp, so the same file with a new modification time misses and is decoded
 * again.
 */
package us.zoom.video_sdk;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded bitmaps by file, uid and modification time, least recently used first out, up to an
 * eighth of the heap.
 */
public class BitmapMemoryCache {
    private static final BitmapMemoryCache INSTANCE = new BitmapMemoryCache();
    private final LruCache<Key, Bitmap> cache;

    private BitmapMemoryCache() {
        // A heap limit divided by 8, capped to fit an int. For example, a 256 MB heap gives a 32
        // MB budget.
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<Key, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(Key key, Bitmap value) {
                // Sizes are counted in bytes, so eviction follows memory use rather than the
                // number of entries.
                return value.getAllocationByteCount();
            }
        };
    }

    public static BitmapMemoryCache getInstance() {
        return INSTANCE;
    }

    public void put(Key key, Bitmap bitmap) {
        // Null keys and bitmaps are skipped, because LruCache rejects nulls.
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap get(Key key) {
        return key == null ? null : cache.get(key);
    }

    /** Equal when path, uid and timestamp are. */
    public static final class Key {
        public final String path;
        public final String uid;
        public final long timestamp;

        public Key(String path, String uid, long timestamp) {
            this.path = path;
            this.uid = uid;
            this.timestamp = timestamp;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key)) {
                return false;
            }
            Key k = (Key) o;
            return timestamp == k.timestamp && StringUtil.isSameString(path, k.path) && StringUtil.isSameString(uid, k.uid);
        }

        @Override
        public int hashCode() {
            return java.util.Objects.hash(path, uid, timestamp);
        }
    }
}

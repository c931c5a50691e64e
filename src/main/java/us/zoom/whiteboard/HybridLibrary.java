/*
 * Loads the native library named hybrid when the class is first initialized, and exposes a
 * singleton that holds a raw HashMap cache.
 */
package us.zoom.whiteboard;

import java.util.HashMap;

public final class HybridLibrary {

    public static final class InstanceHolder {
        public static final HybridLibrary INSTANCE = new HybridLibrary();
    }

    public static final int initFlag;
    public final HashMap cache = new HashMap();

    static {
        initFlag = 0;
        System.loadLibrary("hybrid");
    }

}

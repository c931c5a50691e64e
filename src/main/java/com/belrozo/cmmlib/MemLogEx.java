package com.belrozo.cmmlib;

/**
 * Writes a line into the native core's in-memory log: the parts are joined into one message,
 * under the line's id, module and level.
 */
public class MemLogEx {
    private MemLogEx() {
    }

    public static void memlog(String id, int module, int level, Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        memlogImpl(id, module, level, sb.toString());
    }

    private static native void memlogImpl(String id, int module, int level, String message);
}

package com.belrozo.annotate;

/** Holds the one annotation instance of the process (null while nothing is annotated). */
public class ZmAnnotationMgr {
    private static volatile ZmAnnotationInstance instance;

    public static ZmAnnotationInstance getInstance() {
        return instance;
    }

    public static void setInstance(ZmAnnotationInstance annotationInstance) {
        instance = annotationInstance;
    }

    /** Ends the current instance; reason 0 is a normal shut-down. */
    public static void clearInstance(int reason) {
        ZmAnnotationInstance old = instance;
        instance = null;
        if (old != null) {
            old.release(reason);
        }
    }
}

/*
 * Keeps a single mutable static reference to a JNI Delegate, which is null until assigned.
 */
package us.zoom.whiteboard;

import us.zoom.unite.jni.Delegate;

public final class DelegateHolder {
    public static Delegate delegate;
}

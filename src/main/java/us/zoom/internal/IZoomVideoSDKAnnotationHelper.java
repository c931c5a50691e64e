/*
 * Forwards annotation requests on a core annotation handle to native methods. Each public method
 * passes its handle unchanged to the private native method of the same name with Impl added, along
 * with any tool type, color, width or clear type, and returns that method's result. The class
 * keeps no state and checks nothing, so the order of calls and the meaning of each code are left
 * to the native side.
 */
package us.zoom.internal;

/** JNI wrapper of the core's annotation helpers (handles from IZoomVideoSDKShareHelper.createAnnotationHelper). */
public class IZoomVideoSDKAnnotationHelper {
    /**
     * The two queries return a boolean, while every action below returns an int from the native
     * side, so callers must test the two groups differently.
     */
    public static boolean canDoAnnotation(long handle) {
        return canDoAnnotationImpl(handle);
    }

    public static boolean isSenderDisableAnnotation(long handle) {
        return isSenderDisableAnnotationImpl(handle);
    }

    public static int startAnnotation(long handle) {
        return startAnnotationImpl(handle);
    }

    public static int stopAnnotation(long handle) {
        return stopAnnotationImpl(handle);
    }

    public static int setToolType(long handle, int toolType) {
        return setToolTypeImpl(handle, toolType);
    }

    /**
     * Each getter takes a JNIOutPut that the caller supplies alongside the handle and returns an
     * int. The JNIOutPut reaches the native method unchanged.
     */
    public static int getToolType(long handle, JNIOutPut outPut) {
        return getToolTypeImpl(handle, outPut);
    }

    public static int setToolColor(long handle, int color) {
        return setToolColorImpl(handle, color);
    }

    public static int getToolColor(long handle, JNIOutPut outPut) {
        return getToolColorImpl(handle, outPut);
    }

    /**
     * Width travels as a long while tool type and color travel as an int, so the native
     * declarations must keep these same types.
     */
    public static int setToolWidth(long handle, long width) {
        return setToolWidthImpl(handle, width);
    }

    public static int getToolWidth(long handle, JNIOutPut outPut) {
        return getToolWidthImpl(handle, outPut);
    }

    public static int undo(long handle) {
        return undoImpl(handle);
    }

    public static int redo(long handle) {
        return redoImpl(handle);
    }

    /**
     * The clear type is a raw int with no range check here, so any value reaches the native side.
     */
    public static int clear(long handle, int clearType) {
        return clearImpl(handle, clearType);
    }

    /**
     * The native library binds to these declarations by class, method name and signature, so
     * renaming, moving or retyping any of them breaks that binding.
     */
    private static native boolean canDoAnnotationImpl(long handle);
    private static native boolean isSenderDisableAnnotationImpl(long handle);
    private static native int startAnnotationImpl(long handle);
    private static native int stopAnnotationImpl(long handle);
    private static native int setToolTypeImpl(long handle, int toolType);
    private static native int getToolTypeImpl(long handle, JNIOutPut outPut);
    private static native int setToolColorImpl(long handle, int color);
    private static native int getToolColorImpl(long handle, JNIOutPut outPut);
    private static native int setToolWidthImpl(long handle, long width);
    private static native int getToolWidthImpl(long handle, JNIOutPut outPut);
    private static native int undoImpl(long handle);
    private static native int redoImpl(long handle);
    private static native int clearImpl(long handle, int clearType);
}

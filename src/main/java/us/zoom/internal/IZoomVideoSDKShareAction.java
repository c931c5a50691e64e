/*
 * Reads a share action's source id, status, type, pipe, content size and annotation flag from the
 * core. Each value comes through a native call keyed by the action handle, with nothing cached.
 */
package us.zoom.internal;

/** JNI wrapper of the core's share actions (handles from IZoomVideoSDKUser.getShareActionList and the share callbacks). */
public class IZoomVideoSDKShareAction {
    public static int getShareSourceId(long handle) {
        return getShareSourceIdImpl(handle);
    }

    /**
     * Status and type come back as raw ints. JNIMappingHelper.mappingShareStatus turns the status
     * into its enum by position, or null when out of range.
     */
    public static int getShareStatus(long handle) {
        return getShareStatusImpl(handle);
    }

    public static int getShareType(long handle) {
        return getShareTypeImpl(handle);
    }

    /**
     * The pipe is returned as a long handle, the kind the IZoomVideoSDKRawDataPipe methods take.
     */
    public static long getSharePipe(long handle) {
        return getSharePipeImpl(handle);
    }

    /**
     * Content size follows the getter pattern of an int result plus a caller-supplied JNIOutPut.
     */
    public static int getShareSourceContentSize(long handle, JNIOutPut outPut) {
        return getShareSourceContentSizeImpl(handle, outPut);
    }

    public static boolean isAnnotationPrivilegeEnabled(long handle) {
        return isAnnotationPrivilegeEnabledImpl(handle);
    }

    private static native int getShareSourceIdImpl(long handle);
    private static native int getShareStatusImpl(long handle);
    private static native int getShareTypeImpl(long handle);
    private static native long getSharePipeImpl(long handle);
    private static native int getShareSourceContentSizeImpl(long handle, JNIOutPut outPut);
    private static native boolean isAnnotationPrivilegeEnabledImpl(long handle);
}

/* Stand-in for the native core's annotation helpers (IZoomVideoSDKAnnotationHelper's natives): tool, colour, width. */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKAnnotationHelper;
import us.zoom.internal.JNIOutPut;

/**
 * An annotation helper can annotate while its share is there (the own share for render 0), and
 * a viewer only while the sharer allows it. Starting tells the Java side through the internal
 * event annotateStartedUp (presenter or not, render). Tool numbers run 0 to 29 (12 unused).
 */
@Implements(IZoomVideoSDKAnnotationHelper.class)
public class ShadowIZoomVideoSDKAnnotationHelper {
    private static final int LAST_TOOL = 29;

    private static SessionCore.Annotation annotation(long handle) {
        return SessionCore.get().object(handle, SessionCore.Annotation.class);
    }

    private static boolean shareThere(SessionCore.Annotation a) {
        SessionCore core = SessionCore.get();
        if (a == null || core.session == null) {
            return false;
        }
        return a.renderInfo == 0 ? !core.session.myself.shares.isEmpty() : !core.viewerAnnotationDisabled;
    }

    @Implementation
    protected static boolean canDoAnnotationImpl(long handle) {
        return shareThere(annotation(handle));
    }

    @Implementation
    protected static boolean isSenderDisableAnnotationImpl(long handle) {
        SessionCore.Annotation a = annotation(handle);
        return a != null && a.renderInfo != 0 && SessionCore.get().viewerAnnotationDisabled;
    }

    @Implementation
    protected static int startAnnotationImpl(long handle) {
        SessionCore.Annotation a = annotation(handle);
        if (!shareThere(a)) {
            return SessionCore.WRONG_USAGE;
        }
        a.started = true;
        SessionCore.get().reportInternal(e -> e.annotateStartedUp(a.renderInfo == 0, a.renderInfo));
        return SessionCore.OK;
    }

    @Implementation
    protected static int stopAnnotationImpl(long handle) {
        SessionCore.Annotation a = annotation(handle);
        if (a == null || !a.started) {
            return SessionCore.WRONG_USAGE;
        }
        a.started = false;
        return SessionCore.OK;
    }

    @Implementation
    protected static int setToolTypeImpl(long handle, int toolType) {
        SessionCore.Annotation a = annotation(handle);
        if (a == null || toolType < 0 || toolType > LAST_TOOL || toolType == 12) {
            return SessionCore.INVALID_PARAMETER;
        }
        a.toolType = toolType;
        return SessionCore.OK;
    }

    @Implementation
    protected static int getToolTypeImpl(long handle, JNIOutPut out) {
        SessionCore.Annotation a = annotation(handle);
        if (a == null) {
            return SessionCore.INVALID_PARAMETER;
        }
        out.toolType = a.toolType;
        return SessionCore.OK;
    }

    @Implementation
    protected static int setToolColorImpl(long handle, int color) {
        SessionCore.Annotation a = annotation(handle);
        if (a == null) {
            return SessionCore.INVALID_PARAMETER;
        }
        a.color = color;
        return SessionCore.OK;
    }

    @Implementation
    protected static int getToolColorImpl(long handle, JNIOutPut out) {
        SessionCore.Annotation a = annotation(handle);
        if (a == null) {
            return SessionCore.INVALID_PARAMETER;
        }
        out.color = a.color;
        return SessionCore.OK;
    }

    @Implementation
    protected static int setToolWidthImpl(long handle, long width) {
        SessionCore.Annotation a = annotation(handle);
        if (a == null || width <= 0) {
            return SessionCore.INVALID_PARAMETER;
        }
        a.width = width;
        return SessionCore.OK;
    }

    @Implementation
    protected static int getToolWidthImpl(long handle, JNIOutPut out) {
        SessionCore.Annotation a = annotation(handle);
        if (a == null) {
            return SessionCore.INVALID_PARAMETER;
        }
        out.lineWidth = a.width;
        return SessionCore.OK;
    }
}

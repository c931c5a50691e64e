/* Stand-in for the native core's annotation helpers (IZoomVideoSDKAnnotationHelper's natives): tool, colour, width, the strokes' undo, redo and clear. */
package org.norrerel.nativecore;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import us.zoom.internal.IZoomVideoSDKAnnotationHelper;
import us.zoom.internal.JNIOutPut;

/**
 * An annotation helper can annotate while its share is there (the own share for render 0), and
 * a viewer only while the sharer allows it. Starting tells the Java side through the internal
 * event annotateStartedUp (presenter or not, render). Tool numbers run 0 to 29 (12 unused).
 * The strokes are the share's (SessionCore.Share.strokes, by author): undo and redo take back and
 * bring back the own last ones; clearing all or the others' is the sharer's.
 */
@Implements(IZoomVideoSDKAnnotationHelper.class)
public class ShadowIZoomVideoSDKAnnotationHelper {
    private static final int LAST_TOOL = 29;
    private static final int CLEAR_ALL = 0;
    private static final int CLEAR_MY = 2;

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

    /** The share that a helper annotates: the own (render 0) or the one its renderer shows. */
    private static SessionCore.Share share(SessionCore.Annotation a) {
        SessionCore core = SessionCore.get();
        if (!shareThere(a)) {
            return null;
        }
        if (a.renderInfo == 0) {
            return core.share(core.session.myself);
        }
        Long shown = core.shown.get(a.renderInfo);
        return shown == null ? null : core.shareBySource(shown);
    }

    /** Moves the last own stroke from one list to the other. */
    private static int move(List<SessionCore.User> from, List<SessionCore.User> to) {
        SessionCore.User myself = SessionCore.get().session.myself;
        int last = from.lastIndexOf(myself);
        if (last < 0) {
            return SessionCore.WRONG_USAGE;
        }
        to.add(from.remove(last));
        return SessionCore.OK;
    }

    @Implementation
    protected static int undoImpl(long handle) {
        SessionCore.Share share = share(annotation(handle));
        return share == null ? SessionCore.WRONG_USAGE : move(share.strokes, share.undone);
    }

    @Implementation
    protected static int redoImpl(long handle) {
        SessionCore.Share share = share(annotation(handle));
        return share == null ? SessionCore.WRONG_USAGE : move(share.undone, share.strokes);
    }

    /** Clears all strokes, the others' or the own (ZoomVideoSDKAnnotationClearType order). */
    @Implementation
    protected static int clearImpl(long handle, int clearType) {
        SessionCore.Annotation a = annotation(handle);
        SessionCore.Share share = share(a);
        if (share == null || (clearType != CLEAR_MY && a.renderInfo != 0)) {
            return SessionCore.WRONG_USAGE;
        }
        SessionCore.User myself = SessionCore.get().session.myself;
        share.strokes.removeIf(author -> clearType == CLEAR_ALL || (author == myself) == (clearType == CLEAR_MY));
        return SessionCore.OK;
    }
}

/*
 * Keeps a process-wide singleton that owns the annotation session and at most one
 * SDKAnnotationView, and ties both to session and share events. Construction registers a session
 * listener and installs an IPC callback that routes numbered messages to drawing, HDPI, view
 * teardown, native-handle updates and share reset. The listener creates the AnnotationSession on
 * join and clears every field on leave. It also opens or closes the view on annotate start-up and
 * shut-down, and for the local screen share it records the viewer-annotation setting before
 * disabling it. startAnnotation and stopAnnotation toggle viewer annotation around the view's own
 * start and stop, and resetAnnotationWhenStopShare restores the recorded setting.
 */
package us.zoom.internal;

import android.graphics.Canvas;
import android.os.Message;
import android.util.Pair;
import android.view.View;

import com.belrozo.annotate.AnnoToolType;
import com.belrozo.annotate.ZmAnnotationSessionHelper;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;

import us.zoom.internal.share.ScreenShareServer;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.video_sdk.Logger2;

public class SDKAnnotationMgr {
    private static final String TAG = "SDKAnnotationMgr";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SDKAnnotationMgr instance = null;
    private AnnotationSession annotationSession;
    private SDKAnnotationView annotationView = null;
    /**
     * True once onAnnotateStartedUp has run on the current view; startAnnotation uses it to run
     * that start-up only once per view, and every path that replaces or drops the view sets it
     * back to false.
     */
    private boolean annotationStartup = false;
    /**
     * Viewer-annotation setting saved when my screen share starts and restored by
     * resetAnnotationWhenStopShare; set back to false on leave and in any other share case for me.
     */
    private boolean isViewerAnnotationDisabled = false;
    /**
     * User whose share is subscribed; starts at -1, becomes 0 when that user's share stops, and
     * onAnnotationPrivilegeChange ignores 0.
     */
    private long subscribeShareUserID = -1;
    /**
     * Installed into AnnotateIPCHelper by the constructor; msg.what selects the action, msg.obj
     * carries its argument, and unknown codes are ignored.
     */
    private final AnnotateIPCHelper.AnnotateInterface annotateHelper = new AnnotateIPCHelper.AnnotateInterface() {
        @Override
        public void sendMessage(Message msg) {
            switch (msg.what) {
                // draw annotation to canvas
                case 1:
                    SDKAnnotationMgr.this.drawAnnotationToCanvas((Canvas)msg.obj);
                    break;
                // set HDPI flag
                case 2:
                    // obj must be a Boolean here; any other type throws ClassCastException when
                    // unboxed.
                    boolean bHdpi = (boolean)msg.obj;
                    SDKAnnotationMgr.this.setIsHDPI(bHdpi);
                    break;
                // destroy annotation view of a helper
                case 3:
                    // Only the concrete impl type exposes a render info, so other helper types
                    // fall through with nothing destroyed.
                    ZoomVideoSDKAnnotationHelper annotationHelper = (ZoomVideoSDKAnnotationHelper)msg.obj;
                    if (annotationHelper instanceof ZoomVideoSDKAnnotationHelperImpl) {
                        SDKAnnotationMgr.this.destroyAnnotationView(((ZoomVideoSDKAnnotationHelperImpl) annotationHelper).getShareRenderInfo());
                    }
                    break;
                // update native handle of a helper
                case 4:
                    if (msg.obj instanceof Pair) {
                        Pair data = (Pair) msg.obj;
                        if (data.first instanceof ZoomVideoSDKAnnotationHelperImpl) {
                            ZoomVideoSDKAnnotationHelperImpl helper = (ZoomVideoSDKAnnotationHelperImpl) data.first;
                            // second must hold a Long; the new handle goes to the helper first and
                            // then, if the helper has a render view, to that view too.
                            long handle = ((long) (data.second));
                            helper.updateNativeHandle(handle);
                            ZoomVideoSDKVideoView shareView = helper.getRenderView();
                            if(shareView != null) {
                                JNIMappingHelper.updateViewView(shareView, handle);
                            }
                        }
                    }
                    break;
                // share screen changed
                case 5:
                    SDKAnnotationMgr.this.resetAnnotationWhenStopShare();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Session listener registered by the constructor; it is the only place the session object is
     * created or dropped.
     */
    SimpleZoomVideoSDKDelegate delegate = new SimpleZoomVideoSDKDelegate() {

        @Override
        public void onSessionJoin() {
            // A fresh session on each join, so getAnnotationSession returns null before the first
            // join and after leave.
            annotationSession = new AnnotationSession();
        }

        @Override
        public void onSessionLeave() {
            annotationSession = null;
            annotationView = null;
            annotationStartup = false;
            isViewerAnnotationDisabled = false;
        }

        @Override
        public boolean enableCache() {
            return true;
        }

        @Override
        public void annotateStartedUp(boolean mine, long render_info) {
            // With no view yet, a view is created only for render_info 0; a non-zero render info
            // is dropped without creating anything.
            if (annotationView == null) {
                if (render_info != 0) {
                    return;
                }
                createAnnotationView(render_info);
            }
            // Start-up applies only to the view whose render info matches, so events for another
            // render are ignored; the first argument is true exactly when render_info is 0.
            if (annotationView.getRenderView() == render_info) {
                annotationView.onAnnotateStartedUp(render_info == 0, render_info);
                annotationStartup = true;
            }
        }

        @Override
        public void onAnnotateShutDown(long render_info) {
            // Only a matching render info shuts the view down; a shut-down for another render
            // leaves the current view in place.
            if (annotationView != null && render_info == annotationView.getRenderView()) {
                annotationView.onAnnotateShutDown();
                annotationView = null;
                annotationStartup = false;
            }
        }

        @Override
        public void onUserShareStatusChanged(ZoomVideoSDKShareHelper zoomVideoSDKShareHelper, ZoomVideoSDKUser zoomVideoSDKUser, ZoomVideoSDKShareStatus zoomVideoSDKShareStatus) {
            ZoomVideoSDKUserImpl user = (ZoomVideoSDKUserImpl)zoomVideoSDKUser;

            // Only my own share changes the saved setting. A Start while ScreenShareServer is
            // sharing saves it and disables viewer annotation unless manual control is on; any
            // other case for me clears the saved flag.
            if (JNIMappingHelper.isMyself(user)) {
                if ((zoomVideoSDKShareStatus == ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Start) && ScreenShareServer.getInstance().isSharing()) {
                    if (zoomVideoSDKShareHelper instanceof ZoomVideoSDKShareHelperImpl && !((ZoomVideoSDKShareHelperImpl) zoomVideoSDKShareHelper).isManualScreenShareAnnotationControl()) {
                        initAnnotationForShareScreen();
                    }
                } else {
                    isViewerAnnotationDisabled = false;
                }
            }
            // Checked for every user, not only me: when the subscribed user's share stops, the
            // subscription is cleared to 0.
            if ((zoomVideoSDKShareStatus == ZoomVideoSDKShareStatus.ZoomVideoSDKShareStatus_Stop) && subscribeShareUserID == JNIMappingHelper.getUserId(user)) {
                subscribeShareUserID = 0;
            }
        }

        @Override
        public void onAnnotationPrivilegeChange(ZoomVideoSDKUser zoomVideoSDKUser, ZoomVideoSDKShareAction zoomVideoSDKShareAction) {
            // Acts only while a view exists and the change is for the subscribed sharer. Losing
            // the privilege shuts down and stops the view but keeps the view object, unlike
            // onAnnotateShutDown.
            if (annotationView != null && subscribeShareUserID != 0 && subscribeShareUserID == JNIMappingHelper.getUserId((ZoomVideoSDKUserImpl)zoomVideoSDKUser)) {
                if (!zoomVideoSDKShareAction.isAnnotationPrivilegeEnabled()) {
                    annotationView.onAnnotateShutDown();
                    annotationView.stopAnnotation();
                    annotationStartup = false;
                }
            }
        }
    };

    /**
     * Private so only getInstance builds it; the listener and IPC callback are registered once,
     * when the singleton is first built.
     */
    private SDKAnnotationMgr() {
        ZoomVideoSDK.getInstance().addListener(delegate);
        AnnotateIPCHelper.getInstance().setAnnotateInterface(annotateHelper);
    }

    private void disableAnnotationForShareScreen(boolean disable) {
        ZoomVideoSDK.getInstance().getShareHelper().disableViewerAnnotation(disable);
    }

    public static SDKAnnotationMgr getInstance() {
        if(instance == null) {
            synchronized (SDKAnnotationMgr.class) {
                if(instance == null) {
                    instance = new SDKAnnotationMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: the setting must be read before disabling it, otherwise the saved value would
     * always be true and the stop-share reset would leave viewer annotation off.
     */
    private void initAnnotationForShareScreen() {
        isViewerAnnotationDisabled = ZoomVideoSDK.getInstance().getShareHelper().isViewerAnnotationDisabled();
        disableAnnotationForShareScreen(true);
    }

    /**
     * Returns the existing view when its render info matches; otherwise it builds a new view and
     * clears annotationStartup. Returns null when there is no SDKApplication. Example: with a view
     * for render 5, a call with 7 logs an error and replaces that view.
     */
    public SDKAnnotationView createAnnotationView(long render_info) {
        SDKApplication app = SDKApplication.getInstance();
        if (app == null) {
            return null;
        }
        if (annotationView == null) {
            annotationView = new SDKAnnotationView(app);
            annotationStartup = false;
        } else if(annotationView != null && render_info != annotationView.getRenderView()) {
            Logger2.error(TAG, "createAnnotationView fail for not equal renderInfo, may not be destroy correctly");
            annotationView = new SDKAnnotationView(app);
            annotationStartup = false;
        }
        return annotationView;
    }

    /**
     * A mismatched render info returns without any change. A match, or no view at all, shuts down
     * any existing view and then clears both the view and the startup flag.
     */
    public void destroyAnnotationView(long render_info) {
        if (annotationView != null && render_info != annotationView.getRenderView()) {
            Logger2.error(TAG, "createAnnotationView fail for not equal renderInfo, may not be destroy correctly");
            return;
        }
        if (annotationView != null) {
            annotationView.onAnnotateShutDown();
        }
        annotationView = null;
        annotationStartup = false;
    }

    public void drawAnnotationToCanvas(Canvas canvas) {
        if (canvas != null && annotationView != null) {
            annotationView.drawToCanvas(canvas);
        }
    }

    public AnnotationSession getAnnotationSession() {
        return annotationSession;
    }

    public void resetAnnotationWhenStopShare() {
        ZoomVideoSDK.getInstance().getShareHelper().disableViewerAnnotation(isViewerAnnotationDisabled);
    }

    /**
     * Returns 0 when the tool was handed to the view and 1 when there is no view; startAnnotation
     * and stopAnnotation use the same 0/1 convention.
     */
    public int setAnnotationType(AnnoToolType annoToolType) {
        if (annotationView != null) {
            annotationView.checkAndSetAnnoPen(annoToolType);
            return 0;
        }
        return 1;
    }

    /**
     * Passes whatever session onSessionJoin created, which is null before join or after leave.
     */
    public void setIsHDPI(boolean isHDPI) {
        ZmAnnotationSessionHelper.setIsHDPI(annotationSession, isHDPI);
    }

    public void setSubscribeShareUserID(long userID) {
        subscribeShareUserID = userID;
    }

    /**
     * Runs the view's start-up first if it has not happened yet. During an automatically
     * controlled screen share it then re-enables viewer annotation before starting the view.
     */
    public int startAnnotation(long render_info) {
        if (annotationView != null) {
            if (!annotationStartup) {
                annotationView.onAnnotateStartedUp(render_info == 0, render_info);
                annotationStartup = true;
            }
            if (ScreenShareServer.getInstance().isSharing()) {
                ZoomVideoSDKShareHelper zoomVideoSDKShareHelper = ZoomVideoSDK.getInstance().getShareHelper();
                if (zoomVideoSDKShareHelper instanceof ZoomVideoSDKShareHelperImpl && !((ZoomVideoSDKShareHelperImpl) zoomVideoSDKShareHelper).isManualScreenShareAnnotationControl()) {
                    disableAnnotationForShareScreen(false);
                }
            }
            annotationView.startAnnotation();
            return 0;
        }
        return 1;
    }

    /**
     * Mirrors startAnnotation: after the view stops during a screen share, it disables viewer
     * annotation again unless manual control is on, and it hides the view with GONE in both modes.
     */
    public int stopAnnotation() {
        if (annotationView != null) {
            annotationView.stopAnnotation();
            if (ScreenShareServer.getInstance().isSharing()) {
                ZoomVideoSDKShareHelper zoomVideoSDKShareHelper = ZoomVideoSDK.getInstance().getShareHelper();
                if (zoomVideoSDKShareHelper instanceof ZoomVideoSDKShareHelperImpl && !((ZoomVideoSDKShareHelperImpl) zoomVideoSDKShareHelper).isManualScreenShareAnnotationControl()) {
                    disableAnnotationForShareScreen(true);
                }
                annotationView.setVisibility(View.GONE);
            }
            return 0;
        }
        return 1;
    }

    static {
        // Runs when the class is initialized, before getInstance can build the singleton, so both
        // native libraries are loaded before any of the class's code runs; zm2d is loaded first.
        System.loadLibrary("zm2d");
        System.loadLibrary("zm_annotate");
    }
}

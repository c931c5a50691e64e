/*
 * Wraps one user's video or share stream for display, driving an SDKVideoRender that is stored as
 * a tag on the target view. A canvas can be backed by a user object, a multi-stream pipe handle, a
 * native share action handle, or a mix. isValid needs at least one of them, and onRemovePipe
 * clears all three so that every validated method then returns its failure value. Status queries
 * use the user's pipes when a user is set, and otherwise go to the native handles. Subscribing
 * first tears down any binding the view already has, then sets aspect and resolution. The
 * isSubscribed flag it sets gates setResolution and takeSnapshot.
 */
package us.zoom.internal;

import android.graphics.Bitmap;

import java.util.List;

import us.zoom.internal.video.SDKVideoRender;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKCanvasType;
import us.zoom.sdk.ZoomVideoSDKSession;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKShareStatus;
import us.zoom.sdk.ZoomVideoSDKUser;
import us.zoom.sdk.ZoomVideoSDKVideoAspect;
import us.zoom.sdk.ZoomVideoSDKVideoCanvas;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoStatus;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.video_sdk.Logger2;

public class VideoCanvasProxy implements ZoomVideoSDKVideoCanvas {
    private final static String TAG = "VideoCanvasProxy";
    /**
     * Subscribe id used when no user is attached, or whenever a multi-stream pipe is present.
     */
    private int cmmUserId;
    /**
     * Native pipe handle, where zero means none; a non-zero pipe makes getCanvasUserId return
     * cmmUserId even if a user is set.
     */
    private long multiStreamPipe;
    /**
     * Only assigned when the given user is a ZoomVideoSDKUserImpl; any other implementation leaves
     * this null.
     */
    private ZoomVideoSDKUserImpl user;
    private boolean isShare;
    /**
     * Native share action handle, where zero means none; subscribe reads the share source id from
     * it for share canvases.
     */
    private long nativeShareAction;

    /**
     * Set only after a successful subscribe or subscribePreview. It is one flag per proxy, not per
     * view.
     */
    private boolean isSubscribed = false;

    public VideoCanvasProxy(boolean isShare, int cmmUserId, long multiStreamPipe, ZoomVideoSDKUser user) {
        this.isShare = isShare;
        this.cmmUserId = cmmUserId;
        this.multiStreamPipe = multiStreamPipe;
        if (user instanceof ZoomVideoSDKUserImpl) {
            this.user = (ZoomVideoSDKUserImpl) user;
        }
    }

    public VideoCanvasProxy(boolean isShare, int cmmUserId, long multiStreamPipe, long nativeShareAction, ZoomVideoSDKUser user) {
        this.isShare = isShare;
        this.cmmUserId = cmmUserId;
        this.multiStreamPipe = multiStreamPipe;
        this.nativeShareAction = nativeShareAction;
        if (user instanceof ZoomVideoSDKUserImpl) {
            this.user = (ZoomVideoSDKUserImpl) user;
        }
    }

    /**
     * No pipe or share action is given here, so isValid rests entirely on user being non-null, and
     * getCanvasUserId resolves the id from the user's native handle.
     */
    public VideoCanvasProxy(boolean isShare, ZoomVideoSDKUserImpl user) {
        this.isShare = isShare;
        this.user = user;
    }

    @Override
    public ZoomVideoSDKCanvasType getCanvasType() {
        if (isShare) {
            return ZoomVideoSDKCanvasType.ZoomVideoSDKCanvasType_ShareData;
        } else {
            return ZoomVideoSDKCanvasType.ZoomVideoSDKCanvasType_VideoData;
        }
    }

    /**
     * Example: with a user and pipe 0, the id comes from the user's native handle; with pipe 7 and
     * a user, cmmUserId is returned unchanged.
     */
    public int getCanvasUserId() {
        if (user != null && getMultiStreamPipe() == 0) {
            return JNIMappingHelper.getInternalUserID(user.getNativeHandle());
        }
        return cmmUserId;
    }

    public long getMultiStreamPipe() {
        return multiStreamPipe;
    }

    @Override
    public ZoomVideoSDKShareStatus getShareStatus() {
        if (!isValid()) {
            return null;
        }
        if (user == null) {
            // With no user, a share action takes precedence over the pipe; with neither handle the
            // status is null.
            if(nativeShareAction != 0) {
                return JNIMappingHelper.mappingShareStatus(IZoomVideoSDKShareAction.getShareStatus(nativeShareAction));
            } else if (0 == multiStreamPipe) {
                return null;
            }
            return JNIMappingHelper.mappingShareStatus(IZoomVideoSDKRawDataPipe.getShareStatus(multiStreamPipe));
        }
        // Once a user is attached, both native handles are ignored for status.
        return user.getSharePipe().getShareStatus();
    }

    @Override
    public ZoomVideoSDKVideoStatus getVideoStatus() {
        if (!isValid()) {
            return null;
        }
        if (user == null) {
            if (0 == multiStreamPipe) {
                return null;
            }
            JNIOutPut output = IZoomVideoSDKRawDataPipe.getVideoStatus(multiStreamPipe);
            // Builds the status from the device-present and video-on fields of the native output.
            return new ZoomVideoSDKVideoStatusImpl(output.isHasVideoDevice, output.isOn);
        }
        return user.getVideoPipe().getVideoStatus();
    }

    @Override
    public int setAspectMode(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoAspect videoAspect) {
        if (!isValid()) {
            return 1;
        }
        // Share canvases reject aspect changes with the same code as an invalid canvas.
        if (isShare) {
            return 1;
        }
        if (view == null || videoAspect == null) {
            return 7;
        }

        // If the view carries no render tag, nothing is changed but 0 is still returned.
        SDKVideoRender render = (SDKVideoRender) view.getTag(SDKVideoRender.KEY_TAG);
        if (render != null) {
            render.setVideoAspectMode(videoAspect.ordinal());
        }
        return 0;
    }


    @Override
    public int setResolution(ZoomVideoSDKVideoView view, ZoomVideoSDKVideoResolution resolutionType) {
        if (!isValid()) {
            return 1;
        }
        if (isShare) {
            return 1;
        }
        if (view == null || resolutionType == null) {
            return 7;
        }

        // Resolution can only change after this proxy has subscribed, even though the render comes
        // from the given view.
        if (!isSubscribed) {
            return 1;
        }
        SDKVideoRender render = (SDKVideoRender) view.getTag(SDKVideoRender.KEY_TAG);
        if (render != null) {
            render.setResolution(resolutionType, true);
        }
        return 0;
    }



    @Override
    public int subscribe(ZoomVideoSDKVideoView canvas, ZoomVideoSDKVideoAspect videoAspect) {
        if (!isValid()) {
            return 1;
        }
        return subscribe(canvas, videoAspect, ZoomVideoSDKVideoResolution.ZoomVideoSDKResolution_Auto);
    }

    public int subscribePreview(ZoomVideoSDKVideoView canvas, ZoomVideoSDKVideoAspect videoAspect) {
        if(!isValid()) {
            return 1;
        }

        // Stays 2 when the view has no render or the render refuses the preview.
        int ret = 2;
        SDKVideoRender render = (SDKVideoRender) canvas.getTag(SDKVideoRender.KEY_TAG);
        // A render with a non-negative subscribe id counts as already bound, possibly through
        // another proxy, so it is unbound before rebinding.
        if (isSubscribed || (render != null && render.getSubscribeId() >= 0)) {
            unSubscribe(canvas);
        }
        if (render != null) {
            render.setVideoAspectMode(videoAspect.ordinal());
            // Preview always starts at Auto resolution, regardless of any earlier setResolution.
            render.setResolution(ZoomVideoSDKVideoResolution.ZoomVideoSDKResolution_Auto, false);
            if (render.subscribePreview()) {
                ret = 0;
                isSubscribed = true;
            }
        }
        return ret;
    }

    @Override
    public Bitmap takeSnapshot(ZoomVideoSDKVideoView canvas){
        if (!isValid()) {
            return null;
        }
        if (canvas == null) {
            return null;
        }

        // Snapshots are refused until this proxy has subscribed.
        if (!isSubscribed) {
            return null;
        }
        SDKVideoRender render = (SDKVideoRender) canvas.getTag(SDKVideoRender.KEY_TAG);
        if (render != null) {
            if (user == null || user.getNativeHandle() == 0) {
                Logger2.error(TAG, "takeSnapshot: user is null");
                return null;
            }
            // Only video types 0, 1 and 3 can be snapshotted
            int type = render.getVideoType();
            switch (type) {
                case 0: {
                    // Type 0 needs the render bound to this canvas's user id; for example, canvas
                    // id 5 against render id 5 passes. The only other pass is the local user with
                    // a render bound to id 0.
                    if (getCanvasUserId() != render.getSubscribeId()) {
                        if (!(JNIMappingHelper.isMyself(user) && render.getSubscribeId() == 0)) {
                            Logger2.error(TAG, "takeSnapshot: user is not subscribe");
                            return null;
                        }
                    }
                    break;
                }
                case 1: {
                    // Type 1 needs the user to still own a share action whose source id equals the
                    // one the render shows.
                    List<ZoomVideoSDKShareAction> shareActionList = user.getShareActionList();
                    if(shareActionList == null) {
                        return null;
                    }
                    boolean foundSubscribedShare = false;
                    for(ZoomVideoSDKShareAction action : shareActionList) {
                        if(action != null) {
                            if(action.getShareSourceId() == render.getShareSourceId()) {
                                foundSubscribedShare = true;
                            }
                        }
                    }
                    if(!foundSubscribedShare) {
                        return null;
                    }
                    break;
                }
                case 3: {
                    // Type 3 is allowed only for the current session's own user, compared by
                    // reference.
                    ZoomVideoSDKSession session = ZoomVideoSDK.getInstance().getSession();
                    if(session == null || session.getMySelf() != user) {
                        return null;
                    }
                    break;
                }
                default: return null;
            }

            return render.takeSnapshot(isShare, user.getNativeHandle());
        }
        return null;
    }

    @Override
    public int unSubscribe(ZoomVideoSDKVideoView canvas) {
        if (!isValid()) {
            return 1;
        }
        if (canvas == null) {
            return 1;
        }

        int ret = 2;
        // Cleared before teardown, so the proxy counts as unsubscribed even if the render fails to
        // unbind.
        isSubscribed = false;
        SDKVideoRender render = (SDKVideoRender) canvas.getTag(SDKVideoRender.KEY_TAG);
        if (render != null) {
            // Captured before unbinding, so the cleanup below targets the share that was on
            // screen.
            long oldShareSourceId = render.getShareSourceId();
            if (render.unSubscribeVideo()) {
                ret = 0;
                // Cleanup runs only after a successful unbind; both helpers do nothing for video
                // canvases or a source id of 0 or below.
                destroyAnnotate(oldShareSourceId);
                resetShareNetworkStatus(oldShareSourceId);
            }
        }
        return ret;
    }


    @Override
    public int subscribe(ZoomVideoSDKVideoView canvas, ZoomVideoSDKVideoAspect videoAspect, ZoomVideoSDKVideoResolution resolution) {
        if (!isValid()) {
            return 1;
        }

        int ret = 2;
        SDKVideoRender render = (SDKVideoRender) canvas.getTag(SDKVideoRender.KEY_TAG);
        // Same teardown rule as subscribePreview, so an old binding is dropped even if the new
        // subscribe then fails.
        if (isSubscribed || (render != null && render.getSubscribeId() >= 0)) {
            unSubscribe(canvas);
        }
        if (render != null) {
            render.setVideoAspectMode(videoAspect.ordinal());
            render.setResolution(resolution, false);
            boolean subscribeSuccess = false;
            if (isShare) {
                // The share path uses the user's internal id (or the id mapped from handle 0 when
                // no user is set) and the source id read from the native share action.
                subscribeSuccess = render.subscribeShare(
                        JNIMappingHelper.getInternalUserID(user == null ? 0 : user.getNativeHandle()),
                        IZoomVideoSDKShareAction.getShareSourceId(nativeShareAction),
                        1
                );
            } else {
                // The video path binds to the id chosen by getCanvasUserId.
                subscribeSuccess = render.subscribeVideo(getCanvasUserId(), 0);
            }
            if (subscribeSuccess) {
                ret = 0;
            }
        }
        // The flag is raised only on success; on failure the proxy is left unsubscribed.
        if (ret == 0) {
            isSubscribed = true;
        }
        return ret;
    }

    /**
     * Drops every backing handle, so isValid becomes false; isSubscribed is left as is, but
     * validated methods return early anyway.
     */
    public void onRemovePipe() {
        user = null;
        multiStreamPipe = 0L;
        nativeShareAction = 0L;
    }

    private boolean isValid() {
        return user != null || multiStreamPipe != 0L || nativeShareAction != 0;
    }

    /**
     * For a share canvas with a positive source id, passes the share helper's internal annotation
     * helper to the SDK's cleanup. Both casts assume the SDK's own implementation classes.
     */
    private void destroyAnnotate(long oldShareSourceId) {
        if (getCanvasType() == ZoomVideoSDKCanvasType.ZoomVideoSDKCanvasType_ShareData) {
            if (oldShareSourceId > 0) {
                ZoomVideoSDKShareHelper shareHelper = ZoomVideoSDK.getInstance().getShareHelper();
                if (shareHelper != null) {
                    ZoomVideoSDKAnnotationHelper helper = ((ZoomVideoSDKShareHelperImpl) shareHelper).getInternalAnnotateHelper();
                    if (helper != null) {
                        ((ZoomVideoSDKImpl) ZoomVideoSDK.getInstance()).onAnnotationHelperCleanUp(helper);
                    }
                }
            }
        }
    }

    /**
     * Uses the same share-canvas and positive source id guards as destroyAnnotate before resetting
     * the native share network status.
     */
    private void resetShareNetworkStatus(long oldShareSourceId) {
        if (getCanvasType() == ZoomVideoSDKCanvasType.ZoomVideoSDKCanvasType_ShareData) {
            if (oldShareSourceId > 0) {
                IZoomVideoSDK.resetShareNetworkStatus(false, true);
            }
        }
    }

    /**
     * Replaces the share action handle; the user is replaced only by a ZoomVideoSDKUserImpl, so
     * any other user type keeps the previous one.
     */
    public void setNativeShareAction(long info, ZoomVideoSDKUser user) {
        nativeShareAction = info;
        if (user instanceof ZoomVideoSDKUserImpl) {
            this.user = (ZoomVideoSDKUserImpl) user;
        }
    }


}

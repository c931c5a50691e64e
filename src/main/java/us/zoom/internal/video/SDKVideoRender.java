/*
 * Ties one render group, identified by its group index, to a single video source and drives
 * SDKVideoUnitMgr to create, resize, update and destroy that group's units. The subscribe methods
 * record the source in mUserId, mShareSourceId, mCameraID and mVideoType. They create a unit at
 * once only after the surface has a real size; otherwise the first onSurfaceChanged creates it. GL
 * callbacks (onGLSurfaceChanged, onDrawFrame) hand their work to the view through postRun. Tasks
 * given to runOnRendererInited wait in a queue until the first sized surface. release tears down
 * the native group and units differently depending on whether it runs on the main looper.
 */
package us.zoom.internal.video;

import android.graphics.Bitmap;
import android.os.Looper;

import com.belrozo.videobox.view.video.VideoRenderer;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

import us.zoom.internal.SDKMainHandler;
import us.zoom.sdk.ZoomVideoSDKVideoResolution;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.video_sdk.HardwareUtil;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;
import us.zoom.videomeetings.R;

public class SDKVideoRender extends VideoRenderer implements SDKVideoTextureView.Listener {

    private static String TAG = "SDKVideoRender";
    public static final int VIDEO_TYPE_VIDEO = 0;
    public static final int VIDEO_TYPE_SHARE = 1;
    public static final int VIDEO_TYPE_MY_CAMERA = 2;

    public static final int VIDEO_TYPE_MY_PREVIEW = 3;

    private int mWidth = 0;
    private int mHeight = 0;
    private boolean mIsGLRenderInited = false;
    private int mUserId = -1;
    private int mShareSourceId = -1;
    private String mCameraID;
    protected BaseSDKVideoView mSDKVideoView;
    private int mAspectMode = 0;
    private int mVideoType = 0;
    /**
     * Time of the last idle dispatch from onDrawFrame, used to limit onIdle to one post per 500 ms
     * window.
     */
    long lastIdleTaskTime = 0;

    private ZoomVideoSDKVideoResolution sdkVideoResolution = null;
    private ZoomVideoSDKVideoView sdkVideoView = null;

    private static final int RENDERER_FPS = 25;
    private static final int RENDERER_FPS_LOW_PERFORMANCE = 15;

    public static final int KEY_TAG = R.id.zoomsdkrender;

    /**
     * Set by the thread waiting in cleanUpNydusResOnGLThread and cleared by
     * CleanUpNydusResRunnable under mLock, or by the waiter itself. It is volatile so the GL
     * thread's unlocked first check sees the current value.
     */
    private volatile boolean mWaitForCleanUp = false;
    private final Object mLock = new Object();
    /**
     * Total wait budget in milliseconds for the GL-thread cleanup, measured from the start of the
     * wait, not per wait call.
     */
    private static final long WAITING_CLEAN_UP_TIMEOUT = 100 * 1;

    public SDKVideoRender(BaseSDKVideoView videoView, int groupIndex, ZoomVideoSDKVideoView sdkVideoView) {
        super(videoView, groupIndex);
        mSDKVideoView = videoView;
        mGroupIndex = groupIndex;
        this.sdkVideoView = sdkVideoView;
    }

    @Override
    public void beforeGLContextDestroyed() {
        release();
        super.beforeGLContextDestroyed();
    }

    public int getAspectMode() {
        return mAspectMode;
    }

    public int getGroupIndex() {
        return mGroupIndex;
    }

    public float getProperFPS(){
        // devices with few, slow cores render at a reduced frame rate
        boolean isLowPerformance = HardwareUtil.getCpuCoreCount() < 2 && HardwareUtil.getCpuFrequency(0, 2) < 1400000 ;
        return isLowPerformance ? RENDERER_FPS_LOW_PERFORMANCE : RENDERER_FPS;
    }

    public ZoomVideoSDKVideoView getSDKVideoView() {
        return sdkVideoView;
    }

    public ZoomVideoSDKVideoResolution getSdkVideoResolution() {
        return sdkVideoResolution;
    }

    public int getShareSourceId() {
        return mShareSourceId;
    }

    /**
     * A positive share source id takes precedence; otherwise the user id is returned. So -1 means
     * nothing is subscribed and 0 means the local user. Example: mUserId=5, mShareSourceId=3
     * returns 3; with mShareSourceId=-1 it returns 5.
     */
    public int getSubscribeId(){
        return mShareSourceId > 0 ? mShareSourceId : mUserId;
    }

    public int getUserId() {
        return mUserId;
    }

    public int getVideoType() {
        return mVideoType;
    }

    /**
     * Only a non-empty camera id under VIDEO_TYPE_MY_CAMERA creates a unit; the frame loop starts
     * only when creation succeeds.
     */
    private boolean createShareCameraUnit(String cameraID) {
        if (StringUtil.isEmptyOrNull(cameraID)) {
            return false;
        }
        if (mVideoType != VIDEO_TYPE_MY_CAMERA) {
            return false;
        }

        boolean result = SDKVideoUnitMgr.getInstance().createMyCameraVideoUnit(mAspectMode, mWidth, mHeight, this, cameraID);
        if (result) {
            startRenderer(getProperFPS());
        }
        return result;
    }

    /**
     * Id 0 always builds the local unit, flagged as preview for VIDEO_TYPE_MY_PREVIEW. Other ids
     * build an attendee or share unit by type. Any other type with a non-zero id creates nothing
     * and returns false, and then the renderer is not started.
     */
    private boolean createVideoUnit(int subscribeId) {
        boolean result = false;
        if (subscribeId == 0) {
            result = SDKVideoUnitMgr.getInstance().createMyselfVideoUnit(mAspectMode, mWidth, mHeight, this, mVideoType == VIDEO_TYPE_MY_PREVIEW);
        } else {
            if (mVideoType == VIDEO_TYPE_VIDEO) {
                result = SDKVideoUnitMgr.getInstance().createAttendeeVideoUnit(mAspectMode, mWidth, mHeight, this, subscribeId);
            } else if (mVideoType == VIDEO_TYPE_SHARE) {
                result = SDKVideoUnitMgr.getInstance().createShareVideoUnit(mWidth, mHeight, this, subscribeId);
            }
        }
        if (result) {
            startRenderer(getProperFPS());
        }
        return result;
    }

    private void destroyVideoUnit() {
        SDKVideoUnitMgr.getInstance().destroyUnitsByGroupIndex(this);
        stopRenderer();
        Logger2.e(TAG, "destroyVideoUnit :" + mGroupIndex + " time:" + System.currentTimeMillis() + " userId:"+ mUserId + " mShareSourceId:" + mShareSourceId);
    }

    /**
     * A set camera id skips this path because onSurfaceChanged calls createShareCameraUnit right
     * after, so only one unit is created.
     */
    private void onCreateUnit() {
        if (getSubscribeId() >= 0) {
            if (!StringUtil.isEmptyOrNull(mCameraID)) {
                return;
            }
            createVideoUnit(getSubscribeId());
        }
    }

    private void onIdle() {
        SDKVideoUnitMgr.getInstance().onIdle(this);
    }

    /**
     * A 0x0 stored size marks the first real layout. A 0x0 report keeps the stored size at zero,
     * so the next report again takes the first-time branch. Example: 0x0 then 1280x720 runs the
     * cached tasks and creates units; a later 720x1280 only resizes and updates them.
     */
    private void onSurfaceChanged(final int width, final int height) {
        Logger2.e(TAG, "onSurfaceChanged: groupIndex = " + mGroupIndex + ", width=" + width + ", height=" + height);
        if (mWidth == 0 && mHeight == 0) {
            mWidth = width;
            mHeight = height;
            if (width > 0 && height > 0) {
                mIsGLRenderInited = true;
                // mIsGLRenderInited is already true here, so a cached task that calls
                // runOnRendererInited runs at once instead of being added to the list being
                // iterated.
                doCachedTasks();
            }
            onCreateUnit();
            createShareCameraUnit(mCameraID);
        } else {
            mWidth = width;
            mHeight = height;
            onSurfaceViewSizeChanged();
            onUpdateUnit();
        }
    }

    private void onSurfaceViewSizeChanged() {
        SDKVideoUnitMgr.getInstance().onGLViewSizeChanged(this.mWidth, this.mHeight, this);
    }

    private void onUpdateUnit() {
        SDKVideoUnitMgr.getInstance().updateUnitsByGroupIndex(this.mAspectMode, this.mWidth, this.mHeight, this);
    }

    @Override
    public void onDrawFrame(GL10 gl, VideoRenderer renderer) {
        final long currentTimeMillis = System.currentTimeMillis();
        // Skips frames within 500 ms of the last dispatch. A clock that moved backwards (now <
        // last) falls through and resets the mark. Example: last=1000, now=1400 skips; now=1600
        // posts onIdle.
        if (currentTimeMillis >= lastIdleTaskTime && currentTimeMillis - lastIdleTaskTime <= 500) {
            return;
        }
        lastIdleTaskTime = currentTimeMillis;
        mSDKVideoView.postRun(new Runnable() {
            @Override
            public void run() {
                onIdle();
            }
        });
    }

    @Override
    public void onGLSurfaceChanged(final int width, final int height) {
        // The base renderer is initialized lazily on the first surface change, before any size is
        // handed on.
        if (!isInitialized()) {
            initialize();
        }

        mSDKVideoView.postRun(new Runnable() {
            @Override
            public void run() {
                onSurfaceChanged(width, height);
            }
        });
    }

    @Override
    public void onGLSurfaceCreated() {
        super.onGLSurfaceCreated();
        mSDKVideoView.setSDKRenderMode(0);
    }

    @Override
    public void onSurfaceDestroyed() {
        // Zeroing the size makes the next onSurfaceChanged take the first-time branch and recreate
        // units. Clearing the flag makes runOnRendererInited queue tasks again.
        mWidth = 0;
        mHeight = 0;
        mIsGLRenderInited = false;
        release();
    }

    public void release() {
        // On the main looper the native cleanup is queued to the GL thread, and this thread blocks
        // for up to the timeout before destroying the key units. Off the main looper the native
        // calls run on the current thread, and the unit teardown is posted to SDKMainHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            SDKVideoUnitMgr.getInstance().destroyUnitsWithoutKeyByGroupIndex(this);
            SDKVideoUnitMgr.getInstance().unitKeyRenderGLResource(this);
            cleanUpNydusResOnGLThread();
            SDKVideoUnitMgr.getInstance().destroyKeyUnitsByGroupIndex(SDKVideoRender.this);
        }else {
            nativeGLRun(getGroupIndex());
            nativeRemoveGroup(getGroupIndex());

            SDKMainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    SDKVideoUnitMgr.getInstance().destroyUnitsWithoutKeyByGroupIndex(SDKVideoRender.this);
                    SDKVideoUnitMgr.getInstance().unitKeyRenderGLResource(SDKVideoRender.this);
                    SDKVideoUnitMgr.getInstance().destroyKeyUnitsByGroupIndex(SDKVideoRender.this);
                }
            });
        }
        // Runs in both branches right away, even before the posted unit teardown has run.
        stopRenderer();
    }

    private final LinkedList<Runnable> mCachedTasks = new LinkedList<>();

    private void cacheTask(Runnable task) {
        mCachedTasks.add(task);
    }

    /**
     * Runs tasks in the order they were queued, then empties the list so none runs twice.
     */
    private void doCachedTasks() {
        Runnable run = null;
        Iterator<Runnable> cachedTaskIter = mCachedTasks.iterator();
        while (cachedTaskIter.hasNext()) {
            run = cachedTaskIter.next();
            run.run();
        }
        mCachedTasks.clear();
    }

    /**
     * Null is ignored. Before the first sized surface the task is queued; after it, the task runs
     * on the caller's thread.
     */
    public void runOnRendererInited(Runnable r) {
        if (r == null) {
            return;
        }
        if (mIsGLRenderInited) {
            r.run();
        } else {
            cacheTask(r);
        }
    }

    /**
     * The resolution is kept for getSdkVideoResolution and also pushed to this group's existing
     * units.
     */
    public void setResolution(ZoomVideoSDKVideoResolution resolution, boolean setHigh) {
        sdkVideoResolution = resolution;
        SDKVideoUnitMgr.getInstance().updateUnitsResolutionByGroupIndex(this, resolution, setHigh);
    }

    public void setVideoAspectMode(int aspectMode) {
        this.mAspectMode = aspectMode;
        onUpdateUnit();
    }

    /**
     * mUserId is set to 0, so getSubscribeId reports the local user while the camera id routes
     * creation to createShareCameraUnit. Before the surface is sized it returns true and creation
     * waits for onSurfaceChanged.
     */
    public boolean subscribeMyShareCamera(final int videoType, final String cameraID) {
        if (StringUtil.isEmptyOrNull(cameraID)) {
            return false;
        }
        if (getSubscribeId() >= 0) {
            destroyVideoUnit();
        }
        mVideoType = videoType;
        mUserId = 0;
        mShareSourceId = -1;
        mCameraID = cameraID;
        if (mIsGLRenderInited) {
            return createShareCameraUnit(cameraID);
        }
        return true;
    }

    public boolean subscribePreview() {
        if (getSubscribeId() >= 0) {
            destroyVideoUnit();
        }
        mUserId = 0;
        mShareSourceId = -1;
        mCameraID = "";
        mVideoType = VIDEO_TYPE_MY_PREVIEW;
        if (mIsGLRenderInited) {
            return createVideoUnit(0);
        }
        return true;
    }

    /**
     * Non-positive source ids are rejected because getSubscribeId only treats positive ids as
     * shares. Any current subscription is destroyed before the new ids are stored.
     */
    public boolean subscribeShare(int userId, int sharingSourceId, final int videoType) {
        if(sharingSourceId <= 0) {
            return false;
        }
        if (getSubscribeId() >= 0) {
            destroyVideoUnit();
        }
        mUserId = userId;
        mShareSourceId = sharingSourceId;
        mCameraID = "";
        mVideoType = videoType;
        if (mIsGLRenderInited) {
            return createVideoUnit(sharingSourceId);
        }
        return true;
    }

    /**
     * Negative ids and a share of the local user (id 0) are rejected before the current unit is
     * touched.
     */
    public boolean subscribeVideo(int userId, final int videoType) {
        if (userId < 0) {
            return false;
        }
        if (userId == 0 && videoType == VIDEO_TYPE_SHARE) {
            return false;
        }
        if (getSubscribeId()>= 0) {
            destroyVideoUnit();
        }
        mUserId = userId;
        mShareSourceId = -1;
        mCameraID = "";
        mVideoType = videoType;
        if (mIsGLRenderInited) {
            return createVideoUnit(userId);
        }
        return true;
    }

    public Bitmap takeSnapshot(boolean isShare, long getNativeUserHandle) {
        return SDKVideoUnitMgr.getInstance().takeSnapshot(this, isShare, getNativeUserHandle, mVideoType == VIDEO_TYPE_MY_PREVIEW);
    }

    /**
     * Nothing subscribed is reported as success. mVideoType keeps its last value.
     */
    public boolean unSubscribeVideo() {
        if (getSubscribeId()< 0) {
            Logger2.e(TAG, "unSubscribeVideo success " + mUserId);
            return true;
        }
        destroyVideoUnit();
        mCameraID = "";
        mUserId = -1;
        mShareSourceId = -1;
        return true;
    }

    /**
     * The flag is set before the event is queued, so the GL-thread runnable sees it and can wake
     * this thread. If the runnable runs after the timeout, it finds the flag cleared and skips
     * notifying.
     */
    private void cleanUpNydusResOnGLThread() {
        long startWaitTmMs = System.currentTimeMillis();

        mWaitForCleanUp = true;
        mGLView.queueEvent(new CleanUpNydusResRunnable(mGroupIndex, this));
        synchronized (mLock) {
            while (mWaitForCleanUp) {
                try {
                    Logger2.e(TAG, "cleanUpNydusResOnGLThread() waiting for clean up from the GLThread");
                    mLock.wait(WAITING_CLEAN_UP_TIMEOUT);
                    // Elapsed time decides whether the wake came from a notify or a timeout. An
                    // early wake with the flag still set loops and waits again within the same
                    // budget.
                    if ((System.currentTimeMillis() - startWaitTmMs) < WAITING_CLEAN_UP_TIMEOUT) {
                        Logger2.e(TAG, "cleanUpNydusResOnGLThread() woken up, mWaitForCleanUp==" + mWaitForCleanUp);
                    } else {
                        Logger2.e(TAG, "cleanUpNydusResOnGLThread() waiting for clean up timeout!");
                        break;
                    }
                } catch (InterruptedException e) {
                    mWaitForCleanUp = false;
                    break;
                } catch (Exception e) {
                    mWaitForCleanUp = false;
                    break;
                }
            }
        }
        mWaitForCleanUp = false;
    }

    /**
     * Holds the renderer weakly, so a queued event does not keep it alive. If it has been
     * collected, the event does nothing.
     */
    public static class CleanUpNydusResRunnable implements Runnable {

        private WeakReference<SDKVideoRender> mRefRenderer;
        private int mIndex;

        public CleanUpNydusResRunnable(int index, SDKVideoRender cleaner) {
            mIndex = index;
            mRefRenderer = new WeakReference<SDKVideoRender>(cleaner);
        }

        @Override
        public void run() {
            SDKVideoRender cleaner = mRefRenderer.get();
            if (cleaner == null) {
                return;
            }
            // Records which thread performs the GL work before the native group is run and removed
            // for mIndex.
            cleaner.setGlThreadId(Thread.currentThread().getId());
            cleaner.nativeGLRun(mIndex);
            cleaner.nativeRemoveGroup(mIndex);

            // The unlocked check avoids taking the lock when the waiter has already given up.
            if (cleaner.mWaitForCleanUp) {
                synchronized (cleaner.mLock) {
                    // checked again under the lock before waking the waiting thread
                    if (cleaner.mWaitForCleanUp) {
                        Logger2.e(TAG, "CleanUpNydusResRunnable(), mWaitForCleanUp==true, notify main thread to run!");
                        cleaner.mWaitForCleanUp = false;
                        cleaner.mLock.notifyAll();
                    }
                }
            }
        }
    }
}

/*
 * Receives events from native code and relays them to the ZoomVideoSDKDelegate given at
 * construction; building the object also creates a native counterpart whose handle is kept until
 * release(). Annotation, whiteboard and share-size events reach only a SimpleZoomVideoSDKDelegate,
 * while subscribe failures go to any delegate. Only notifyWebWBStateChanged is moved to the main
 * thread; the other callbacks run on whatever thread calls them. A failure reason passes from
 * onRawdataSubscribeVideoFail to the next onShareCanvasSubscribeFail through a shared field, so
 * the order of those two calls decides which reason a share action carries.
 */
package us.zoom.internal;

import android.os.Handler;
import android.os.Looper;

import us.zoom.internal.video.SDKVideoRender;
import us.zoom.internal.video.SDKVideoUnitMgr;
import us.zoom.sdk.ZoomVideoSDK;
import us.zoom.sdk.ZoomVideoSDKAnnotationHelper;
import us.zoom.sdk.ZoomVideoSDKDelegate;
import us.zoom.sdk.ZoomVideoSDKShareAction;
import us.zoom.sdk.ZoomVideoSDKShareHelper;
import us.zoom.sdk.ZoomVideoSDKVideoSubscribeFailReason;
import us.zoom.sdk.ZoomVideoSDKVideoView;
import us.zoom.sdk.ZoomVideoSDKVirtualBackgroundHelper;
import us.zoom.video_sdk.Logger2;

public class IZoomInternalEventJNI {
    private static final String TAG = "IZoomInternalEventJNI";
    /**
     * Set once by nativeInitImpl and reset to 0 by release().
     */
    private long nativeHandle;
    private ZoomVideoSDKDelegate delegate;
    /**
     * Bound to the main looper; only notifyWebWBStateChanged posts to it.
     */
    private Handler handler = new Handler( Looper.getMainLooper());

    /**
     * The delegate may be null; every relaying callback checks it before use.
     */
    public IZoomInternalEventJNI(ZoomVideoSDKDelegate listner)
    {
        delegate = listner;
        nativeHandle = nativeInitImpl();
    }

    /**
     * pAnotHelp is passed on as a raw native value; a delegate that is not a
     * SimpleZoomVideoSDKDelegate never sees this event.
     */
    public void annotateStartedUp(boolean is_success, long pAnotHelp){
        if(delegate!=null&&delegate instanceof SimpleZoomVideoSDKDelegate){
            ((SimpleZoomVideoSDKDelegate) delegate).annotateStartedUp(is_success,pAnotHelp);
        }
    }

    public long getNativeHandle()
    {
        return nativeHandle;
    }

    /**
     * Returns false when the SDK has no virtual background helper; the delegate is not involved.
     */
    public boolean isSupportVirtualBackground(){
        ZoomVideoSDKVirtualBackgroundHelper zoomVideoSDKVirtualBackgroundHelper=ZoomVideoSDK.getInstance().getVirtualBackgroundHelper();
        if(zoomVideoSDKVirtualBackgroundHelper==null){
            return false;
        }
        return  zoomVideoSDKVirtualBackgroundHelper.isSupportVirtualBackground();
    }

    /**
     * The delegate is read when the runnable runs, not when it is posted, so a release() in
     * between drops the event.
     */
    public void notifyWebWBStateChanged( int nHandlerType, String strWebWBID, long  nActionType){
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(delegate!=null&&delegate instanceof SimpleZoomVideoSDKDelegate){
                    ((SimpleZoomVideoSDKDelegate) delegate).notifyWebWBStateChanged(nHandlerType,strWebWBID,nActionType);
                }
            }
        });
    }

    public void  onAnnotateAttendeeStartDraw(){
        if(delegate!=null&&delegate instanceof SimpleZoomVideoSDKDelegate){
            ((SimpleZoomVideoSDKDelegate) delegate).onAnnotateAttendeeStartDraw();
        }
    }

    /**
     * Order is fixed: the delegate hears of the shutdown first, then the helper mapped to pRender
     * is removed, destroyed through the share helper if one exists, and finally reported as
     * cleaned up; with no mapped helper only the first step happens.
     */
    public void onAnnotateShutDown(long pRender){
        if(delegate!=null&&delegate instanceof SimpleZoomVideoSDKDelegate){
            ((SimpleZoomVideoSDKDelegate) delegate).onAnnotateShutDown(pRender);

            ZoomVideoSDKAnnotationHelper helper=JNIMappingHelper.removeAnnotationHelpByRenderView(pRender);
            if(helper!=null){
                ZoomVideoSDKShareHelper zoomVideoSDKShareHelper=(ZoomVideoSDK.getInstance().getShareHelper());
                if(zoomVideoSDKShareHelper!=null){
                    zoomVideoSDKShareHelper.destroyAnnotationHelper(helper);
                }
                delegate.onAnnotationHelperCleanUp( helper);
            }
        }
    }

    /**
     * Package-private state shared with onShareCanvasSubscribeFail; it holds the last mapped
     * reason until that method consumes it.
     */
    ZoomVideoSDKVideoSubscribeFailReason subscribeFailReason= ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_None;
    /**
     * nSubStatus is only logged. subscribe_count chooses the target: 0 means video canvas, 1 means
     * share canvas, and any other value just stores the reason.
     */
    public void onRawdataSubscribeVideoFail(int subscribe_count,int subscribe_fail_reason, int nSubStatus,long  pUser, long pUnsolicitedView ){
        Logger2.e(TAG,"onRawdataSubscribeVideoFail:"+subscribe_count+"  reason:"+subscribe_fail_reason+" size:"+nSubStatus+" pUser:"+pUser+" renderHandle:"+pUnsolicitedView);
        if(delegate!=null){
            ZoomVideoSDKVideoView view = null;
            // The view stays null when no render is registered for the handle, and the delegate
            // still gets called with it.
            SDKVideoRender render= SDKVideoUnitMgr.getInstance().getVideoRenderByHandle(pUnsolicitedView);
            if(render!=null){
                view=render.getSDKVideoView();
            }
            // Stored in the field rather than a local, so a later share-canvas failure can attach
            // the same reason to its share action.
            subscribeFailReason= JNIMappingHelper.mappingZoomVideoSDKVideoSubscribeFailReason(subscribe_fail_reason);

            if(subscribe_count==0){
                delegate.onVideoCanvasSubscribeFail(subscribeFailReason,JNIMappingHelper.getUserByHandle(pUser),view);
            }else  if(subscribe_count==1){
                delegate.onShareCanvasSubscribeFail(subscribeFailReason,JNIMappingHelper.getUserByHandle(pUser),view);
            }
        }
    }

    public void onShareCanvasSubscribeFail(long  pUser,long pUnsolicitedView, long pShareAction){
        Logger2.e(TAG,"onShareCanvasSubscribeFail: pUser:"+pUser+" renderHandle:"+pUnsolicitedView+"  shareAction:"+pShareAction);
        // An early return here leaves any stored reason in place for the next call.
        if(delegate==null) {
            return ;
        }
        ZoomVideoSDKVideoView videoView=null;
        SDKVideoRender shareRender= SDKVideoUnitMgr.getInstance().getVideoRenderByHandle(pUnsolicitedView);
        if(shareRender!=null){
            videoView=shareRender.getSDKVideoView();
        }
        ZoomVideoSDKUserImpl user = JNIMappingHelper.getUserByHandle(pUser);
        // The reason is attached only when the action is a ZoomVideoSDKShareActionImpl; a null or
        // other action gets nothing, but the reason is still cleared below.
        ZoomVideoSDKShareAction zoomVideoSDKShareAction= ZoomVideoSDKShareActionProxy.getShareAction(pShareAction,user);
        if(zoomVideoSDKShareAction!=null){
            if(zoomVideoSDKShareAction instanceof ZoomVideoSDKShareActionImpl) {
                ((ZoomVideoSDKShareActionImpl) zoomVideoSDKShareAction).setSubscribeFailReason(subscribeFailReason);
            }
        }
        // Reset so each stored reason is used once; for example a reason stored by a count of 1
        // reaches only this next share action.
        subscribeFailReason = ZoomVideoSDKVideoSubscribeFailReason.ZoomVideoSDKSubscribeFailReason_None;

        delegate.onShareCanvasSubscribeFail(user,videoView,zoomVideoSDKShareAction);
    }

    public void onShareDataSizeChanged(int nShareSourceID){
        if(delegate!=null&&delegate instanceof SimpleZoomVideoSDKDelegate){
            ((SimpleZoomVideoSDKDelegate) delegate).onShareDataSizeChanged(nShareSourceID);
        }
    }


    /**
     * The native side is torn down with the still-valid handle before it is zeroed; afterwards the
     * relaying callbacks find a null delegate and do nothing.
     */
    public void release()
    {
        unNativeInitImpl(nativeHandle);
        nativeHandle = 0;
        delegate = null;
    }

    private native long nativeInitImpl();

    private native void unNativeInitImpl(long nativeHandle);
}

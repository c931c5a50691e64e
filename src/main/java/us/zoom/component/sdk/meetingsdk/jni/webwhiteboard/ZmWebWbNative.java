package us.zoom.component.sdk.meetingsdk.jni.webwhiteboard;

import us.zoom.internal.event.SDKWhiteboardWebView;

/**
 * Java side of the native web whiteboard calls. Each public method forwards straight to its
 * private native counterpart.
 */
public class ZmWebWbNative
{
  /**
   * Public and not final, so any caller can replace or clear the shared instance.
   */
  public static ZmWebWbNative instance;
  
  public ZmWebWbNative() {}
  
  /**
   * Created on the first call and reused afterwards. A null field yields a new instance.
   */
  public static ZmWebWbNative getInstance()
  {
    if (instance == null) {
      instance = new ZmWebWbNative();
    }
    return instance;
  }
  
  public final void hideBackClassicWBTip()
  {
    hideBackClassicWBTipImpl();
  }
  
  public final void openDashBoard()
  {
    openDashBoardImpl();
  }
  
  public final void onRecvJSMessage(long paramLong, String paramString)
  {
    onRecvJSMessageImpl(paramLong, paramString);
  }
  
  public final void onBinaryData(long paramLong, String paramString, int[] paramArrayOfInt)
  {
    onBinaryDataImpl(paramLong, paramString, paramArrayOfInt);
  }
  
  public final void onUrlLoadFinish(long paramLong, String paramString, boolean paramBoolean)
  {
    onUrlLoadFinishImpl(paramLong, paramString, paramBoolean);
  }
  
  public final boolean isDisableInMeetingWhiteboard()
  {
    return isDisableInMeetingWhiteboardImpl();
  }
  
  public final String getInstanceId(int paramInt)
  {
    // The handle comes from the SDKWhiteboardWebView singleton, not from the caller, so only the
    // type selects the instance.
    return getInstanceIdImpl(paramInt, SDKWhiteboardWebView.getInstance().mNativeHandle);
  }
  
  private native boolean canNewWhiteboardImpl();
  
  private native String getDocIdImpl(int paramInt, long paramLong);
  
  private native String getInstanceIdImpl(int paramInt, long paramLong);
  
  private native long getPresenterUserIDImpl();
  
  private native String getUrlImpl(int paramInt, long paramLong);
  
  private native int getWhoCanShareImpl();
  
  private native void hideBackClassicWBTipImpl();
  
  private native boolean isAllCanGrabShareImpl();
  
  private native boolean isAllowShareImpl();
  
  private native boolean isDisableInMeetingWhiteboardImpl();
  
  private native boolean isLockShareImpl();
  
  private native boolean isShowBackClassicWBTipImpl();
  
  private native void onBinaryDataImpl(long paramLong, String paramString, int[] paramArrayOfInt);
  
  private native void onRecvJSMessageImpl(long paramLong, String paramString);
  
  private native void onUrlLoadFinishImpl(long paramLong, String paramString, boolean paramBoolean);
  
  private native void openDashBoardImpl();
  
  private native void setAllowShareImpl(boolean paramBoolean);
  
  private native void setWhoCanGrabShareImpl(int paramInt);
  
  private native void setWhoCanShareImpl(int paramInt);
  
  private native void startMeetingNewWhiteboardShareImpl();
  
  private native boolean stopAllCloudWhiteboardImpl();
  
  private native boolean stopShareCloudWhiteboardImpl(String paramString);
}

/*
 * Bridges Java to the native whiteboard code through a single shared instance. Each public final
 * method forwards its arguments unchanged to a matching private native method. Callers pass in the
 * native handle for the JavaScript-message, binary-data and load-finished callbacks. getInstanceId
 * differs: it reads the handle from the SDKWhiteboardWebView singleton. The remaining native
 * declarations are resolved through JNI under this class's name.
 */
package us.zoom.component.sdk.meetingsdk.jni.webwhiteboard;

import us.zoom.internal.event.SDKWhiteboardWebView;

public class ZmWebWbNative
{
  /**
   * Created on the first getInstance call; every later call returns the same object.
   */
  public static ZmWebWbNative instance;
  
  public ZmWebWbNative() {}
  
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
  
  public final void onRecvJSMessage(long nativeHandle, String message)
  {
    onRecvJSMessageImpl(nativeHandle, message);
  }
  
  /**
   * The header string and the pixel array are passed to native code as given, together with the
   * caller's handle.
   */
  public final void onBinaryData(long nativeHandle, String header, int[] pixels)
  {
    onBinaryDataImpl(nativeHandle, header, pixels);
  }
  
  public final void onUrlLoadFinish(long nativeHandle, String url, boolean success)
  {
    onUrlLoadFinishImpl(nativeHandle, url, success);
  }
  
  public final boolean isDisableInMeetingWhiteboard()
  {
    return isDisableInMeetingWhiteboardImpl();
  }
  
  public final String getInstanceId(int wbType)
  {
    // Uses whatever handle SDKWhiteboardWebView holds at the time of the call, not a handle from
    // the caller.
    return getInstanceIdImpl(wbType, SDKWhiteboardWebView.getInstance().mNativeHandle);
  }
  
  /**
   * The methods below have no Java body; the JVM links each one to a native function named after
   * this class and method.
   */
  private native boolean canNewWhiteboardImpl();
  
  private native String getDocIdImpl(int wbType, long nativeHandle);
  
  private native String getInstanceIdImpl(int wbType, long nativeHandle);
  
  private native long getPresenterUserIDImpl();
  
  private native String getUrlImpl(int wbType, long nativeHandle);
  
  private native int getWhoCanShareImpl();
  
  private native void hideBackClassicWBTipImpl();
  
  private native boolean isAllCanGrabShareImpl();
  
  private native boolean isAllowShareImpl();
  
  private native boolean isDisableInMeetingWhiteboardImpl();
  
  private native boolean isLockShareImpl();
  
  private native boolean isShowBackClassicWBTipImpl();
  
  private native void onBinaryDataImpl(long nativeHandle, String header, int[] pixels);
  
  private native void onRecvJSMessageImpl(long nativeHandle, String message);
  
  private native void onUrlLoadFinishImpl(long nativeHandle, String url, boolean success);
  
  private native void openDashBoardImpl();
  
  private native void setAllowShareImpl(boolean allowShare);
  
  private native void setWhoCanGrabShareImpl(int whoCanGrabShare);
  
  private native void setWhoCanShareImpl(int whoCanShare);
  
  private native void startMeetingNewWhiteboardShareImpl();
  
  private native boolean stopAllCloudWhiteboardImpl();
  
  private native boolean stopShareCloudWhiteboardImpl(String paramString);
}

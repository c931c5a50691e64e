/* Stand-in for the native core's whiteboard web view (SDKWhiteboardWebView's natives): registers the Java callback object and the core's web view sink. */
package org.norrerel.nativecore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import us.zoom.internal.event.SDKWhiteboardWebView;

/** On init the core registers its sink with the web view, and hands it the page if a whiteboard is shown. */
@Implements(SDKWhiteboardWebView.class)
public class ShadowSDKWhiteboardWebView {
    @RealObject
    private SDKWhiteboardWebView realObject;

    @Implementation
    protected long nativeInit(long subHandle) {
        WhiteboardCore wb = WhiteboardCore.get();
        SessionCore core = SessionCore.get();
        wb.webView = realObject;
        wb.webViewHandle = core.newHandle(realObject);
        wb.sinkHandle = core.newHandle(wb);
        wb.call("OnWebviewSinkRegistered", new Class<?>[] {int.class, long.class}, WhiteboardCore.CANVAS, wb.sinkHandle);
        if (wb.presenter != null) {
            wb.loadPage(WhiteboardCore.CANVAS);
        }
        return wb.webViewHandle;
    }

    @Implementation
    protected void nativeUninit(long handle, long subHandle) {
        WhiteboardCore wb = WhiteboardCore.get();
        if (handle == wb.webViewHandle && wb.webView != null) {
            wb.call("OnWebviewSinkUnRegistered", new Class<?>[] {int.class}, WhiteboardCore.CANVAS);
            SessionCore.get().forget(wb.webViewHandle);
            SessionCore.get().forget(wb.sinkHandle);
            wb.webView = null;
            wb.webViewHandle = 0;
            wb.sinkHandle = 0;
        }
    }

    @Implementation
    protected void setWebviewId(long handle, String webviewId, long subHandle) {
        WhiteboardCore wb = WhiteboardCore.get();
        if (handle == wb.webViewHandle) {
            wb.webviewId = webviewId;
        }
    }
}

/*
 * Connects a native whiteboard web-view sink to the Java whiteboard view model. initialize obtains
 * a native handle, and setWebviewId and unInit act only while that handle is non-zero. The private
 * On* methods store the sink handle in the shared JsProducer and forward in-meeting JSON messages
 * and loaded URLs to WbManager's view model when the manager is initialized.
 */
package us.zoom.internal.event;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.internal.IZoomVideoSDK;
import us.zoom.video_sdk.ErrorReporter;
import us.zoom.video_sdk.Logger2;
import us.zoom.video_sdk.StringUtil;
import us.zoom.whiteboard.WebWbViewModel;
import us.zoom.whiteboard.JsProducer;
import us.zoom.whiteboard.WbManager;
import us.zoom.whiteboard.JsResponse;

public class SDKWhiteboardWebView {
    /**
     * Zero means not initialized or already uninitialized; native calls are skipped while it is
     * zero.
     */
    public long mNativeHandle = 0;

    private static volatile SDKWhiteboardWebView sInstance = null;

    private static final String TAG = "SDKWhiteboardWebView";

    /**
     * Double-checked locking on the class; the volatile field makes the created instance visible
     * to other threads.
     */
    public static SDKWhiteboardWebView getInstance() {
        if (sInstance == null) {
            synchronized (SDKWhiteboardWebView.class) {
                if (sInstance == null) {
                    sInstance = new SDKWhiteboardWebView();
                }
            }
        }
        return sInstance;
    }

    public String url;

    /**
     * Any Throwable from nativeInit, including a failed native link, is logged, and mNativeHandle
     * keeps its previous value.
     */
    public void initialize(){
        try {
            mNativeHandle = nativeInit(IZoomVideoSDK.getInternalHelper());
        } catch (Throwable t) {
            Logger2.error(TAG, t, "init RTCConferenceEventUI failed");
        }
    }

    /**
     * The handle is reset to zero after native teardown, so a repeated call does nothing.
     */
    public void unInit() {
        if (mNativeHandle != 0) {
            nativeUninit(mNativeHandle, IZoomVideoSDK.getInternalHelper());
            mNativeHandle = 0;
        }
    }

    /**
     * A null id is passed to native code as an empty string.
     */
    public void setWebviewId(String id) {
        if (mNativeHandle != 0){
            setWebviewId(mNativeHandle, id == null ? "" : id, IZoomVideoSDK.getInternalHelper());
        }
    }

    /**
     * A malformed JSON payload goes to ErrorReporter instead of being thrown. Messages of other
     * types are dropped, and an in-meeting message is also dropped when WbManager is not
     * initialized or has no view model.
     */
    private void OnPostJSMessageTo(int i, String s) {
        JsProducer producer = JsProducer.getInstance();
        if (!StringUtil.isEmptyOrNull(s)) {
            try {
                // only in-meeting messages are forwarded to the whiteboard view
                if (StringUtil.isSameString(new JSONObject(s).optString("type"), "inMeetingMessage")) {
                    WbManager wbManager = WbManager.getInstance();
                    WebWbViewModel viewModel = wbManager.initialized ? wbManager.viewModel : null;
                    if (viewModel != null) {
                        JsResponse.Builder builder = new JsResponse.Builder();
                        builder.producer = producer;
                        builder.toWebJs = s;
                        viewModel.postMessage(new JsResponse(builder));
                    }
                }
            } catch (JSONException e) {
                ErrorReporter.report(new RuntimeException(e));
            }
        }
    }

    /**
     * The sink handle from registration is stored in the shared JsProducer; unregistration resets
     * it to 0.
     */
    private void OnWebviewSinkRegistered(int x, long webviewSink) {
        JsProducer.getInstance().sinkHandle = webviewSink;
    }

    private void OnWebviewSinkUnRegistered(int x) {
        JsProducer.getInstance().sinkHandle = 0L;
    }

    /**
     * The URL is kept in the public url field even when no view model is available; it is posted
     * as a status only to an initialized view model.
     */
    private void OnLoadUrl(int type, String sinkLoadUrl) {
        this.url = sinkLoadUrl;
        JsProducer.getInstance();
        Logger2.info("MeetingWebWbEventSink", "type=%s,sinkLoadUrl=%s", Integer.valueOf(2), sinkLoadUrl);
        WbManager wbManager = WbManager.getInstance();
        WebWbViewModel viewModel = wbManager.initialized ? wbManager.viewModel : null;
        if (viewModel != null) {
            viewModel.postStatus(sinkLoadUrl);
        }
    }

    private native void nativeUninit(long handle, long subHandle);
    private native long nativeInit(long subHandle);
    private native void setWebviewId(long handle, String webviewId, long subHandle);
}

/*
 * Wraps one native hybrid-service instance, created in the constructor and addressed by the
 * pointer that every native call receives. Two inner objects share that pointer: the combiner,
 * handed out as nativeHandle, forwards the WebView side's combine, uncombine, init and state
 * queries, and the sink, handed out by getSink(), forwards page events. Events that need no answer
 * travel through one native entry as an event name plus a space-joined detail string, while
 * requests that need an answer use their own native calls. Protobuf arguments cross as serialized
 * bytes, and protobuf answers come back as bytes that parse turns into messages, falling back to
 * the default instance.
 */
package us.zoom.unite.jni;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;

import androidx.annotation.NonNull;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import us.zoom.hybrid.protos.ZmHybridProtos;
import us.zoom.whiteboard.WebResourceAllowDomains;
import us.zoom.whiteboard.WebViewCombiner;
import us.zoom.whiteboard.WebViewController;
import us.zoom.whiteboard.WebViewEventListener;

/**
 * One instance of the native hybrid service (the "hybrid" library): the WebView side combines with
 * it through {@link #nativeHandle}, and the page's events go to it through {@link #getSink()}.
 * serviceId is the id that the native side gives the instance; it is also the WebView's id.
 */
public class UniteService {
    /**
     * Handle of the native instance returned by nativeCreate; it is the first argument of every
     * native call and, being final, stays the same for the life of this object.
     */
    private final long nativePtr;
    /**
     * Never null: a missing id from the native side is stored as "".
     */
    @NonNull
    public final String serviceId;
    /**
     * Given to the WebView side so that its combine and state calls reach this native instance.
     */
    @NonNull
    public final WebViewCombiner nativeHandle = new Combiner();
    /**
     * One sink per service, so every event from the page reaches the same native instance.
     */
    private final WebViewEventListener sink = new Sink();

    /**
     * The native instance is created before its id is read, because nativeGetServiceId needs the
     * pointer.
     */
    public UniteService() {
        nativePtr = nativeCreate();
        String id = nativeGetServiceId(nativePtr);
        serviceId = id == null ? "" : id;
    }

    @NonNull
    public WebViewEventListener getSink() {
        return sink;
    }

    /**
     * Forwards each WebViewCombiner call unchanged to the enclosing service's native instance;
     * only combine converts its argument, serializing the init parameters to protobuf bytes.
     */
    private final class Combiner implements WebViewCombiner {
        @Override
        public void updateInMeetingState(int state) {
            nativeUpdateInMeetingState(nativePtr, state);
        }

        @Override
        public void init(WebViewController controller) {
            nativeInit(nativePtr, controller);
        }

        @Override
        public String getUrl() {
            return nativeGetUrl(nativePtr);
        }

        @Override
        public boolean isCombineSuccess() {
            return nativeIsCombineSuccess(nativePtr);
        }

        @Override
        public boolean isCombined() {
            return nativeIsCombined(nativePtr);
        }

        @Override
        public int combine(ZmHybridProtos.UnifyWebViewInitPara initPara) {
            return nativeCombine(nativePtr, initPara.toByteArray());
        }

        @Override
        public void uncombine() {
            nativeUncombine(nativePtr);
        }
    }

    /**
     * Turns page events into native calls. Events without an answer go to nativeOnEvent with the
     * method name as the event and the arguments joined by single spaces as the detail, or "" when
     * there are none.
     */
    private final class Sink implements WebViewEventListener {
        @Override
        public void onWebViewCreated(boolean create) {
            // The one-argument form reports error code 0, so both overloads reach the same native
            // call.
            nativeOnWebViewCreated(nativePtr, create, 0);
        }

        @Override
        public void onWebViewCreated(boolean create, int errorCode) {
            nativeOnWebViewCreated(nativePtr, create, errorCode);
        }

        @Override
        public void onWebViewCloseStarted() {
            nativeOnEvent(nativePtr, "onWebViewCloseStarted", "");
        }

        @Override
        public void onInstDestroyed() {
            nativeOnEvent(nativePtr, "onInstDestroyed", "");
        }

        @Override
        public void onThemeChanged(int themeMode) {
            nativeOnEvent(nativePtr, "onThemeChanged", String.valueOf(themeMode));
        }

        @Override
        public void onTimeFormatChanged(boolean use24Hour) {
            nativeOnEvent(nativePtr, "onTimeFormatChanged", String.valueOf(use24Hour));
        }

        @Override
        public void onTimeZoneChanged(String id, long offset) {
            // The id and offset are joined by a space: an id of "UTC" with offset 0 gives the
            // detail "UTC 0".
            nativeOnEvent(nativePtr, "onTimeZoneChanged", id + " " + offset);
        }

        @Override
        public void onStartHeartbeatMonitoring(int interval, int timeout, int maxRetry) {
            // Interval 30, timeout 10 and maxRetry 3 give the detail "30 10 3".
            nativeOnEvent(nativePtr, "onStartHeartbeatMonitoring", interval + " " + timeout + " " + maxRetry);
        }

        @Override
        public void onStopHeartbeatMonitoring() {
            nativeOnEvent(nativePtr, "onStopHeartbeatMonitoring", "");
        }

        @Override
        public void onCheckPageShowBlank(String url, Bitmap viewArea, String textContent) {
            // Only the url reaches the native side; the bitmap and the text content are not passed
            // on.
            nativeOnEvent(nativePtr, "onCheckPageShowBlank", url);
        }

        @Override
        public void onPageShowBlankDetected(String url, int criterion, String textContent) {
            nativeOnEvent(nativePtr, "onPageShowBlankDetected", url + " " + criterion);
        }

        @Override
        public boolean onRecvWebMessage(String content, String url) {
            // The native side's answer is returned to the caller as it is.
            return nativeOnRecvWebMessage(nativePtr, content, url);
        }

        @Override
        public boolean onReceiveImportantJSConsoleLog(ConsoleMessage consoleMessage) {
            // Always false here; the console message is not forwarded to the native side.
            return false;
        }

        @Override
        public void onErrorPageShown(int type) {
            nativeOnEvent(nativePtr, "onErrorPageShown", String.valueOf(type));
        }

        @Override
        public int onGetUnifyWebViewAppType() {
            return nativeGetAppType(nativePtr);
        }

        @Override
        public void onResourceLoadError(int errorCode, String url) {
            nativeOnEvent(nativePtr, "onResourceLoadError", errorCode + " " + url);
        }

        @Override
        public void onNavigateFinished(String url, int errorCode, int statusCode) {
            nativeOnEvent(nativePtr, "onNavigateFinished", url + " " + errorCode + " " + statusCode);
        }

        @Override
        public void setZmdfFolderMap(String domain, String rootFolder, String fileTypes) {
            nativeOnEvent(nativePtr, "setZmdfFolderMap", domain + " " + rootFolder + " " + fileTypes);
        }

        @Override
        public String onWindowOpenRequested(ZmHybridProtos.OpenUrlWithNewWindowParam windowParam) {
            // The window parameters cross as serialized protobuf bytes, and the native string is
            // returned without change.
            return nativeOnWindowOpenRequested(nativePtr, windowParam.toByteArray());
        }

        @Override
        public ZmHybridProtos.PermissionRequestResult onPermissionRequested(String source, int... type) {
            // The int varargs arrive as an array and are passed on as one. The answer goes through
            // parse, so a null or unreadable answer gives the default PermissionRequestResult, not
            // null.
            return parse(ZmHybridProtos.PermissionRequestResult.getDefaultInstance(), nativeOnPermissionRequested(nativePtr, source, type));
        }

        @Override
        public ZmHybridProtos.OverrideLoadParam onNavigateStart(String url, boolean isReload) {
            // Same fallback: when the core gives no bytes, the caller gets the default
            // OverrideLoadParam.
            return parse(ZmHybridProtos.OverrideLoadParam.getDefaultInstance(), nativeOnNavigateStart(nativePtr, url, isReload));
        }

        @Override
        public ZmHybridProtos.OverrideLoadParam onIframeNavigateStart(String url) {
            return parse(ZmHybridProtos.OverrideLoadParam.getDefaultInstance(), nativeOnIframeNavigateStart(nativePtr, url));
        }

        @Override
        public String onGetErrorCodeMessage(int errorCode) {
            return nativeGetErrorCodeMessage(nativePtr, errorCode);
        }

        @Override
        public WebResourceAllowDomains onGetResourceDomains() {
            return nativeGetResourceDomains(nativePtr);
        }
    }

    /** The message that the core answered as bytes; the empty message when it gave none or one that can't be read. */
    @SuppressWarnings("unchecked")
    private static <T extends MessageLite> T parse(T empty, byte[] bytes) {
        // A message's parser produces that message's type, so the cast matches the type of empty.
        try {
            // Null bytes return the given default without parsing.
            return bytes == null ? empty : (T) empty.getParserForType().parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            // A malformed answer is absorbed here and the default is returned, so the exception
            // never reaches the sink's callers.
            return empty;
        }
    }

    /**
     * The natives are static and take the pointer explicitly, which is why the inner classes pass
     * nativePtr on every call.
     */
    private static native long nativeCreate();

    private static native String nativeGetServiceId(long ptr);

    private static native void nativeInit(long ptr, WebViewController controller);

    private static native int nativeCombine(long ptr, byte[] initPara);

    private static native void nativeUncombine(long ptr);

    private static native boolean nativeIsCombined(long ptr);

    private static native boolean nativeIsCombineSuccess(long ptr);

    private static native String nativeGetUrl(long ptr);

    private static native void nativeUpdateInMeetingState(long ptr, int state);

    private static native int nativeGetAppType(long ptr);

    private static native void nativeOnWebViewCreated(long ptr, boolean created, int errorCode);

    private static native boolean nativeOnRecvWebMessage(long ptr, String content, String url);

    /**
     * Shared channel for events that need no answer: event is the Java method name and detail
     * holds the space-joined arguments.
     */
    private static native void nativeOnEvent(long ptr, String event, String detail);

    /** The id of the web view that the core opened for the page's new window; "" when it opened none. */
    private static native String nativeOnWindowOpenRequested(long ptr, byte[] windowParam);

    /** The core's decision on the page's media capture request (PermissionRequestResult bytes). */
    private static native byte[] nativeOnPermissionRequested(long ptr, String source, int[] types);

    /** The core's check of a page navigation (OverrideLoadParam bytes). */
    private static native byte[] nativeOnNavigateStart(long ptr, String url, boolean isReload);

    /** The core's check of an iframe's navigation (OverrideLoadParam bytes). */
    private static native byte[] nativeOnIframeNavigateStart(long ptr, String url);

    private static native String nativeGetErrorCodeMessage(long ptr, int errorCode);

    /** The domains that the page's resources are limited to; null when the core limits none. */
    private static native WebResourceAllowDomains nativeGetResourceDomains(long ptr);
}

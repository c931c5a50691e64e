/* Stand-in for the native hybrid service (libhybrid) behind us.zoom.unite.jni.UniteService: keeps what
 * each WebView instance registered and combined, records the page's messages and events it was handed, and
 * answers the page's requests (new windows, media permissions, navigation checks) as the core decides. */
package org.norrerel.nativecore;

import com.google.protobuf.InvalidProtocolBufferException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import us.zoom.hybrid.protos.ZmHybridProtos;
import us.zoom.unite.jni.UniteService;
import us.zoom.whiteboard.WebResourceAllowDomains;
import us.zoom.whiteboard.WebViewController;

@Implements(UniteService.class)
public class ShadowUniteService {
    /** What the core holds for one service instance. */
    public static final class Instance {
        public final String serviceId;
        /** The WebView side's controller, through which the core drives the page. */
        public WebViewController controller;
        /** The init parameters of the last combine; null while not combined. */
        public ZmHybridProtos.UnifyWebViewInitPara initPara;
        public int inMeetingState = -1;
        /** Messages the page posted, as {content, url}. */
        public final List<String[]> messages = new ArrayList<>();
        /** Other events, as "name detail". */
        public final List<String> events = new ArrayList<>();
        public Boolean webViewCreated;
        /** The core's decisions on the page's media requests by type (1 microphone, 2 camera): 1 allows; a type not decided is left to the app. */
        public final Map<Integer, Integer> permissions = new HashMap<>();
        /** The allow state that the core gives a page or iframe navigation, by URL; a URL without one is not checked. */
        public final Map<String, Integer> allowStates = new HashMap<>();
        /** The domains that the core limits the page's resources to; null for none. */
        public WebResourceAllowDomains resourceDomains;

        Instance(String serviceId) {
            this.serviceId = serviceId;
        }
    }

    private static final class State {
        final Map<Long, Instance> instances = new LinkedHashMap<>();
        long next = 1;
    }

    private static State state() {
        return NativeCore.state(ShadowUniteService.class, State::new);
    }

    private static Instance of(long ptr) {
        return state().instances.get(ptr);
    }

    /** The instance that the core gave this id, or null. */
    public static Instance instance(String serviceId) {
        for (Instance i : state().instances.values()) {
            if (i.serviceId.equals(serviceId)) {
                return i;
            }
        }
        return null;
    }

    /** Every instance created in this test, oldest first. */
    public static List<Instance> instances() {
        return new ArrayList<>(state().instances.values());
    }

    @Implementation
    protected static long nativeCreate() {
        State s = state();
        long ptr = s.next++;
        s.instances.put(ptr, new Instance("webview-" + ptr));
        return ptr;
    }

    @Implementation
    protected static String nativeGetServiceId(long ptr) {
        return of(ptr).serviceId;
    }

    @Implementation
    protected static void nativeInit(long ptr, WebViewController controller) {
        of(ptr).controller = controller;
    }

    /** 0 when the parameters were taken, 12 (failure) when they can't be read or lack an app type. */
    @Implementation
    protected static int nativeCombine(long ptr, byte[] initPara) {
        try {
            ZmHybridProtos.UnifyWebViewInitPara para = ZmHybridProtos.UnifyWebViewInitPara.parseFrom(initPara);
            if (!para.hasUnifyWebViewAppType()) {
                return 12;
            }
            Instance i = of(ptr);
            i.initPara = para;
            i.inMeetingState = para.getInMeetingState();
            return 0;
        } catch (InvalidProtocolBufferException e) {
            return 12;
        }
    }

    @Implementation
    protected static void nativeUncombine(long ptr) {
        of(ptr).initPara = null;
    }

    @Implementation
    protected static boolean nativeIsCombined(long ptr) {
        return of(ptr).initPara != null;
    }

    @Implementation
    protected static boolean nativeIsCombineSuccess(long ptr) {
        return of(ptr).initPara != null;
    }

    /** The home URL that the instance was combined with. */
    @Implementation
    protected static String nativeGetUrl(long ptr) {
        Instance i = of(ptr);
        return i.initPara == null ? "" : i.initPara.getHomeUrl();
    }

    @Implementation
    protected static void nativeUpdateInMeetingState(long ptr, int state) {
        of(ptr).inMeetingState = state;
    }

    @Implementation
    protected static int nativeGetAppType(long ptr) {
        Instance i = of(ptr);
        return i.initPara == null ? 0 : i.initPara.getUnifyWebViewAppType();
    }

    @Implementation
    protected static void nativeOnWebViewCreated(long ptr, boolean created, int errorCode) {
        Instance i = of(ptr);
        i.webViewCreated = created;
        if (!created) {
            i.events.add("onWebViewCreated " + errorCode);
        }
    }

    /** The core takes every message of a combined instance (true); an uncombined one takes none. */
    @Implementation
    protected static boolean nativeOnRecvWebMessage(long ptr, String content, String url) {
        Instance i = of(ptr);
        if (i.initPara == null) {
            return false;
        }
        i.messages.add(new String[]{content, url});
        return true;
    }

    @Implementation
    protected static void nativeOnEvent(long ptr, String event, String detail) {
        of(ptr).events.add(detail.isEmpty() ? event : event + " " + detail);
    }

    /** The core opens the page's new window through the controller that drives the page, and answers its web view's id. */
    @Implementation
    protected static String nativeOnWindowOpenRequested(long ptr, byte[] windowParam) throws InvalidProtocolBufferException {
        return of(ptr).controller.openUrlInNewWindow(ZmHybridProtos.OpenUrlWithNewWindowParam.parseFrom(windowParam));
    }

    @Implementation
    protected static byte[] nativeOnPermissionRequested(long ptr, String source, int[] types) {
        ZmHybridProtos.PermissionRequestResult.Builder result = ZmHybridProtos.PermissionRequestResult.newBuilder();
        for (int type : types) {
            Integer state = of(ptr).permissions.get(type);
            result.addPermissions(ZmHybridProtos.PermissionRequestResult.Permission.newBuilder().setPermissionType(type)
                    .setHandled(state != null).setPermissionState(state == null ? 0 : state));
        }
        return result.build().toByteArray();
    }

    @Implementation
    protected static byte[] nativeOnNavigateStart(long ptr, String url, boolean isReload) {
        return nativeOnIframeNavigateStart(ptr, url);
    }

    @Implementation
    protected static byte[] nativeOnIframeNavigateStart(long ptr, String url) {
        Integer state = of(ptr).allowStates.get(url);
        return ZmHybridProtos.OverrideLoadParam.newBuilder().setHandle(state != null).setAllowState(state == null ? 0 : state)
                .build().toByteArray();
    }

    /** The core's message for an error code is the code itself. */
    @Implementation
    protected static String nativeGetErrorCodeMessage(long ptr, int errorCode) {
        return String.valueOf(errorCode);
    }

    @Implementation
    protected static WebResourceAllowDomains nativeGetResourceDomains(long ptr) {
        return of(ptr).resourceDomains;
    }
}

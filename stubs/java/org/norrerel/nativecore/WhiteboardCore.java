/* Stand-in for the native core's web whiteboard and its server: the session's whiteboard (URL, document and instance ids, who shares it), its export (a blank page in the format asked for) and what its page sent. */
package org.norrerel.nativecore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import us.zoom.internal.event.SDKWhiteboardWebView;

/**
 * The whiteboard as the core keeps it (fetched through NativeCore.state, so each test starts with
 * none). It can start only in a session, and only when the server gives its page an address
 * (serverUrl, which a test or the example sets). The core talks to the Java side as the real one
 * does: it loads the page and posts JS messages through the registered SDKWhiteboardWebView's
 * callbacks, and reports state codes through notifyWebWBStateChanged.
 */
public final class WhiteboardCore {
    /** Web view types: the dashboard and the canvas. */
    public static final int DASHBOARD = 1;
    public static final int CANVAS = 2;
    /** Export formats (ZoomVideoSDKExportFormat order). */
    public static final int EXPORT_PDF = 0;
    /** State codes the core reports: a document to open, the whiteboard stopped, the dashboard asked for. */
    public static final int STATE_OPEN = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_DASHBOARD = 9;

    /** The server's side: where the whiteboard pages live. */
    public String serverUrl;
    /** The host turned the in-session whiteboard off. */
    public boolean disabled;

    public SessionCore.User presenter;
    public String url;
    public String docId;
    public String instanceId;
    /** The document that the page asked to open last. */
    public String expectedDoc;
    private int nextDoc = 1;

    /** The registered web view callback object, its handle, the sink handle and the page's web view id. */
    public SDKWhiteboardWebView webView;
    public long webViewHandle;
    public long sinkHandle;
    public String webviewId;

    public boolean classicTipHidden;
    public int dashboardRequests;
    /** What the page sent: JS messages, frame headers with their pixel counts, load results. */
    public final List<String> pageMessages = new ArrayList<>();
    public final List<String> frames = new ArrayList<>();
    public final List<String> loads = new ArrayList<>();

    public static WhiteboardCore get() {
        return NativeCore.state(WhiteboardCore.class, WhiteboardCore::new);
    }

    /** The own user while in a session; the whiteboard ends with the session. */
    SessionCore.User myself() {
        SessionCore.Session session = SessionCore.get().session;
        if (session == null) {
            presenter = null;
            return null;
        }
        return session.myself;
    }

    boolean presenting() {
        SessionCore.User me = myself();
        return me != null && presenter == me;
    }

    boolean otherSharing() {
        SessionCore.User me = myself();
        return me != null && presenter != null && presenter != me;
    }

    boolean canStart() {
        return myself() != null && presenter == null && !disabled && serverUrl != null;
    }

    int start() {
        SessionCore.User me = myself();
        if (me == null) {
            return SessionCore.NOT_IN_SESSION;
        }
        if (!canStart()) {
            return SessionCore.SHARE_ERROR;
        }
        int n = nextDoc++;
        docId = "doc" + n;
        instanceId = "inst" + n;
        url = serverUrl + "/" + docId;
        presenter = me;
        SessionCore.get().report(d -> d.onUserWhiteboardShareStatusChanged(me.handle, 0));
        loadPage(CANVAS);
        return SessionCore.OK;
    }

    int stop() {
        if (!presenting()) {
            return SessionCore.NOT_SHARING;
        }
        SessionCore.User me = presenter;
        String stopped = docId;
        presenter = null;
        docId = null;
        // The page hears that its whiteboard stopped before the share status changes.
        SessionCore.get().reportInternal(e -> e.notifyWebWBStateChanged(STATE_STOPPED, stopped, Long.parseLong(me.userId)));
        SessionCore.get().report(d -> d.onUserWhiteboardShareStatusChanged(me.handle, 0));
        return SessionCore.OK;
    }

    /**
     * Exports the shared whiteboard: with no renderer to draw it, the file is one blank A4 page in
     * the format asked for, handed to the listeners as the core does (onWhiteboardExported).
     */
    int export(int format) {
        if (myself() == null) {
            return SessionCore.NOT_IN_SESSION;
        }
        if (presenter == null) {
            return SessionCore.NOT_SHARING;
        }
        if (format != EXPORT_PDF) {
            return SessionCore.INVALID_PARAMETER;
        }
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        byte[] file = pdf.toString().getBytes(StandardCharsets.US_ASCII);
        SessionCore.get().report(d -> d.onWhiteboardExported(format, file));
        return SessionCore.OK;
    }

    void openDashboard() {
        if (myself() != null) {
            dashboardRequests++;
            SessionCore.get().reportInternal(e -> e.notifyWebWBStateChanged(STATE_DASHBOARD, "", 0));
        }
    }

    void openCanvas(String doc) {
        expectedDoc = doc;
        if (presenter != null) {
            loadPage(CANVAS);
        }
    }

    /** The core hands its web view the page to load. */
    void loadPage(int type) {
        if (webView != null && url != null) {
            call("OnLoadUrl", new Class<?>[] {int.class, String.class}, type, url);
        }
    }

    /** The core posts a JS message towards the page. */
    public void postToPage(String json) {
        if (webView != null) {
            call("OnPostJSMessageTo", new Class<?>[] {int.class, String.class}, CANVAS, json);
        }
    }

    void call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = SDKWhiteboardWebView.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(webView, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

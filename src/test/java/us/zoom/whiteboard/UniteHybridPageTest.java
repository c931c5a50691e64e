/*
 * Robolectric tests of a hybrid page fragment inside a page activity, driven by a shadowed native
 * service. Setup adds the fragment to the activity and has the service's controller navigate it to
 * URL with a clusterName header. It then idles the main looper so the navigation reaches the
 * WebView. Each test plays either the WebView, by calling its client and chrome client directly,
 * or the core, through the controller. It then checks the views, the shadow WebView's recorded
 * loads and the events recorded on the service instance. The bridge and session tests reuse the
 * static helpers openPage and core, and the whiteboard tests reuse get.
 */
package us.zoom.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrerel.nativecore.ShadowUniteService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import us.zoom.hybrid.protos.ZmHybridProtos;
import us.zoom.hybrid.safeweb.core.ZmSafeWebView;
import us.zoom.unite.widget.ZmUniteWebErrorView;
import us.zoom.video_sdk.AppContextHolder2;

/** WB7: a hybrid page fragment of the safe-web stack, driven by the native hybrid service. */
@RunWith(RobolectricTestRunner.class)
public class UniteHybridPageTest {
    /**
     * Every navigation here targets this URL, and the core's recorded events are matched against
     * it verbatim.
     */
    static final String URL = "https://page.example.com/board";

    /**
     * setUp sets these four afresh for each test: the activity, the fragment opened in it, that
     * fragment's service instance and its WebView.
     */
    HybridPageHost.PageActivity activity;
    HybridPageHost.PageFragment fragment;
    ShadowUniteService.Instance core;
    ZmSafeWebView webView;

    /** Opens the page as the host app does and lets the core navigate it to URL with a header. */
    static HybridPageHost.PageFragment openPage(HybridPageHost.PageActivity activity) {
        return openPage(activity, new HybridPageHost.PageFragment());
    }

    static HybridPageHost.PageFragment openPage(HybridPageHost.PageActivity activity, HybridPageHost.PageFragment fragment) {
        // commitNow attaches the fragment synchronously, so its logic and service exist before the
        // core is looked up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
        // The navigation only takes effect once the main looper is idled below; only then does the
        // WebView report URL as its last load.
        core(fragment).controller.navigate(ZmHybridProtos.NavigateParam.newBuilder().setUrl(URL)
                .setHeaders(ZmHybridProtos.HttpsHeaders.newBuilder().putHeaders("clusterName", "c1")).build());
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    static ShadowUniteService.Instance core(HybridPageHost.PageFragment fragment) {
        // Looks up the shadow instance by the service id of this fragment's safe-web wrapper, so
        // each page is paired with its own core.
        return ShadowUniteService.instance(fragment.logic.getSafeWebViewWrapper().getUniteService().serviceId);
    }

    /** A main-frame GET of the URL, as the WebView hands it to its client. */
    public static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Before
    public void setUp() {
        AppContextHolder2.setContext(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so the fragment added next
        // gets its view at once.
        activity = Robolectric.buildActivity(HybridPageHost.PageActivity.class).setup().get();
        fragment = openPage(activity);
        core = core(fragment);
        webView = fragment.logic.getSafeWebView();
    }

    private ShadowWebView web() {
        return shadowOf(webView);
    }

    @Test
    public void wb7_pageLoadsItsUrlWithTheHeadersAndShowsTheErrorPageWhenTheLoadFails() {
        // These are the values the service was initialized with, as the shadow recorded them.
        assertEquals(5, core.initPara.getUnifyWebViewAppType());
        assertEquals("https://page.example.com/home", core.initPara.getHomeUrl());
        assertEquals(Boolean.TRUE, core.webViewCreated);
        // The WebView must sit directly inside the content frame of the fragment's layout.
        assertSame(fragment.requireView().findViewById(com.belrozo.whiteboard.R.id.zm_unite_content_fl), webView.getParent());
        assertEquals(URL, web().getLastLoadedUrl());
        assertEquals("c1", web().getLastAdditionalHttpHeaders().get("clusterName"));

        // Reports a failed main-frame load as the WebView would; the error code -2 and the URL
        // must reach the core's event unchanged.
        web().getWebViewClient().onReceivedError(webView, get(URL), new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertTrue(core.events.toString(), core.events.contains("onResourceLoadError -2 " + URL));

        // The core then asks for the error page; the idle lets it be shown before the view is
        // read.
        core.controller.showErrorPage2(ZmHybridProtos.ShowErrorPageParam.newBuilder().setErrorCode(-2).setErrorType(1)
                .setTitle("Can't load the page").setErrorInfo("Check the network").setErrorCodeMsg("-2").build());
        shadowOf(Looper.getMainLooper()).idle();
        ZmUniteWebErrorView errorView = fragment.requireView().findViewById(com.belrozo.whiteboard.R.id.zm_unite_web_error);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals("Can't load the page", errorView.getErrorTitle().getText().toString());
        assertTrue(core.events.contains("onErrorPageShown 1"));

        // Refresh must reload the WebView exactly once and hide the error view.
        errorView.getRefresh().performClick();
        assertEquals(1, web().getReloadInvocations());
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void wb7_aResourceOnAnAllowedHostWithAPortIsNotForbidden() {
        // Only hosts matching *.example.com are allowed. The request below adds a port to such a
        // host. A null result from shouldInterceptRequest lets the WebView load it normally, so
        // the port must not break the host match.
        core.controller.navigateWithDomains(ZmHybridProtos.NavigateParamWithDomains.newBuilder()
                .setUrl(URL).addDomains("*.example.com").setIsAllowDomains(true).build());
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(web().getWebViewClient().shouldInterceptRequest(webView, get("https://cdn.example.com:8443/app.js")));
    }

    @Test
    public void wb7_anAboutBlankIframeThatTheCoreDoesNotCheckIsAllowed() {
        UniteSafeWebViewClient client = (UniteSafeWebViewClient) web().getWebViewClient();
        // A true result counts as the blank iframe being allowed, even though the core is not
        // asked about it.
        assertTrue(client.onIframePageStarted(webView, "about:blank"));
    }

    @Test
    public void wb7_titleBarShowsTheBackActionThatClosesThePage() {
        // The page uses the default UI, which owns the top bar checked here.
        UniteDefaultUi<?> ui = (UniteDefaultUi<?>) fragment.logic.getUniteUi();
        assertNotNull(ui.getTopBar());
        View back = ui.getTopBar().getBtnNavigation();
        assertEquals(View.VISIBLE, back.getVisibility());

        back.performClick();
        assertTrue("the page's activity only shows the page, so it ends", activity.isFinishing());
    }

    @Test
    public void anSslErrorIsReportedAndNeverLetThrough() {
        // The handler records cancel, fails the test if proceed is called, and exposes the flag
        // through toString for the assertion.
        android.webkit.SslErrorHandler handler = new android.webkit.SslErrorHandler() {
            boolean cancelled;
            @Override public void cancel() { cancelled = true; }
            @Override public void proceed() { throw new AssertionError("proceeded"); }
            @Override public String toString() { return "cancelled=" + cancelled; }
        };
        // An untrusted certificate for the page host; the client must cancel the request and
        // report an error event with code 3 and the URL to the core.
        web().getWebViewClient().onReceivedSslError(webView, handler,
                new android.net.http.SslError(android.net.http.SslError.SSL_UNTRUSTED, new android.net.http.SslCertificate("page.example.com", "test", (java.util.Date) null, null), URL));
        assertEquals("cancelled=true", handler.toString());
        assertTrue(core.events.toString(), core.events.contains("onResourceLoadError 3 " + URL));
    }

    @Test
    public void wb7_theProgressBarShowsTheLoadAndHidesWhenItIsDone() {
        android.widget.ProgressBar bar = fragment.requireView().findViewById(com.belrozo.whiteboard.R.id.zm_unite_line_progress_bar);
        // The page start comes first so the bar follows this load. Progress 35 shows the bar at
        // 35, and 100 hides it.
        web().getWebViewClient().onPageStarted(webView, URL, null);
        web().getWebChromeClient().onProgressChanged(webView, 35);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(35, bar.getProgress());

        web().getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void wb7_windowOpenGetsTheWebViewThatTheCoreOpens() {
        // Inner-class syntax binds the transport to this WebView; the chrome client fills it with
        // the new window's WebView.
        WebView.WebViewTransport transport = webView.new WebViewTransport();
        // The arguments are: not a dialog, opened by a user gesture, and a result message on the
        // main looper that carries the transport.
        assertTrue(web().getWebChromeClient().onCreateWindow(webView, false, true,
                Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        // The newest service instance is taken to be the one opened for the new window. Its
        // registered WebView must be the one placed in the transport.
        List<ShadowUniteService.Instance> instances = ShadowUniteService.instances();
        String opened = instances.get(instances.size() - 1).serviceId;
        assertSame(WebViewRegistry.DEFAULT.getWebViews().get(opened).getRealWebView(), transport.getWebView());
    }

    @Test
    public void wb7_aReusedWebViewIsPlacedInTheNextPageOfItsName() {
        // A separate activity holds the first page, so it can be destroyed while the page from
        // setUp stays up.
        ActivityController<HybridPageHost.PageActivity> first = Robolectric.buildActivity(HybridPageHost.PageActivity.class).setup();
        HybridPageHost.PageFragment page = new HybridPageHost.PageFragment();
        // With reuse set, the WebView is expected to outlive its page and be handed to the next
        // page that also sets reuse.
        page.reuse = true;
        ZmSafeWebView cached = openPage(first.get(), page).logic.getSafeWebView();
        // Ending the first activity ends its page; the cached WebView must still be available
        // afterwards.
        first.pause().stop().destroy();

        HybridPageHost.PageFragment next = new HybridPageHost.PageFragment();
        next.reuse = true;
        openPage(activity, next);
        assertSame(cached, next.logic.getSafeWebView());
        // The cached WebView must be moved into the new page's content frame.
        assertSame(next.requireView().findViewById(com.belrozo.whiteboard.R.id.zm_unite_content_fl), cached.getParent());
        // the cache is the process's, and the next test has a new core
        WebViewMemoryManager.Singleton.INSTANCE.releaseWrapper("HybridTest");
    }
}

/*
 * Drives a UnifyWebView and its controller against ShadowUniteService, a test double of the native
 * hybrid service that records, per web view id, its init parameters, the page messages, events and
 * permission answers. setUp gives the hybrid code the application context and empties the
 * process-wide registry. It then binds a fresh controller of app type 3 and name "docs" to a new
 * view and looks up the core instance made for that view's id. Tests then either call the
 * controller that the core received (navigate, loadLocalPath, saveFile, requestPermissions,
 * showDialog, showErrorPage2) and check the real WebView through ShadowWebView, or call the
 * page-facing clients and bridges and check what the core recorded.
 */
package us.zoom.unify.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.zoom.whiteboard.UniteHybridPageTest.get;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.PermissionRequest;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.norrerel.nativecore.ShadowUniteService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.hybrid.protos.ZmHybridProtos;
import us.zoom.unite.widget.ZmUniteWebErrorView;
import us.zoom.video_sdk.AppContextHolder2;
import us.zoom.whiteboard.CookieHelper;
import us.zoom.whiteboard.UnifyWebViewController;
import us.zoom.whiteboard.WebViewRegistry;
import us.zoom.whiteboard.WebViewSystemConfig;
import us.zoom.whiteboard.ZoomWebView;

/** WB9, UN1, WB15, WB16: a UnifyWebView driven by its controller and by the native hybrid service. */
@RunWith(RobolectricTestRunner.class)
public class UnifyWebViewTest {
    /**
     * Holds the offline bundle directory and a file beside it; deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FragmentActivity activity;
    private UnifyWebViewController controller;
    private UnifyWebView view;
    /**
     * The fake core for the view under test, found by its web view id.
     */
    private ShadowUniteService.Instance core;

    @Before
    public void setUp() {
        // the SDK's initialize keeps the application context; the hybrid code reads it
        AppContextHolder2.setContext(RuntimeEnvironment.getApplication());
        // the registry is the process's, and each test has a new core
        WebViewRegistry.DEFAULT.getWebViews().clear();
        // setup() takes the activity to resumed, which the lifecycle and permission tests rely on.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        controller = new UnifyWebViewController();
        // App type 3 and name "docs" are what the core receives in initPara, as the first test
        // checks.
        controller.setupWithType(3, "docs");
        view = new UnifyWebView(activity);
        view.bindController2(controller);
        // Null when the view never registered with the core; the first test asserts against that.
        core = ShadowUniteService.instance(controller.getWebViewInfo().getWebViewId());
    }

    private ShadowWebView web() {
        // The shadow of the inner real WebView records loaded URLs, extra headers, clients and
        // JavaScript interfaces.
        return shadowOf(view.getRealWebView());
    }

    private static ZmHybridProtos.HttpsHeaders headers(String name, String value) {
        return ZmHybridProtos.HttpsHeaders.newBuilder().putHeaders(name, value).build();
    }

    @Test
    public void wb9_setUpByTypeCombinesWithTheCoreAndLoadsItsNavigationWithHeaders() {
        assertNotNull(core);
        assertEquals(3, core.initPara.getUnifyWebViewAppType());
        assertEquals("docs", core.initPara.getInstName());
        assertNotNull("the core got the controller that drives the page", core.controller);

        // Navigation here starts from the core, not from the page.
        core.controller.navigate(ZmHybridProtos.NavigateParam.newBuilder()
                .setUrl("https://docs.example.com/a").setHeaders(headers("clusterName", "c1")).build());

        assertEquals("https://docs.example.com/a", web().getLastLoadedUrl());
        assertEquals("c1", web().getLastAdditionalHttpHeaders().get("clusterName"));
        // A language cookie is set for the target URL as part of the navigation.
        assertTrue(CookieManager.getInstance().getCookie("https://docs.example.com/a").contains("_zm_lang=en-US"));
    }

    @Test
    public void wb9_navigationOutsideTheAllowedDomainsIsRefused() {
        // setIsAllowDomains(true) makes the list an allow-list, with a wildcard subdomain entry.
        core.controller.navigateWithDomains(ZmHybridProtos.NavigateParamWithDomains.newBuilder()
                .setUrl("https://a.example.com/").addDomains("*.example.com").setIsAllowDomains(true).build());
        assertEquals("https://a.example.com/", web().getLastLoadedUrl());

        core.controller.navigate(ZmHybridProtos.NavigateParam.newBuilder().setUrl("https://elsewhere.test/x").build());
        // The off-list URL is dropped without loading, so the last loaded URL stays the allowed
        // one.
        assertEquals("https://a.example.com/", web().getLastLoadedUrl());

        WebViewClient client = web().getWebViewClient();
        WebView real = view.getRealWebView();
        // True means the client stops the WebView from loading the URL; false lets it load. get
        // builds a request for the URL.
        assertTrue(client.shouldOverrideUrlLoading(real, get("https://elsewhere.test/y")));
        assertFalse(client.shouldOverrideUrlLoading(real, get("https://b.example.com/y")));
        assertFalse("the bare base domain matches *.example.com too",
                client.shouldOverrideUrlLoading(real, get("https://example.com/")));
    }

    @Test
    public void wb9_anAllowedHostWithAPortIsNotRefused() {
        core.controller.navigateWithDomains(ZmHybridProtos.NavigateParamWithDomains.newBuilder()
                .setUrl("https://a.example.com/").addDomains("*.example.com").setIsAllowDomains(true).build());

        // The host is matched against *.example.com with its port left out.
        assertFalse(web().getWebViewClient().shouldOverrideUrlLoading(view.getRealWebView(), get("https://b.example.com:8443/")));
    }

    @Test
    public void wb9_offlineBundleIsServedThroughTheAssetLoader() throws Exception {
        // The bundle is a plain directory, loaded with isZip false.
        File bundle = folder.newFolder("Board");
        Files.write(new File(bundle, "index.html").toPath(), "<p>offline</p>".getBytes(StandardCharsets.UTF_8));

        core.controller.loadLocalPath(ZmHybridProtos.LocalPathInfo.newBuilder()
                .setFilePath(bundle.getPath()).setIsZip(false).setIndexFile("index.html")
                .addDomains("*").setIsAllowDomains(true).build());
        // The load reaches the WebView through a post to the main looper, so this polls up to 50
        // times at 20 ms, about one second, idling each round.
        for (int i = 0; i < 50 && web().getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("https://board/index.html", web().getLastLoadedUrl());
        WebResourceResponse page = web().getWebViewClient()
                .shouldInterceptRequest(view.getRealWebView(), get("https://board/index.html"));
        assertNotNull(page);
        assertEquals("<p>offline</p>", new String(page.getData().readAllBytes(), StandardCharsets.UTF_8));
        // An unknown host gets null, so the WebView would fetch it normally.
        assertNull(web().getWebViewClient().shouldInterceptRequest(view.getRealWebView(), get("https://other/x.js")));
        // A real file sits beside the bundle directory, so the next check fails only if a path
        // climbing out of the bundle is refused.
        Files.write(new File(folder.getRoot(), "secret.txt").toPath(), "secret".getBytes(StandardCharsets.UTF_8));
        assertNull("a path out of the bundle is not served",
                web().getWebViewClient().shouldInterceptRequest(view.getRealWebView(), get("https://board/../secret.txt")));
    }

    @Test
    public void wb9_theWebViewFollowsItsActivitysLifecycle() {
        // A separate host activity, so pausing it affects only this page.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        UnifyWebViewController pageController = new UnifyWebViewController();
        pageController.setupWithType(3, "page");
        UnifyWebView page = new UnifyWebView(host.get());
        page.bindController2(pageController);
        ZoomWebView web = (ZoomWebView) page.getRealWebView();
        // ZoomWebView keeps a lifecycle state that follows its activity: RESUMED after setup,
        // STARTED after pause.
        assertEquals(Lifecycle.State.RESUMED, web.getLifecycleState());
        host.pause();
        assertEquals(Lifecycle.State.STARTED, web.getLifecycleState());
    }

    @Test
    public void un1_pageMessagesReachTheCoreWithThePageUrl() throws Exception {
        core.controller.navigate(ZmHybridProtos.NavigateParam.newBuilder().setUrl("https://docs.example.com/p").build());
        // The bridge's class is not a known type here, so postMessage is called through
        // reflection.
        Object bridge = web().getJavascriptInterface("android");
        bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, "{\"functionName\":\"doc.save\"}");
        // The message reaches the core through the main looper, so it is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, core.messages.size());
        // Each recorded message is an array whose first element is the raw JSON the page sent.
        assertEquals("{\"functionName\":\"doc.save\"}", core.messages.get(0)[0]);
        assertNotNull(web().getJavascriptInterface("android_iframe_check"));
    }

    @Test
    public void wb15_cookiesAreSetAndCleared() {
        core.controller.navigate(ZmHybridProtos.NavigateParam.newBuilder().setUrl("https://docs.example.com/c").build());
        // Name, value, domain and path, then two flags; the cookie then shows in CookieManager for
        // that URL.
        core.controller.saveFile("sid", "42", "docs.example.com", "/", false, true);
        assertTrue(CookieManager.getInstance().getCookie("https://docs.example.com/c").contains("sid=42"));

        CookieHelper.SingletonHolder.INSTANCE.clearAllCookies();
        // After clearing, CookieManager has no cookie string for the URL at all.
        assertNull(CookieManager.getInstance().getCookie("https://docs.example.com/c"));
    }

    @Test
    public void wb16_thePageGetsTheDeviceConfig() throws Exception {
        // The config bridge is a WebViewSystemConfig whose getSystemParam returns a JSON string.
        WebViewSystemConfig config = (WebViewSystemConfig) web().getJavascriptInterface("android_config");
        JSONObject params = new JSONObject(config.getSystemParam());

        assertEquals("android", params.getString("deviceOs"));
        assertEquals(android.os.Build.VERSION.RELEASE, params.getString("osVersion"));
        assertEquals("phone", params.getString("deviceType"));
        assertEquals(java.util.TimeZone.getDefault().getID(), params.getString("timeZone"));
        assertTrue(params.has("isSimulator"));
        assertFalse(params.getBoolean("isRooted"));
    }

    @Test
    public void aTimeZoneChangeReachesTheCoreOfEveryRegisteredWebView() {
        // The broadcast goes through the application and is delivered once the main looper is
        // idled.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        assertTrue(core.events.toString(), core.events.contains("onTimeFormatChanged false"));
        // The event text starts with the zone id and has more after it, so only the prefix is
        // matched.
        assertTrue(core.events.toString(), core.events.stream().anyMatch(e -> e.startsWith("onTimeZoneChanged " + zone.getID() + " ")));
    }

    @Test
    public void un1_thePageGetsTheNewWindowAndTheCameraThatTheCoreGives() {
        WebView real = view.getRealWebView();
        // WebViewTransport is an inner class of WebView, so it is created from the real WebView.
        WebView.WebViewTransport transport = real.new WebViewTransport();
        // Opening a window makes a new core instance, the last one in the list, with the opener's
        // app type; the transport then holds that new registered web view's real WebView.
        assertTrue(web().getWebChromeClient().onCreateWindow(real, false, true, Message.obtain(new Handler(Looper.getMainLooper()), 0, transport)));
        List<ShadowUniteService.Instance> instances = ShadowUniteService.instances();
        ShadowUniteService.Instance opened = instances.get(instances.size() - 1);
        assertEquals(3, opened.initPara.getUnifyWebViewAppType());
        assertSame(WebViewRegistry.DEFAULT.getWebViews().get(opened.serviceId).getRealWebView(), transport.getWebView());

        // The core's answer for key 2 is set before the request; with it the chrome client grants
        // the one video resource asked for.
        core.permissions.put(2, 1);
        // A one-slot array lets the anonymous request record what it was given.
        String[] granted = {null};
        web().getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://docs.example.com"); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted[0] = resources[0]; }
            public void deny() { granted[0] = "denied"; }
        });
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, granted[0]);
    }

    @Test
    public void wb9_theCoreAsksForPermissionsOpensADialogAndClosesThroughTheWebViewsActivity() {
        // With the camera already granted, the callback runs synchronously with code 0 and state
        // 0.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Map<String, Integer> states = new HashMap<>();
        int[] code = {-1};
        assertTrue(core.controller.requestPermissions(new String[]{Manifest.permission.CAMERA}, (c, map) -> {
            code[0] = c;
            states.putAll(map);
        }));
        assertEquals(0, code[0]);
        assertEquals(Integer.valueOf(0), states.get(Manifest.permission.CAMERA));

        // showDialog returns the new web view's id, under which it is registered and its core's
        // home URL is the open URL.
        String dialog = core.controller.showDialog(ZmHybridProtos.UnifyWebViewDialogParam.newBuilder()
                .setModuleType(3).setOpenUrl("https://docs.example.com/d").build());
        assertNotNull(WebViewRegistry.DEFAULT.getWebViews().get(dialog));
        assertEquals("https://docs.example.com/d", ShadowUniteService.instance(dialog).initPara.getHomeUrl());

        // the core closes the web view: its activity ends
        core.controller.onPause();
        // The pause comes from the core's controller, yet it ends the activity the view belongs
        // to.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void un1_theCoresErrorPageShowsOverThePageAndItsRefreshReloads() {
        core.controller.showErrorPage2(ZmHybridProtos.ShowErrorPageParam.newBuilder().setErrorType(1)
                .setTitle("Can't load the page").setErrorCodeMsg("-2").build());
        // The error view is added as the second child, over the web view.
        ZmUniteWebErrorView error = (ZmUniteWebErrorView) view.getChildAt(1);
        assertEquals("Can't load the page", error.getErrorTitle().getText().toString());
        assertTrue(core.events.contains("onErrorPageShown 1"));

        // Refresh reloads once and takes the error view away, leaving only the web view.
        error.getRefresh().performClick();
        assertEquals(1, web().getReloadInvocations());
        assertEquals(1, view.getChildCount());

        View custom = new View(activity);
        // The holder gets the context, the error parameters and a refresh action and returns the
        // view to show; that view is then added to the UnifyWebView.
        view.setCustomErrorPageViewHolder((context, param, refresh) -> custom);
        core.controller.showErrorPage2(ZmHybridProtos.ShowErrorPageParam.newBuilder().setTitle("t").build());
        assertSame(view, custom.getParent());
    }
}

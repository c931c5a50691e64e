package us.zoom.unify.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.zoom.whiteboard.UniteHybridPageTest.get;

import android.app.Activity;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import us.zoom.hybrid.protos.ZmHybridProtos;
import us.zoom.video_sdk.AppContextHolder2;
import us.zoom.whiteboard.CookieHelper;
import us.zoom.whiteboard.UnifyWebViewController;
import us.zoom.whiteboard.WebViewSystemConfig;

/** WB9, UN1, WB15, WB16: a UnifyWebView driven by its controller and by the native hybrid service. */
@RunWith(RobolectricTestRunner.class)
public class UnifyWebViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UnifyWebViewController controller;
    private UnifyWebView view;
    private ShadowUniteService.Instance core;

    @Before
    public void setUp() {
        // the SDK's initialize keeps the application context; the hybrid code reads it
        AppContextHolder2.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new UnifyWebViewController();
        controller.setupWithType(3, "docs");
        view = new UnifyWebView(activity);
        view.bindController2(controller);
        core = ShadowUniteService.instance(controller.getWebViewInfo().getWebViewId());
    }

    private ShadowWebView web() {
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

        core.controller.navigate(ZmHybridProtos.NavigateParam.newBuilder()
                .setUrl("https://docs.example.com/a").setHeaders(headers("clusterName", "c1")).build());

        assertEquals("https://docs.example.com/a", web().getLastLoadedUrl());
        assertEquals("c1", web().getLastAdditionalHttpHeaders().get("clusterName"));
        assertTrue(CookieManager.getInstance().getCookie("https://docs.example.com/a").contains("_zm_lang=en-US"));
    }

    @Test
    public void wb9_navigationOutsideTheAllowedDomainsIsRefused() {
        core.controller.navigateWithDomains(ZmHybridProtos.NavigateParamWithDomains.newBuilder()
                .setUrl("https://a.example.com/").addDomains("*.example.com").setIsAllowDomains(true).build());
        assertEquals("https://a.example.com/", web().getLastLoadedUrl());

        core.controller.navigate(ZmHybridProtos.NavigateParam.newBuilder().setUrl("https://elsewhere.test/x").build());
        assertEquals("https://a.example.com/", web().getLastLoadedUrl());

        WebViewClient client = web().getWebViewClient();
        WebView real = view.getRealWebView();
        assertTrue(client.shouldOverrideUrlLoading(real, get("https://elsewhere.test/y")));
        assertFalse(client.shouldOverrideUrlLoading(real, get("https://b.example.com/y")));
        assertFalse("the bare base domain matches *.example.com too",
                client.shouldOverrideUrlLoading(real, get("https://example.com/")));
    }

    @Test
    public void wb9_offlineBundleIsServedThroughTheAssetLoader() throws Exception {
        File bundle = folder.newFolder("Board");
        Files.write(new File(bundle, "index.html").toPath(), "<p>offline</p>".getBytes(StandardCharsets.UTF_8));

        core.controller.loadLocalPath(ZmHybridProtos.LocalPathInfo.newBuilder()
                .setFilePath(bundle.getPath()).setIsZip(false).setIndexFile("index.html")
                .addDomains("*").setIsAllowDomains(true).build());
        for (int i = 0; i < 50 && web().getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("https://board/index.html", web().getLastLoadedUrl());
        WebResourceResponse page = web().getWebViewClient()
                .shouldInterceptRequest(view.getRealWebView(), get("https://board/index.html"));
        assertNotNull(page);
        assertEquals("<p>offline</p>", new String(page.getData().readAllBytes(), StandardCharsets.UTF_8));
        assertNull(web().getWebViewClient().shouldInterceptRequest(view.getRealWebView(), get("https://other/x.js")));
    }

    @Test
    public void un1_pageMessagesReachTheCoreWithThePageUrl() throws Exception {
        core.controller.navigate(ZmHybridProtos.NavigateParam.newBuilder().setUrl("https://docs.example.com/p").build());
        Object bridge = web().getJavascriptInterface("android");
        bridge.getClass().getMethod("postMessage", String.class).invoke(bridge, "{\"functionName\":\"doc.save\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, core.messages.size());
        assertEquals("{\"functionName\":\"doc.save\"}", core.messages.get(0)[0]);
        assertNotNull(web().getJavascriptInterface("android_iframe_check"));
    }

    @Test
    public void wb15_cookiesAreSetAndCleared() {
        core.controller.navigate(ZmHybridProtos.NavigateParam.newBuilder().setUrl("https://docs.example.com/c").build());
        core.controller.saveFile("sid", "42", "docs.example.com", "/", false, true);
        assertTrue(CookieManager.getInstance().getCookie("https://docs.example.com/c").contains("sid=42"));

        CookieHelper.SingletonHolder.INSTANCE.clearAllCookies();
        assertNull(CookieManager.getInstance().getCookie("https://docs.example.com/c"));
    }

    @Test
    public void wb16_thePageGetsTheDeviceConfig() throws Exception {
        WebViewSystemConfig config = (WebViewSystemConfig) web().getJavascriptInterface("android_config");
        JSONObject params = new JSONObject(config.getSystemParam());

        assertEquals("android", params.getString("deviceOs"));
        assertEquals(android.os.Build.VERSION.RELEASE, params.getString("osVersion"));
        assertEquals("phone", params.getString("deviceType"));
        assertEquals(java.util.TimeZone.getDefault().getID(), params.getString("timeZone"));
        assertTrue(params.has("isSimulator"));
    }

    @Test
    public void aTimeZoneChangeReachesTheCoreOfEveryRegisteredWebView() {
        new us.zoom.whiteboard.TimeChangeReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new android.content.Intent(android.content.Intent.ACTION_TIMEZONE_CHANGED));

        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        assertTrue(core.events.toString(), core.events.contains("onTimeFormatChanged false"));
        assertTrue(core.events.toString(), core.events.stream().anyMatch(e -> e.startsWith("onTimeZoneChanged " + zone.getID() + " ")));
    }
}

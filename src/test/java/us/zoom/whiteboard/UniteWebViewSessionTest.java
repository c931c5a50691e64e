/*
 * Robolectric tests of a session built on an open hybrid page's logic that reacts to app-wide
 * memory trims and locale broadcasts. Setup opens a page through UniteHybridPageTest.openPage and
 * builds the session on its logic. Each test has the core run scripts through its controller, then
 * reads the shadow WebView's last evaluated script. A running-low trim or a locale change clears
 * the WebView's client and stops the core's scripts from reaching the page. A UI-hidden trim only
 * switches the timeout from the default value to the idle one.
 */
package us.zoom.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrerel.nativecore.ShadowUniteService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import us.zoom.hybrid.safeweb.core.ZmSafeWebView;
import us.zoom.video_sdk.AppContextHolder2;

/** WB8: a headless web session: the page's WebView driven without its UI, until memory or locale ends it. */
@RunWith(RobolectricTestRunner.class)
public class UniteWebViewSessionTest {
    Application app;
    ActivityController<HybridPageHost.PageActivity> controller;
    ShadowUniteService.Instance core;
    ZmSafeWebView webView;
    ShadowWebView web;
    UniteWebViewSession<HybridPageHost.PageFragment> session;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder2.setContext(app);
        controller = Robolectric.buildActivity(HybridPageHost.PageActivity.class).setup();
        HybridPageHost.PageFragment fragment = UniteHybridPageTest.openPage(controller.get());
        core = UniteHybridPageTest.core(fragment);
        webView = fragment.logic.getSafeWebView();
        web = shadowOf(webView);
        // Only the constructor is called; the trims and the broadcast below reach the session
        // through the application.
        session = new UniteWebViewSession<>(fragment.logic);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** The core runs a script in the page through the controller it was given. */
    private void coreRuns(String js) {
        // The shadow records a script passed to loadUrl as the last evaluated script, which is
        // what the checks read.
        core.controller.loadUrl(js);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wb8_theSessionDrivesTheWebViewUntilMemoryRunsLow() {
        coreRuns("window.ping()");
        assertEquals("window.ping()", web.getLastEvaluatedJavascript());
        assertNotNull(webView.getBuilderParams().webClient);

        // Delivered straight to the application's callbacks, so no looper idle is needed before
        // the checks.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);

        assertNull("the session let go of the page's client", webView.getBuilderParams().webClient);
        coreRuns("window.again()");
        assertEquals("the core no longer reaches the page", "window.ping()", web.getLastEvaluatedJavascript());
    }

    @Test
    public void aLocaleChangeEndsTheSession() {
        // The broadcast is delivered through the main looper, so the idle below runs its
        // receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(webView.getBuilderParams().webClient);
        // Snapshot taken so the check below shows the core's script had no effect.
        String shown = web.getLastEvaluatedJavascript();
        coreRuns("window.ping()");
        assertEquals(shown, web.getLastEvaluatedJavascript());
    }

    @Test
    public void hidingTheUiOnlyShortensTheSessionTimeout() {
        assertEquals(UniteWebViewSession.DEFAULT_SESSION_TIMEOUT_MS, session.getSessionTimeoutMs());

        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);

        // After the UI-hidden trim the core still reaches the page, as the script check that
        // follows shows.
        assertEquals(UniteWebViewSession.IDLE_SESSION_TIMEOUT_MS, session.getSessionTimeoutMs());
        coreRuns("window.ping()");
        assertEquals("window.ping()", web.getLastEvaluatedJavascript());
    }
}

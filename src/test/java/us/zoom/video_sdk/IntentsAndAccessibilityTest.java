/*
 * Tests AccessibilityUtils announcements and the intents IntentUtils builds or starts, under
 * Robolectric. Started activities are read back from the shadow application with
 * getNextStartedActivity. Accessibility and power state come from Robolectric's shadow managers.
 * The chooser test registers three browser activities for a generic https view intent. It then
 * checks how createCustomChooserIntent splits them between the target intent and the initial
 * intents, leaving out an excluded package.
 */
package us.zoom.video_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.os.PowerManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccessibilityManager;

/** V4 TalkBack announcements; V6 the intents IntentUtils builds and starts. */
@RunWith(RobolectricTestRunner.class)
public class IntentsAndAccessibilityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder2.setContext(app);
    }

    @Test
    public void V4_announce_onlyWithSpokenFeedback() {
        ShadowAccessibilityManager am = shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE));
        AccessibilityUtils.announceForContext(app, "Muted", true);
        // With accessibility off nothing is sent, even though the call asks for an announcement.
        assertTrue(am.getSentAccessibilityEvents().isEmpty());
        AccessibilityServiceInfo talkBack = new AccessibilityServiceInfo();
        // A spoken-feedback service enabled in the shadow manager is what lets the announcement go
        // out as a TYPE_ANNOUNCEMENT event carrying the text.
        talkBack.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        am.setEnabled(true);
        am.setEnabledAccessibilityServiceList(List.of(talkBack));
        AccessibilityUtils.announceForContext(app, "Muted", true);
        AccessibilityEvent event = am.getSentAccessibilityEvents().get(0);
        assertEquals(AccessibilityEvent.TYPE_ANNOUNCEMENT, event.getEventType());
        assertEquals("Muted", event.getText().get(0).toString());
        // A space goes between adjacent digits only, so "a12b" becomes "a1 2b".
        assertEquals("a1 2b", AccessibilityUtils.insertDigitSpaces("a12b").toString());
    }

    @Test
    public void V6_settingsAndUrlIntents() {
        IntentUtils.openAppDetailsSettings(app, "org.example.pkg");
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:org.example.pkg", settings.getDataString());
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context such
        // as the application.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The scheme is lowercased while host and path keep their case; a URL with no scheme gets
        // https, and an empty string starts nothing and returns false.
        assertTrue(IntentUtils.openUrl(app, "HTTP://Example.com/A"));
        assertEquals("http://Example.com/A", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(IntentUtils.openUrl(app, "example.com/b"));
        assertEquals("https://example.com/b", shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(IntentUtils.openUrl(app, ""));
        // Flags of 0 are passed, yet the pending intent is immutable, so the helper adds
        // immutability itself.
        assertTrue(IntentUtils.getActivityPendingIntent(app, 1, new Intent("x"), 0).isImmutable());
    }

    @Test
    public void batteryOptimization_asksOnlyWhenNotExempt() {
        // While the package is not exempt, the helper asks with the request action and a package
        // URI; once the power manager reports the package as exempt, it opens the general
        // optimization settings list instead.
        IntentUtils.requestIgnoreBatteryOptimization();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        IntentUtils.requestIgnoreBatteryOptimization();
        assertEquals("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
    }

    /**
     * A resolve entry whose activity is named after its package, which is enough for the package
     * manager shadow to return it.
     */
    private static ResolveInfo browser(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }

    @Test
    public void chooser_pinsEachBrowser_andSkipsExcluded() {
        Intent https = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.parse("https://"));
        // With no browser registered yet, the helper returns null.
        assertNull(IntentUtils.createCustomChooserIntent(app, new Intent(Intent.ACTION_VIEW), null, Uri.parse("https://example.com")));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(https, browser("org.one"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(https, browser("org.two"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(https, browser("org.three"));
        // org.two is excluded. Of the other two, the last, org.three, becomes the EXTRA_INTENT
        // target with the given URL, and org.one alone goes into EXTRA_INITIAL_INTENTS.
        Intent chooser = IntentUtils.createCustomChooserIntent(app, new Intent(Intent.ACTION_VIEW), List.of("org.two"), Uri.parse("https://example.com"));
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.three", target.getPackage());
        assertEquals("https://example.com", target.getDataString());
        Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, initial.length);
        assertEquals("org.one", ((Intent) initial[0]).getPackage());
    }
}

/*
 * Robolectric tests for a hybrid web page hosted in a PageActivity: file inputs opened through the
 * web view's chrome client, core-driven file picking and saving through DelegateHolder.delegate,
 * and page permission requests answered through the core controller. setUp clears FileProvider's
 * cached roots, opens the page and registers CameraFileChooser for capture mode in the shared
 * ActivityResultHandler registry; tearDown undoes both and destroys the activity. Results are fed
 * back with ShadowActivity.receiveResult, and the main looper is idled so callbacks run before the
 * assertions.
 */
package us.zoom.whiteboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrerel.nativecore.ShadowDelegate;
import org.norrerel.nativecore.ShadowUniteService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.hybrid.safeweb.core.ZmSafeWebView;
import us.zoom.unite.base.UnifyWebviewFileInfo;
import us.zoom.unite.jni.Delegate;
import us.zoom.video_sdk.AppContextHolder2;

/** WB14: a safe-web page's file input opens the camera chooser, and the page's camera and microphone requests go through the permission guide. */
@RunWith(RobolectricTestRunner.class)
public class HybridFileChooserTest {
    ActivityController<HybridPageHost.PageActivity> controller;
    HybridPageHost.PageActivity activity;
    HybridPageHost.PageFragment fragment;
    ShadowUniteService.Instance core;
    ZmSafeWebView webView;
    /**
     * Last value the page's file-chooser callback received, and how many times it was called; each
     * flow expects exactly one answer.
     */
    Uri[] picked;
    int answers;

    /** FileProvider keeps each authority's roots in a static cache, and every test has a new data dir. */
    static void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field, so it is reached by reflection; clearing it affects
        // every authority.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        forgetFileProviderRoots();
        AppContextHolder2.setContext(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(HybridPageHost.PageActivity.class).setup();
        activity = controller.get();
        // The page is opened by the helper shared with UniteHybridPageTest, which also yields its
        // core service.
        fragment = UniteHybridPageTest.openPage(activity);
        core = UniteHybridPageTest.core(fragment);
        webView = fragment.logic.getSafeWebView();
        // the host app offers the camera for capture inputs
        ActivityResultHandler.Instance.instance.registry.entries.put(WebFileChooser.FileChooserMode.CAPTURE_IMAGE,
                new CameraFileChooser(fragment.logic.getPermission()));
    }

    @After
    public void tearDown() throws Exception {
        forgetFileProviderRoots();
        // The registry is a static singleton, so the camera entry added in setUp is removed here.
        ActivityResultHandler.Instance.instance.registry.entries.clear();
        controller.pause().stop().destroy();
    }

    /** The page's <input type=file accept=image/* capture>. */
    private boolean pageOpensCaptureInput() {
        ValueCallback<Uri[]> callback = value -> {
            picked = value;
            answers++;
        };
        // Returns the client's answer to onShowFileChooser; true means it has taken the request
        // and will call the callback.
        return shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return true; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
    }

    @Test
    public void wb14_theCaptureInputAsksForTheCameraFirstThenReturnsThePhoto() {
        ShadowActivity shadowActivity = shadowOf(activity);
        assertTrue(pageOpensCaptureInput());
        // Without the camera permission, the first attempt only requests CAMERA; Robolectric
        // records that request as a started activity with the REQUEST_PERMISSIONS action.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowActivity.getLastRequestedPermission().requestedPermissions);
        assertEquals("only the permission request starts", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowActivity.getNextStartedActivityForResult().intent.getAction());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(pageOpensCaptureInput());
        // After the grant, a second attempt starts the capture intent, whose EXTRA_OUTPUT is a
        // content Uri from the app's FileProvider authority.
        Intent capture = shadowActivity.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("org.norrerel.app.fileprovider", photo.getAuthority());

        shadowActivity.receiveResult(capture, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new Uri[]{photo}, picked);
        // answers is 1 across both attempts: the first, left at the permission step, never
        // answers, and the capture result answers once with the photo Uri.
        assertEquals(1, answers);
    }

    @Test
    public void aCancelledCaptureAnswersThePageWithNothing() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        pageOpensCaptureInput();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;

        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled capture answers the page once with null.
        assertNull(picked);
        assertEquals(1, answers);
    }

    @Test
    public void aCancelledCameraPermissionRequestAnswersThePageWithNothing() {
        pageOpensCaptureInput();
        // Takes the permission request off the queue so the next check sees only what comes after
        // the denial.
        shadowOf(activity).getNextStartedActivityForResult();
        // Empty arrays are what the platform delivers when the permission request is interrupted;
        // the page is then answered once with null and no camera intent starts.
        fragment.onRequestPermissionsResult(0x1101, new String[0], new int[0]);

        assertNull("the camera does not start", shadowOf(activity).getNextStartedActivityForResult());
        assertNull(picked);
        assertEquals(1, answers);
    }

    @Test
    public void un3_theCorePicksAFileAndSavesOneThroughThePage() throws Exception {
        // The capture Uri is reused as a writable document holding 3 bytes, so the picked file's
        // size can be checked.
        Uri doc = FileChooserUtils.createCaptureUri(activity);
        try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(doc)) {
            out.write(new byte[]{1, 2, 3});
        }
        // the core hands the picker a callback that answers its request 9
        assertTrue(DelegateHolder.delegate.openFilePicker(core.serviceId, 1, false, 0,
                new Delegate.FilePickerCallback(DelegateHolder.delegate, core.serviceId, 9L)));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(doc));
        // The shadowed native delegate records picked files under the callback's request id, 9.
        List<UnifyWebviewFileInfo> files = ShadowDelegate.state().pickedFiles.get(9L);
        assertEquals(1, files.size());
        assertEquals(3, files.get(0).getSize());

        File sandbox = new File(activity.getCacheDir(), "report.pdf");
        Files.write(sandbox.toPath(), new byte[]{7, 8});
        File copy = new File(new File(activity.getCacheDir(), "capture"), "copy.pdf");
        // The save target is a FileProvider Uri under the same authority as doc, pointing at
        // cache/capture/copy.pdf.
        Uri target = androidx.core.content.FileProvider.getUriForFile(activity, doc.getAuthority(), copy);
        assertTrue(DelegateHolder.delegate.selectSavePathAndCopyFile(core.serviceId, sandbox.getPath()));
        Intent save = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The save intent proposes the sandbox file's name as its title.
        assertEquals("report.pdf", save.getStringExtra(Intent.EXTRA_TITLE));
        shadowOf(activity).receiveResult(save, Activity.RESULT_OK, new Intent().setData(target));
        // Waits up to 100 × 10 ms, about one second, for copy to reach its 2 bytes before
        // comparing contents.
        for (int i = 0; i < 100 && copy.length() < 2; i++) {
            Thread.sleep(10);
        }
        assertArrayEquals(new byte[]{7, 8}, Files.readAllBytes(copy.toPath()));
    }

    private final Map<String, Integer> states = new HashMap<>();
    /**
     * -100 marks that the page has not been answered yet.
     */
    private int code = -100;

    private boolean pageAsksFor(String... permissions) {
        // Records the result code and per-permission states the page receives, then idles the main
        // looper so any dialog or answer queued there appears before the caller checks; returns
        // whether the controller took the request.
        boolean taken = core.controller.requestPermissions(permissions, (c, map) -> {
            code = c;
            states.putAll(map);
        });
        shadowOf(Looper.getMainLooper()).idle();
        return taken;
    }

    @Test
    public void wb14_deniedCameraAndMicrophoneOpenTheSettingsGuideAndAnswerWhenItCloses() {
        assertTrue(pageAsksFor(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
        DialogFragment guide = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PermissionsSettingDlg");
        assertNotNull(guide);
        // With both permissions denied, the guide dialog opens and the answer is held until the
        // dialog is dismissed.
        assertEquals("the page waits for the guide", -100, code);

        guide.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, code);
        // After dismissal the page gets code 0 and -1, the platform's denied value, for each
        // permission.
        assertEquals(Integer.valueOf(-1), states.get(Manifest.permission.CAMERA));
        assertEquals(Integer.valueOf(-1), states.get(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void grantedPermissionsAreAnsweredAtOnceAndOthersThanCameraOrMicrophoneGetNoGuide() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(pageAsksFor(Manifest.permission.CAMERA));
        assertEquals(0, code);
        // A granted permission is answered at once with code 0 and state 0, the platform's granted
        // value.
        assertEquals(Integer.valueOf(0), states.get(Manifest.permission.CAMERA));

        assertTrue(pageAsksFor(Manifest.permission.READ_CONTACTS));
        // READ_CONTACTS gets a direct answer with code 12 and no guide dialog.
        assertEquals("the guide covers only camera and microphone", 12, code);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PermissionsSettingDlg"));
        // An empty request is not taken.
        assertFalse(pageAsksFor());
    }
}

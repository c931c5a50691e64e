/*
 * Tests the AppUtils process and file helpers, EmulatorChecker's build check and its cache, and
 * the key=value string that DeviceInfoBuilder assembles, under Robolectric. setUp sets the
 * application context before each test. build() overwrites six Build fields by reflection, so each
 * case presents a chosen device identity to the code under test.
 */
package us.zoom.video_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** V2 app and process helpers, V8 emulator detection, V9 the device-info string. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder2.setContext(app);
    }

    private static void build(String product, String manufacturer, String model, String brand, String device, String hardware) {
        ReflectionHelpers.setStaticField(Build.class, "PRODUCT", product);
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        ReflectionHelpers.setStaticField(Build.class, "DEVICE", device);
        ReflectionHelpers.setStaticField(Build.class, "HARDWARE", hardware);
    }

    @Test
    public void V2_appHelpers() throws Exception {
        assertEquals(app.getPackageName(), AppUtils.getPackageName());
        assertTrue(AppUtils.isMainThread());
        // With both flags true, the path resolves to a "data" subfolder of the app's files
        // directory.
        assertEquals(new File(app.getFilesDir(), "data").getAbsolutePath(), AppUtils.getFilesDirPath(true, true));
        // The helper reads the id from a pt_process_id file in the files directory, written here
        // as the text 4321; a null context gives -1.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "pt_process_id"))) {
            out.write("4321".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(4321, AppUtils.getPtProcessId(app));
        assertEquals(-1, AppUtils.getPtProcessId(null));
        // Uses the test JVM's own pid, so there are real descriptors to list.
        List<String> fds = AppUtils.getOpenFileDescriptors((int) ProcessHandle.current().pid(), true);
        assertFalse(fds.isEmpty());
        // 36 is the length of a hyphenated UUID string: 32 hex digits plus 4 hyphens.
        assertEquals(36, AppUtils.generateGuid().length());
    }

    @Test
    public void V8_emulatorBuild_isDetected_andRemembered() {
        build("Pixel8", "Google", "Pixel 8", "google", "shiba", "shiba");
        assertFalse(EmulatorChecker.checkByBuild());
        // Emulator-style build values are detected by checkByBuild.
        build("sdk_gphone64_arm64", "Google", "sdk_gphone64_arm64", "google", "emu64a", "ranchu");
        assertTrue(EmulatorChecker.checkByBuild());
        // Clearing emulatorCache forces isEmulator to compute. Once it has answered true,
        // switching Build back to a phone still gives true, because the stored answer is reused.
        // The cache is cleared at the end so other tests start fresh.
        EmulatorChecker.emulatorCache = null;
        assertTrue(EmulatorChecker.isEmulator());
        build("Pixel8", "Google", "Pixel 8", "google", "shiba", "shiba");
        assertTrue(EmulatorChecker.isEmulator());
        EmulatorChecker.emulatorCache = null;
    }

    @Test
    public void V9_deviceInfoString_dropsDuplicates() {
        build("Pixel8", "Google", "Pixel 8", "google", "shiba", "shiba");
        DeviceInfoBuilder builder = new DeviceInfoBuilder();
        // The second addModel adds nothing, because a repeated key is dropped; a null client type
        // gives an empty value, and the null, empty sub type arguments yield "phone" here.
        builder.addModel().addOsName().addModel().addClientType(null).addProductSubType(null, "");
        // Entries join as key=value with ";" between them and none after the last; an empty
        // builder gives "".
        assertEquals("model=Pixel 8;osname=Android;client_type=;productsubtype=phone", builder.toString());
        assertEquals("", new DeviceInfoBuilder().toString());
        // the manufacturer given, else Build's
        assertEquals("manufacturer=Fairphone", new DeviceInfoBuilder().addManufacturer("Fairphone").toString());
        // An empty manufacturer falls back to Build.MANUFACTURER as set by build() above.
        assertEquals("manufacturer=Google", new DeviceInfoBuilder().addManufacturer("").toString());
    }
}

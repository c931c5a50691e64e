/*
 * Covers the SDK's lifecycle from initialize through join, leave, cleanup and log export, along
 * with the user object and several helpers. Each check looks both at what reached SessionCore and
 * at what the SDK returns. Each test starts uninitialized, and SessionTestBase leaves and cleans
 * up afterwards. The error tests show that a join before initialize, an empty domain, empty names,
 * and cleanup while in a session are each refused.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.norrerel.nativecore.SessionCore;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import us.zoom.video_effects.DeviceCapabilities;
import us.zoom.video_effects.DeviceCapabilitiesTest;

/** S1, S2, S4, S5, S7, S25, S27, S29, S30: the session's life, its users and the core's helpers, on the native-core stand-in; WB20 toasts after it starts. */
public class ZoomVideoSDKSessionTest extends SessionTestBase {
    @Test
    public void S1_initializeGivesTheCoreTheHttpsDomainAndLogSettings() {
        assertEquals(0, initialize("example.org"));
        assertEquals("https://example.org", core().domain);
        assertTrue(core().enableLog);
        assertEquals("test", core().logFilePrefix);
        assertNotNull(sdk.getAudioHelper());
    }

    @Test
    public void WB20_U2_toastsShowOnceTheSdkIsInitialized() {
        // Clears the whiteboard context holder, so the toast can only show if initialize sets the
        // holder again.
        us.zoom.whiteboard.AppContextHolder.context = null;
        initialize("example.org");
        us.zoom.whiteboard.ToastUtils.showToast("Camera access is off", android.widget.Toast.LENGTH_LONG, null);
        assertEquals("Camera access is off", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void S4_joinRecordsTheSessionAndTellsTheListener() {
        ZoomVideoSDKSession session = join("standup", "Ana");
        assertNotNull(session);
        assertTrue(sdk.isInSession());
        assertEquals("standup", core().session.name);
        assertEquals("header.payload.signature", core().session.token);
        // The join event comes before the user-joined line for the local user.
        assertEquals(Arrays.asList("join", "user joined Ana"), heard);
    }

    @Test
    public void S25_theUserAnswersWhatTheJoinGave() {
        ZoomVideoSDKSessionContext ctx = context("standup", "Ana");
        // mute is set before the join, and the user reads muted straight after joinSession,
        // without idling.
        ctx.audioOption.mute = true;
        initialize("example.org");
        ZoomVideoSDKUser me = sdk.joinSession(ctx).getMySelf();
        assertEquals("Ana", me.getUserName());
        assertTrue(me.isHost());
        assertEquals(ZoomVideoSDKAudioStatus.ZoomVideoSDKAudioType.ZoomVideoSDKAudioType_VOIP, me.getAudioStatus().getAudioType());
        assertTrue(me.getAudioStatus().isMuted());
        assertFalse(me.getVideoCanvas().getVideoStatus().isOn());
        // The SDK's user ID is the core's ID for myself.
        assertEquals(core().session.myself.userId, me.getUserID());
    }

    @Test
    public void S25_anotherUsersNetworkVolumeConsentAndFiles() {
        addFrontCamera();
        ZoomVideoSDKUser me = join("standup", "Ana").getMySelf();
        ZoomVideoSDKUser bo = addUser("Bo");
        // The two values given to the core's rateNetwork map to Normal for the video data type.
        core().rateNetwork(coreUser(bo), 1, 2);
        assertEquals(ZoomVideoSDKNetworkStatus.ZoomVideoSDKNetwork_Normal, bo.getNetworkLevel(ZoomVideoSDKDataType.ZoomVideoSDKDataType_Video));
        assertTrue(bo.setUserPlaybackVolume(4f, false));
        assertEquals(4f, bo.getUserPlaybackVolume(false), 0f);
        // Playback volume can be set for another user but not for myself, which returns false.
        assertFalse(me.setUserPlaybackVolume(4f, false));
        // A path to a file that was never created gives the unknown file-transfer error.
        assertEquals(ZoomVideoSDKErrors.Errors_Filetransfer_UnknownError, bo.transferFile(new File(app.getCacheDir(), "missing.pdf").getPath()));
        assertFalse(bo.hasIndividualRecordingConsent());
        core().consentToRecording(coreUser(bo));
        assertTrue(bo.hasIndividualRecordingConsent());
        assertFalse(bo.getUserGUID().isEmpty());
        // Video statistics are null until own video starts; after startVideo the width reads 640.
        assertNull(me.getVideoStatisticInfo());
        sdk.getVideoHelper().startVideo();
        assertEquals(640, me.getVideoStatisticInfo().getWidth());
    }

    @Test
    @Config(shadows = {DeviceCapabilitiesTest.Gpu.class, DeviceCapabilitiesTest.Device.class})
    public void S27_virtualBackgroundsOnAnArm64DeviceWithACapableGpu() {
        // Fakes the ABI, GPU name, core count and memory through the shadows, and resets
        // chipSupportVBCache to -1 before initialize.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a"});
        ReflectionHelpers.setStaticField(DeviceCapabilitiesTest.Gpu.class, "version", "Adreno (TM) 740");
        ReflectionHelpers.setStaticField(DeviceCapabilitiesTest.Device.class, "cores", 8);
        // 6 * 1024 * 1024 KB is 6 GiB of memory.
        ReflectionHelpers.setStaticField(DeviceCapabilitiesTest.Device.class, "memKb", 6 * 1024 * 1024);
        DeviceCapabilities.chipSupportVBCache = -1;
        initialize("example.org");
        ZoomVideoSDKVirtualBackgroundHelper vb = sdk.getVirtualBackgroundHelper();
        ZoomVideoSDKVirtualBackgroundItem item = vb.addVirtualBackgroundItem(Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        assertNotNull(item);
        assertEquals(1, vb.getVirtualBackgroundItemList().size());
        assertEquals(0, vb.setVirtualBackgroundItem(item));
        assertEquals(0, vb.removeVirtualBackgroundItem(item));
        assertTrue(vb.getVirtualBackgroundItemList().isEmpty());
    }

    @Test
    public void S29_theDeviceReportsItsWifiSignalInTheSession() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-70);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        join("standup", "Ana");
        // The core receives the level from calculateSignalLevel with 101 levels, a value from 0 to
        // 100, along with the raw RSSI of -70.
        assertEquals(WifiManager.calculateSignalLevel(-70, 101), core().wifiSignal);
        assertEquals(-70, core().wifiRssi);
    }

    @Test
    public void S5_leaveEndsTheSessionAndTellsTheListener() {
        ZoomVideoSDKUser me = join("standup", "Ana").getMySelf();
        assertEquals(0, sdk.leaveSession(false));
        idle();
        assertFalse(sdk.isInSession());
        // BySelf is the last heard line once idle has delivered the leave.
        assertEquals("leave ZoomVideoSDKSessionLeaveReason_BySelf", heard.get(heard.size() - 1));
        // the user who left keeps the name the session gave
        assertEquals("Ana", me.getUserName());
    }

    @Test
    public void S2_cleanupAfterLeavingEndsTheSdk() {
        join("standup", "Ana");
        sdk.leaveSession(false);
        idle();
        // cleanup after leaving returns 0, marks the core uninitialized and hands out no audio
        // helper.
        assertEquals(0, sdk.cleanup());
        assertFalse(core().initialized);
        assertNull(sdk.getAudioHelper());
    }

    @Test
    public void S7_exportTheLogThenCleanIt() throws Exception {
        initialize("example.org");
        File log = new File(sdk.exportLog());
        // The exported file name starts with the logFilePrefix given to initialize, followed by a
        // hyphen.
        assertTrue(log.getName(), log.getName().startsWith("test-"));
        // The log already contains onSDKCreated, written during initialize.
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("onSDKCreated"));
        assertEquals(0, sdk.cleanAllExportedLogs());
        assertFalse(log.exists());
    }

    @Test
    public void S30_helpersWithNoNativePartAreHandedOutOnce() {
        initialize("example.org");
        assertNotNull(sdk.getChatHelper());
        // Compared by reference: each call returns the same command channel object.
        assertTrue(sdk.getCmdChannel() == sdk.getCmdChannel());
        assertNotNull(sdk.getUserHelper());
        assertNotNull(sdk.getRecordingHelper());
        assertNotNull(sdk.getLiveTranscriptionHelper());
        assertNotNull(sdk.getRealTimeMediaStreamsHelper());
        // getSession returns an object even though no session was joined.
        assertNotNull(sdk.getSession());
    }

    @Test
    public void errors_joinBeforeInitializeGivesNoSession() {
        // Without initialize, joinSession returns null and no session starts.
        assertNull(sdk.joinSession(context("standup", "Ana")));
        assertFalse(sdk.isInSession());
    }

    @Test
    public void errors_aDomainTheCoreRefusesLeavesTheSdkUninitialized() {
        // An empty domain makes initialize return the core's INVALID_PARAMETER, and cleanup
        // afterwards still returns 0.
        assertEquals(SessionCore.INVALID_PARAMETER, initialize(""));
        assertNull(sdk.getAudioHelper());
        assertEquals(0, sdk.cleanup());
    }

    @Test
    public void errors_anEmptySessionNameOrUserNameIsReported() {
        initialize("example.org");
        assertNull(sdk.joinSession(context("", "Ana")));
        assertNull(sdk.joinSession(context("standup", null)));
        idle();
        // The empty session name and the null user name each produce one error, in call order,
        // delivered after idle.
        assertEquals(Arrays.asList("error 1500", "error 1502"), heard);
    }

    @Test
    public void errors_cleanupWhileInTheSessionIsRefused() {
        join("standup", "Ana");
        // While joined, cleanup returns 7700 and the session stays up, which is why
        // leaveAndCleanUp leaves first.
        assertEquals(7700, sdk.cleanup());
        assertTrue(sdk.isInSession());
    }
}

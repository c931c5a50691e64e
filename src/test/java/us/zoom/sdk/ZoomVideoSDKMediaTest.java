/*
 * Exercises the SDK's audio, video, video view and video setting helpers after initializing or
 * joining through SessionTestBase. Results are read from the SDK's return codes, from the
 * listener's heard lines and from SessionCore's fields. Most tests join, change something and then
 * idle so that status callbacks arrive before the assertions. Camera tests first register a front
 * camera "1" and a back camera "2" with Robolectric's CameraManager shadow. View tests build a
 * ZoomVideoSDKVideoView hosted in an activity and give its render a size so it shows video.
 */
package us.zoom.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowDisplay;

import us.zoom.internal.SimpleZoomVideoSDKDelegate;
import us.zoom.internal.video.SDKVideoRender;
import us.zoom.internal.video.SDKVideoSurfaceView;
import us.zoom.internal.video.SDKVideoTextureView;
import us.zoom.videomeetings.R;

/** S8, S10, S11, S12, S14: own audio and video, a user's video in a view and the video settings, on the native-core stand-in. */
public class ZoomVideoSDKMediaTest extends SessionTestBase {
    /**
     * Joins with audioOption.connect set to false so audio starts disconnected, then clears heard
     * so the test sees only the events it triggers; the user is taken from the session that
     * joinSession returns, before idling.
     */
    private ZoomVideoSDKUser joinWithoutAudio() {
        initialize("example.org");
        ZoomVideoSDKSessionContext ctx = context("standup", "Ana");
        ctx.audioOption.connect = false;
        ZoomVideoSDKUser me = sdk.joinSession(ctx).getMySelf();
        idle();
        heard.clear();
        return me;
    }

    @Test
    public void S8_startAudioThenMuteAndUnmuteSelf() {
        ZoomVideoSDKUser me = joinWithoutAudio();
        ZoomVideoSDKAudioHelper audio = sdk.getAudioHelper();
        // Starting audio reports the user unmuted, which is the first of the three lines asserted
        // at the end.
        assertEquals(0, audio.startAudio());
        idle();
        assertEquals(0, audio.muteAudio(me));
        idle();
        assertTrue(me.getAudioStatus().isMuted());
        assertEquals(0, audio.unMuteAudio(me));
        idle();
        assertEquals(Arrays.asList("audio Ana muted=false", "audio Ana muted=true", "audio Ana muted=false"), heard);
    }

    @Test
    public void S8_theHostMutesAndUnmutesEveryoneElse() {
        join("standup", "Ana");
        ZoomVideoSDKUser bo = addUser("Bo");
        ZoomVideoSDKAudioHelper audio = sdk.getAudioHelper();
        // After muteAllAudio(false), Bo is muted and the core's allowUnmuteBySelf reads false
        // until allowAudioUnmutedBySelf(true) is called.
        assertEquals(0, audio.muteAllAudio(false));
        assertTrue(bo.getAudioStatus().isMuted());
        assertFalse(core().allowUnmuteBySelf);
        assertEquals(0, audio.allowAudioUnmutedBySelf(true));
        assertTrue(core().allowUnmuteBySelf);
        // unmuteAllAudio unmutes Bo, and the local user reads unmuted as well.
        assertEquals(0, audio.unmuteAllAudio());
        assertFalse(bo.getAudioStatus().isMuted());
        assertFalse(sdk.getSession().getMySelf().getAudioStatus().isMuted());
    }

    @Test
    public void S8_anAudioHelperTakenInTheSessionListsTheDevices() {
        join("standup", "Ana");
        // The list is non-empty even though no audio device was added to the shadow AudioManager.
        assertFalse(sdk.getAudioHelper().getAudioDeviceList().isEmpty());
    }

    @Test
    public void audio_muteNeedsConnectedAudio_andAChangeIsReportedOnce() {
        ZoomVideoSDKUser me = joinWithoutAudio();
        ZoomVideoSDKAudioHelper audio = sdk.getAudioHelper();
        // Muting before startAudio gives the audio error because audio was never connected.
        assertEquals(ZoomVideoSDKErrors.Errors_Session_Audio_Error, audio.muteAudio(me));
        audio.startAudio();
        // The second startAudio adds no event: only one unmuted line is heard, so a repeated start
        // is not reported again.
        audio.startAudio();
        idle();
        assertEquals(Collections.singletonList("audio Ana muted=false"), heard);
    }

    @Test
    public void audio_theSpeakerSwitchesOnlyOnVoipAudio() {
        // Declares the telephony feature; even so, setSpeaker returns 1 before VoIP audio starts
        // and 0 after.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        joinWithoutAudio();
        ZoomVideoSDKAudioHelper audio = sdk.getAudioHelper();
        assertEquals(1, audio.setSpeaker(true));
        audio.startAudio();
        idle();
        assertEquals(0, audio.setSpeaker(true));
        assertTrue(audio.getSpeakerStatus());
        assertEquals(0, audio.setSpeaker(false));
        assertFalse(audio.getSpeakerStatus());
    }

    @Test
    public void S10_testTheMicrophoneThenPlayItBack() {
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Registers a built-in microphone as an input device so the mic test has a device.
        shadowOf(audioManager).addInputDevice(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_MIC).build(), false);
        initialize("example.org");
        ZoomVideoSDKTestAudioDeviceHelper test = sdk.getTestAudioDeviceHelper();
        // Before the record-audio, phone-state and Bluetooth permissions are granted, startMicTest
        // returns 9001 rather than 0.
        assertEquals(9001, test.startMicTest());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        // With the permissions granted but nothing recorded yet, playMicTest returns 1; after a
        // start and stop it returns 0.
        assertEquals(1, test.playMicTest());
        assertEquals(0, test.startMicTest());
        assertEquals(0, test.stopMicTest());
        assertEquals(0, test.playMicTest());
        // The speaker test fails with the audio error even though the mic test calls succeeded.
        assertEquals(ZoomVideoSDKErrors.Errors_Session_Audio_Error, test.startSpeakerTest());
    }

    @Test
    public void S11_startAndStopOwnVideo() {
        addFrontCamera();
        ZoomVideoSDKUser me = join("standup", "Ana").getMySelf();
        ZoomVideoSDKVideoHelper video = sdk.getVideoHelper();
        // The on status is true straight after startVideo without idling; the off status is read
        // after idling, and both changes are heard.
        assertEquals(0, video.startVideo());
        assertTrue(me.getVideoCanvas().getVideoStatus().isOn());
        assertEquals(0, video.stopVideo());
        idle();
        assertFalse(me.getVideoCanvas().getVideoStatus().isOn());
        assertTrue(heard.containsAll(Arrays.asList("video Ana on=true", "video Ana on=false")));
    }

    @Test
    public void S11_previewRotationAndVideoSettings() {
        addFrontCamera();
        join("standup", "Ana");
        ZoomVideoSDKVideoHelper video = sdk.getVideoHelper();
        ZoomVideoSDKVideoView view = videoView();
        assertEquals(0, video.startVideoCanvasPreview(view, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original));
        sized(view, 640, 360);
        // Once the preview has a size, the core shows exactly camera "1", the id that
        // addFrontCamera made front-facing.
        assertEquals(Collections.singletonList("1"), List.copyOf(core().cameraShown.values()));
        assertTrue(video.rotateMyVideo(Surface.ROTATION_90));
        assertTrue(video.enableOriginalAspectRatio(true));
        assertTrue(video.isOriginalAspectRatioEnabled());
        assertEquals(0, video.enableAlphaChannelMode(true));
        assertTrue(video.isAlphaChannelModeEnabled());
        assertEquals(0, video.stopVideoCanvasPreview(view));
        // Stopping the preview removes the camera from the core's cameraShown map.
        assertTrue(core().cameraShown.isEmpty());
    }

    @Test
    public void S11_theHostSpotlightsAUserWhoseVideoIsOn() {
        join("standup", "Ana");
        ZoomVideoSDKUser bo = addUser("Bo");
        ZoomVideoSDKVideoHelper video = sdk.getVideoHelper();
        // Spotlighting is refused while Bo's core user has video off; setting videoOn directly on
        // the core user makes the next call succeed without any event.
        assertEquals(ZoomVideoSDKErrors.Errors_Spotlight_UserWithoutVideo, video.spotLightVideo(bo));
        coreUser(bo).videoOn = true;
        assertEquals(0, video.spotLightVideo(bo));
        assertEquals(Collections.singletonList(bo), video.getSpotlightedVideoUserList());
        assertTrue(bo.isVideoSpotLighted());
        assertEquals(0, video.unSpotlightAllVideos());
        // unSpotlightAllVideos clears the flag, as read back through the SDK's user.
        assertFalse(bo.isVideoSpotLighted());
    }

    @Test
    public void S11_theSecondCameraSendsAMultiStream() {
        addFrontCamera();
        ZoomVideoSDKUser me = join("standup", "Ana").getMySelf();
        ZoomVideoSDKVideoHelper video = sdk.getVideoHelper();
        // Camera "1" is refused as a multi-stream and camera "2" is accepted.
        assertFalse(video.enableMultiStreamVideo("1", "main"));
        assertTrue(video.enableMultiStreamVideo("2", "side"));
        // Advances the main-looper clock by 200 ms so the delayed stream-joined report is
        // delivered and the stream appears in the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The pipe from the stream list maps back to device "2".
        assertEquals("2", video.getDeviceIDByMyPipe(me.getMultiCameraStreamList().get(0)));
        assertTrue(video.disableMultiStreamVideo("2"));
        // The list is empty straight after disabling, without idling.
        assertTrue(me.getMultiCameraStreamList().isEmpty());
    }

    @Test
    public void S11_aMultiStreamDisabledWithinTheJoinDelayIsReportedJoinedThenLeft() {
        addFrontCamera();
        join("standup", "Ana");
        List<ZoomVideoSDKMultiCameraStreamStatus> statuses = new ArrayList<>();
        sdk.addListener(new SimpleZoomVideoSDKDelegate() {
            @Override
            public void onMultiCameraStreamStatusChanged(ZoomVideoSDKMultiCameraStreamStatus status, ZoomVideoSDKUser user, ZoomVideoSDKRawDataPipe pipe) {
                statuses.add(status);
            }
        });
        ZoomVideoSDKVideoHelper video = sdk.getVideoHelper();
        // Disabling before the delayed join fires still yields Joined and then Left, in that
        // order, once the looper advances 200 ms.
        assertTrue(video.enableMultiStreamVideo("2", "side"));
        assertTrue(video.disableMultiStreamVideo("2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList(ZoomVideoSDKMultiCameraStreamStatus.Status_Joined, ZoomVideoSDKMultiCameraStreamStatus.Status_Left), statuses);
    }

    @Test
    public void S11_switchingTheCameraTurnsTheVideoForTheRotatedDisplay() {
        addFrontCamera();
        join("standup", "Ana");
        // Rotates the default display by 90 degrees before video starts, so the core receives a
        // rotated orientation.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        ZoomVideoSDKVideoHelper video = sdk.getVideoHelper();
        assertEquals(0, video.startVideo());
        idle();
        // the front camera ("1") turns with the display, the back one ("2") against it
        assertEquals(1, core().myVideoRotation);
        // switchCamera moves to the back camera "2": Surface.ROTATION_90 is 1, and the opposite
        // quarter turn is 4 − 1 = 3.
        assertTrue(video.switchCamera());
        assertEquals(3, core().myVideoRotation);
    }

    @Test
    public void video_needsACamera() {
        ZoomVideoSDKUser me = join("standup", "Ana").getMySelf();
        // No camera was added, so startVideo reports the video device error and the status shows
        // no video device.
        assertEquals(ZoomVideoSDKErrors.Errors_Session_Video_Device_Error, sdk.getVideoHelper().startVideo());
        assertFalse(me.getVideoCanvas().getVideoStatus().isHasVideoDevice());
    }

    /** A view as the layout inflater makes it (render_textureView as given), subscribed to me. */
    private SDKVideoRender subscribedView(ZoomVideoSDKUser me, boolean textureView, ZoomVideoSDKVideoAspect aspect) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light);
        // The render_textureView attribute, set from the parameter, chooses the render view class:
        // true gives SDKVideoTextureView and false gives SDKVideoSurfaceView, as the assertion
        // below checks.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.render_textureView, String.valueOf(textureView)).build();
        ZoomVideoSDKVideoView view = new ZoomVideoSDKVideoView(activity, attrs);
        activity.setContentView(view);
        assertTrue(textureView ? view.renderView instanceof SDKVideoTextureView : view.renderView instanceof SDKVideoSurfaceView);
        // The subscription is made before the surface has a size; callers either size the render
        // themselves or check that nothing is shown yet.
        assertEquals(0, me.getVideoCanvas().subscribe(view, aspect));
        return (SDKVideoRender) view.getTag(SDKVideoRender.KEY_TAG);
    }

    @Test
    public void S12_aViewFromALayoutShowsTheSubscribedUser() {
        ZoomVideoSDKUser me = join("standup", "Ana").getMySelf();
        SDKVideoRender render = subscribedView(me, true, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original);
        // the view's surface gets its size: the user's video is shown in it
        render.onGLSurfaceChanged(640, 360);
        idle();
        // The core's shown map holds the user ID as a number, so the string ID is parsed to Long
        // for the comparison.
        assertEquals(Collections.singletonList(Long.parseLong(me.getUserID())), core().shown.values().stream().toList());
        assertEquals(0, me.getVideoCanvas().unSubscribe(render.getSDKVideoView()));
        // Unsubscribing through the render's own view removes the entry from the core.
        assertTrue(core().shown.isEmpty());
    }

    @Test
    public void S12_aSnapshotOfTheShownVideoHasTheViewsSize() {
        ZoomVideoSDKUser me = join("standup", "Ana").getMySelf();
        ZoomVideoSDKVideoView view = videoView();
        me.getVideoCanvas().subscribe(view, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original);
        sized(view, 640, 360);
        Bitmap snapshot = me.getVideoCanvas().takeSnapshot(view);
        // The snapshot takes the surface size given to sized, 640x360.
        assertEquals(640, snapshot.getWidth());
        assertEquals(360, snapshot.getHeight());
    }

    @Test
    public void videoView_aUserWhoLeftIsNotShownAsMyself() {
        join("standup", "Ana");
        ZoomVideoSDKUser bo = addUser("Bo");
        // Removing Bo in the core and idling makes him a user who has left, while the SDK's user
        // object is kept.
        core().removeUser(coreUser(bo));
        idle();
        // Subscribing a view to the departed user returns 2 rather than 0.
        assertEquals(2, bo.getVideoCanvas().subscribe(videoView(), ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_Original));
    }

    @Test
    public void S14_faceBeautyReadsBackWhatWasSet() {
        initialize("example.org");
        ZoomVideoSDKVideoSettingHelper settings = sdk.getVideoSettingHelper();
        assertEquals(0, settings.enableFaceBeautyEffect(true));
        assertTrue(settings.isFaceBeautyEffectEnabled());
        assertEquals(0, settings.setFaceBeautyStrengthValue(65));
        // 101 is refused as an invalid parameter, and the stored strength stays at 65.
        assertEquals(ZoomVideoSDKErrors.Errors_Invalid_Parameter, settings.setFaceBeautyStrengthValue(101));
        assertEquals(65, settings.getFaceBeautyStrengthValue());
    }

    @Test
    public void videoView_aTaskForTheRendererWaitsUntilTheSurfaceHasASize() {
        join("standup", "Ana");
        ZoomVideoSDKVideoView view = videoView();
        List<String> ran = new ArrayList<>();
        ((SDKVideoRender) view.getTag(SDKVideoRender.KEY_TAG)).runOnRendererInited(() -> ran.add("task"));
        // A 0x0 surface does not count as initialized, so the queued task stays pending.
        sized(view, 0, 0);
        assertTrue(ran.isEmpty());
        sized(view, 640, 360);
        // The first non-zero size runs the task exactly once.
        assertEquals(Collections.singletonList("task"), ran);
    }

    @Test
    public void videoView_onASurfaceKeepsTheSubscriptionUntilItIsSized() {
        ZoomVideoSDKUser me = join("standup", "Ana").getMySelf();
        SDKVideoRender render = subscribedView(me, false, ZoomVideoSDKVideoAspect.ZoomVideoSDKVideoAspect_LetterBox);
        // On a SurfaceView the render keeps the subscribed user ID and the LetterBox aspect, read
        // back as 2, while the core shows nothing because the surface was never sized.
        assertEquals(Integer.parseInt(me.getUserID()), render.getSubscribeId());
        assertEquals(2, render.getAspectMode());
        assertTrue(core().shown.isEmpty());
    }
}

/*
 * Drives MainActivity's audio_route channel from the Dart side while Robolectric's
 * ShadowAudioManager supplies fake device lists. setUp builds the activity, takes its engine's
 * DartExecutor and records in toDart each message the host sends to Dart. prefer() calls
 * preferExternalCommunicationDevice and returns its diagnostic map. The tests check which device
 * wins by rank, the mode changes, the fallback to output and input lists, and that change notices
 * are batched and stop after destroy.
 */
package org.norrerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioPort;
import android.os.Looper;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;

/** A4: the audio_route channel picks, reports and releases the communication device. */
@RunWith(RobolectricTestRunner.class)
public class AudioRouteHelperTest {
  private static final String CHANNEL = "org.norrerel.app/audio_route";
  private ActivityController<MainActivity> controller;
  private DartExecutor dart;
  private AudioManager audioManager;
  private ShadowAudioManager audio;
  /**
   * Each host-to-Dart message as "channel method"; empty while nothing has been sent.
   */
  private final List<String> toDart = new ArrayList<>();

  @Before
  public void setUp() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    dart = controller.get().getFlutterEngine().getDartExecutor();
    // Every call the host makes toward Dart is captured here as "channel method".
    dart.setDartReceiver((channel, method, args) -> toDart.add(channel + " " + method));
    audioManager = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
    audio = shadowOf(audioManager);
  }

  private static AudioDeviceInfo device(int type) {
    return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
  }

  /** An output device: the builder leaves the port's role unset. */
  private static AudioDeviceInfo sink(int type) {
    AudioDeviceInfo d = device(type);
    // Sets mRole on the device's mPort by reflection, so the code under test sees a sink instead
    // of a device of unset role.
    ReflectionHelpers.setField(ReflectionHelpers.getField(d, "mPort"), "mRole", AudioPort.ROLE_SINK);
    return d;
  }

  @SuppressWarnings("unchecked")
  private Map<String, Object> prefer() {
    // One-slot array lets the callback hand the result out; if no success arrives it stays null,
    // and so does the returned map.
    Object[] out = new Object[1];
    // Only success is overridden, so error or notImplemented replies land in Reply's list and
    // prefer() returns null.
    dart.callFromDart(CHANNEL, "preferExternalCommunicationDevice", null, new MainActivityTest.Reply() {
      @Override
      public void success(Object result) {
        out[0] = result;
      }
    });
    return (Map<String, Object>) out[0];
  }

  @Test
  public void preferSelectsTheBestRankedExternalDevice() {
    // Earpiece, wired headset and USB headset are offered; the USB headset wins, so it ranks above
    // the wired one, and the earpiece is not external.
    audio.setAvailableCommunicationDevices(List.of(
        device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE), device(AudioDeviceInfo.TYPE_WIRED_HEADSET),
        device(AudioDeviceInfo.TYPE_USB_HEADSET)));
    Map<String, Object> diag = prefer();
    assertEquals("ok", diag.get("status"));
    assertEquals("USB_HEADSET", diag.get("selectedType"));
    assertEquals(AudioDeviceInfo.TYPE_USB_HEADSET, audioManager.getCommunicationDevice().getType());
    // Choosing a device also switches the audio manager to communication mode.
    assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());

    // Release clears the device and restores normal mode; an unknown method answers
    // notImplemented.
    assertEquals("success true", MainActivityTest.call(dart, CHANNEL, "releaseCommunicationDevice"));
    assertNull(audioManager.getCommunicationDevice());
    assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
    assertEquals("notImplemented", MainActivityTest.call(dart, CHANNEL, "routeToSpeaker"));
  }

  @Test
  public void withNoExternalDeviceNothingIsSelected() {
    audio.setAvailableCommunicationDevices(List.of(device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE)));
    // The built-in speaker among the outputs is not external either, so nothing is found there.
    audio.setOutputDevices(List.of(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)));
    assertEquals("none", prefer().get("status"));
    assertNull(audioManager.getCommunicationDevice());
    assertEquals("success false", MainActivityTest.call(dart, CHANNEL, "hasExternalCommunicationDevice"));
  }

  @Test
  public void aRankedSinkIsTakenWhenNoCommunicationDeviceIsRanked() {
    // No communication devices are set. The USB headset here has no sink role and is passed over,
    // while the wired headphones marked as sink are chosen.
    audio.setOutputDevices(List.of(device(AudioDeviceInfo.TYPE_USB_HEADSET), sink(AudioDeviceInfo.TYPE_WIRED_HEADPHONES)));
    Map<String, Object> diag = prefer();
    assertEquals("ok", diag.get("status"));
    assertEquals("WIRED_HEADPHONES", diag.get("selectedType"));
  }

  @Test
  public void hasExternalFollowsTheDevicesAndFallsBackToInputs() {
    AudioDeviceInfo wired = device(AudioDeviceInfo.TYPE_WIRED_HEADSET);
    audio.addAvailableCommunicationDevice(wired, false);
    assertEquals("success true", MainActivityTest.call(dart, CHANNEL, "hasExternalCommunicationDevice"));
    audio.removeAvailableCommunicationDevice(wired, false);
    assertEquals("success false", MainActivityTest.call(dart, CHANNEL, "hasExternalCommunicationDevice"));
    // With no communication device left, a USB device among the inputs is enough to answer true.
    audio.setInputDevices(List.of(device(AudioDeviceInfo.TYPE_USB_DEVICE)));
    assertEquals("success true", MainActivityTest.call(dart, CHANNEL, "hasExternalCommunicationDevice"));
  }

  @Test
  public void aBurstOfDeviceChangesGivesOneNotificationAndNoneAfterDestroy() {
    AudioDeviceInfo usb = device(AudioDeviceInfo.TYPE_USB_HEADSET);
    audio.addOutputDevice(usb, true);
    audio.removeOutputDevice(usb, true);
    audio.addOutputDevice(device(AudioDeviceInfo.TYPE_WIRED_HEADSET), true);
    // At 399 ms nothing has gone to Dart; at 400 ms one notice covers all three changes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399));
    assertTrue(toDart.isEmpty());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    assertEquals(List.of(CHANNEL + " onAudioDevicesChanged"), toDart);

    audio.addOutputDevice(usb, true);
    // Destroying within the wait drops the pending notice and leaves the channel answering
    // notImplemented.
    controller.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // Still only the first notice.
    assertEquals(1, toDart.size());
    assertEquals("notImplemented", MainActivityTest.call(dart, CHANNEL, "hasExternalCommunicationDevice"));
  }
}

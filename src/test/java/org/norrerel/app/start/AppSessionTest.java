package org.norrerel.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;
import org.junit.runner.JUnitCore;

/** A4 from the start: the main looper replays the input's pauses, so each burst of device changes is told once. */
public class AppSessionTest {

  @Test
  public void eachBurstOfDeviceChangesIsToldOnceAfterItsPause() {
    String notice = "to dart: org.norrerel.app/audio_route onAudioDevicesChanged null";
    // stamped lines as AppMain hands them over: a device added, a second's pause, the device removed, end of input
    System.getProperties().put(AppSession.INPUT, new LinkedBlockingQueue<>(List.of(
        new Object[] {1000L, "device add USB_HEADSET"},
        new Object[] {2000L, "device remove USB_HEADSET"},
        new Object[] {2000L, "org.norrerel.app/flavor getFlavor"},
        new Object[] {2000L, null})));
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      assertTrue(JUnitCore.runClasses(AppSession.class).wasSuccessful());
    } finally {
      System.setOut(out);
      System.getProperties().remove(AppSession.INPUT);
    }
    assertEquals(List.of(notice, "\"production\"", notice), printed.toString().lines().toList());
  }
}

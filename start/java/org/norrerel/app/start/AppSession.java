package org.norrerel.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioPort;
import android.os.Looper;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norrerel.app.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's run in the sandbox. Robolectric has created NorrerelApplication from the manifest; this creates,
 * starts and resumes MainActivity, then reads standard input:
 * <pre>
 *   CHANNEL METHOD [JSON arguments]     a call from the Dart side; its reply is printed
 *   device add|remove TYPE              the system plugs or unplugs an audio device (TYPE: USB_HEADSET, ...)
 * </pre>
 * Calls that the app sends towards Dart are printed as "to dart: CHANNEL METHOD ARGUMENTS". The main looper's
 * clock follows the input's pauses (AppMain stamps the lines from its start, while the sandbox starts), so delayed
 * work runs when it would on a device. At end of input the work already posted runs, then the activity is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSession {

  @Test
  public void run() throws Exception {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    DartExecutor dart = controller.get().getFlutterEngine().getDartExecutor();
    dart.setDartReceiver((channel, method, args) -> say("to dart: " + channel + " " + method + " " + toJson(args)));
    ShadowAudioManager audio =
        shadowOf((AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE));
    Map<String, AudioDeviceInfo> plugged = new HashMap<>();

    Object given = System.getProperties().get(INPUT);
    @SuppressWarnings("unchecked")
    BlockingQueue<Object[]> lines = given != null ? (BlockingQueue<Object[]>) given : readInput();

    // The main looper replays the input's timing: the sandbox answers System.nanoTime() from the looper's own
    // clock, so the JVM's uptime, stamped on each line as it came, measures the pauses.
    long clock = -1;
    while (true) {
      Object[] next = lines.poll(20, TimeUnit.MILLISECONDS);
      long now = next != null ? (Long) next[0] : uptime();
      if (clock >= 0 && now > clock) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
      clock = Math.max(clock, now);
      if (next == null) continue;
      String line = (String) next[1];
      if (line == null) break;
      if (line.isBlank()) continue;
      String[] part = line.trim().split("\\s+", 3);
      try {
        if (part[0].equals("device") && part.length == 3) {
          plug(audio, plugged, part[1], part[2]);
        } else if (part.length < 2) {
          say("error: expected CHANNEL METHOD [JSON arguments]");
        } else {
          Object args = part.length == 3 ? fromJson(new JSONTokener(part[2]).nextValue()) : null;
          dart.callFromDart(part[0], part[1], args, new Printer());
        }
      } catch (Exception e) {
        say("error: " + e.getMessage());
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
    shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    controller.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The system property under which AppMain hands over the input it reads from its start. */
  static final String INPUT = "start.input";

  /** Reads standard input from now on: each line with the JVM's uptime when it came, then a null line. */
  static BlockingQueue<Object[]> readInput() {
    BlockingQueue<Object[]> lines = new LinkedBlockingQueue<>();
    Thread reader = new Thread(() -> {
      try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
        for (String l; (l = in.readLine()) != null; ) lines.put(new Object[] {uptime(), l});
      } catch (Exception e) {
        System.err.println("input: " + e);
      }
      lines.add(new Object[] {uptime(), null});
    });
    reader.setDaemon(true);
    reader.start();
    return lines;
  }

  private static long uptime() {
    return ManagementFactory.getRuntimeMXBean().getUptime();
  }

  private static void plug(ShadowAudioManager audio, Map<String, AudioDeviceInfo> plugged, String op, String type)
      throws Exception {
    if (op.equals("add")) {
      AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder()
          .setType(AudioDeviceInfo.class.getField("TYPE_" + type).getInt(null)).build();
      ReflectionHelpers.setField(ReflectionHelpers.getField(device, "mPort"), "mRole", AudioPort.ROLE_SINK);
      plugged.put(type, device);
      audio.addAvailableCommunicationDevice(device, false);
      audio.addOutputDevice(device, true);
    } else if (op.equals("remove") && plugged.containsKey(type)) {
      AudioDeviceInfo device = plugged.remove(type);
      audio.removeAvailableCommunicationDevice(device, false);
      audio.removeOutputDevice(device, true);
    } else {
      say("error: device add|remove TYPE");
    }
  }

  /** Prints the reply to one call. */
  private static final class Printer implements MethodChannel.Result {
    @Override
    public void success(Object result) {
      say(toJson(result));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      say("error " + errorCode + " " + errorMessage);
    }

    @Override
    public void notImplemented() {
      say("notImplemented");
    }
  }

  private static void say(String s) {
    System.out.println(s);
    System.out.flush();
  }

  static String toJson(Object value) {
    if (value == null) return "null";
    if (value instanceof String) return JSONObject.quote((String) value);
    Object wrapped = JSONObject.wrap(value);
    return wrapped == null ? JSONObject.quote(value.toString()) : wrapped.toString();
  }

  static Object fromJson(Object json) throws Exception {
    if (json == JSONObject.NULL) return null;
    if (json instanceof JSONObject) {
      JSONObject o = (JSONObject) json;
      Map<String, Object> map = new HashMap<>();
      for (Iterator<String> k = o.keys(); k.hasNext(); ) {
        String key = k.next();
        map.put(key, fromJson(o.get(key)));
      }
      return map;
    }
    if (json instanceof JSONArray) {
      JSONArray a = (JSONArray) json;
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < a.length(); i++) list.add(fromJson(a.get(i)));
      return list;
    }
    return json;
  }
}

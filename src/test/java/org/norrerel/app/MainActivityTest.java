/*
 * Checks that MainActivity's engine answers the flavor channel, and holds the Reply and call
 * helpers that AudioRouteHelperTest also uses. call() sends one method with no arguments and
 * returns the single reply as text: "success <result>", "error <code> <message>" or
 * "notImplemented".
 */
package org.norrerel.app;

import static org.junit.Assert.assertEquals;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A2, A3: the activity hosts the engine and answers the flavor channel. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /** Records the one reply that a call gets. */
  static class Reply implements MethodChannel.Result {
    final List<String> got = new ArrayList<>();

    @Override
    public void success(Object result) {
      got.add("success " + result);
    }

    @Override
    public void error(String code, String message, Object details) {
      got.add("error " + code + " " + message);
    }

    @Override
    public void notImplemented() {
      got.add("notImplemented");
    }
  }

  static String call(DartExecutor dart, String channel, String method) {
    Reply reply = new Reply();
    dart.callFromDart(channel, method, null, reply);
    // Fails on zero or several replies, so a handler that never answers is caught here.
    assertEquals(1, reply.got.size());
    return reply.got.get(0);
  }

  @Test
  public void getFlavorAnswersTheManifestFlavor() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
    // The flavor read for this build is production.
    assertEquals("success production", call(dart, "org.norrerel.app/flavor", "getFlavor"));
    // Unknown methods on this channel get notImplemented.
    assertEquals("notImplemented", call(dart, "org.norrerel.app/flavor", "getVersion"));
  }
}

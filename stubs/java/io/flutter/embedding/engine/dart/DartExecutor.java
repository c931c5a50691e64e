/*
 * Stand-in for the Flutter embedding (io.flutter.*). The engine's messenger: it delivers a call from the
 * Dart side to the handler registered on its channel and hands back the reply, and passes calls towards
 * Dart to the listener that plays the Dart side.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

  /** Plays the Dart side: receives the calls that the app sends towards Dart. */
  public interface DartReceiver {
    void onMethodCall(String channel, String method, Object arguments);
  }

  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
  private DartReceiver dartReceiver;

  public BinaryMessenger getBinaryMessenger() {
    return this;
  }

  @Override
  public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }

  @Override
  public void invokeMethod(String channel, String method, Object arguments) {
    if (dartReceiver != null) dartReceiver.onMethodCall(channel, method, arguments);
  }

  public void setDartReceiver(DartReceiver receiver) {
    dartReceiver = receiver;
  }

  /**
   * A call from the Dart side. With no handler on the channel the reply is notImplemented, as a missing
   * plugin answers in Flutter.
   */
  public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
    MethodChannel.MethodCallHandler handler = handlers.get(channel);
    if (handler == null) {
      result.notImplemented();
      return;
    }
    handler.onMethodCall(new MethodCall(method, arguments), result);
  }
}

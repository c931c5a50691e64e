/* Stand-in for the Flutter embedding (io.flutter.*): a named channel of method calls over a messenger. */
package io.flutter.plugin.common;

public class MethodChannel {

  /** Handles a call from Dart and answers it through the result. */
  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  /** The answer to a call: exactly one of the three. */
  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
  }

  private final BinaryMessenger messenger;
  private final String name;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(MethodCallHandler handler) {
    messenger.setMethodCallHandler(name, handler);
  }

  public void invokeMethod(String method, Object arguments) {
    messenger.invokeMethod(name, method, arguments);
  }
}

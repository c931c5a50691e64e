/*
 * Stand-in for the Flutter embedding (io.flutter.*), which no registry we reach serves. It carries method
 * calls between the Java side and whoever plays the Dart side, as plain objects (no binary codec).
 */
package io.flutter.plugin.common;

/** A channel messenger: Java handlers registered by channel name, and calls sent towards Dart. */
public interface BinaryMessenger {

  /** Registers the handler of calls coming from Dart on a channel; null removes it. */
  void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

  /** Sends a call towards the Dart side. */
  void invokeMethod(String channel, String method, Object arguments);
}

// Stand-in for the Flutter engine's messenger between the app and Dart (the engine can't be had
// here). Messages stay in-process as method calls, so no byte codec is needed.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or, with null, clears) the handler of the calls that Dart makes on a channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from the app to Dart on a channel; Dart's answer goes to the callback. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);
}

// Stand-in for Flutter's BinaryMessenger. Messages are Java objects here, not encoded bytes: a
// channel's handler is its MethodChannel.MethodCallHandler or EventChannel.StreamHandler.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, Object handler);

    /** Sends a message from Android to the Dart side of the channel. */
    void send(String channel, Object message);
}

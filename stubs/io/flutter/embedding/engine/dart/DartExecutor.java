// Stand-in for Flutter's DartExecutor, the engine's BinaryMessenger. As no Dart code runs here, it
// also plays the Dart side: invokeMethod calls a method on a named channel and hands back the
// reply; listen takes each event sent on a named event channel.
package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();
    private final Map<String, EventChannel.EventSink> activeSinks = new HashMap<>();
    private final Map<String, Consumer<Object>> listeners = new HashMap<>();

    @Override
    public void setMessageHandler(String channel, Object handler) {
        handlers.put(channel, handler);
    }

    @Override
    public void send(String channel, Object message) {
        Consumer<Object> listener = listeners.get(channel);
        if (listener != null) {
            listener.accept(message);
        }
    }

    /** Dart side: the reply completes with the result, or exceptionally on an error or an unknown method. */
    public CompletableFuture<Object> invokeMethod(String channel, String method, Object arguments) {
        CompletableFuture<Object> reply = new CompletableFuture<>();
        MethodChannel.MethodCallHandler handler = (MethodChannel.MethodCallHandler) handlers.get(channel);
        if (handler == null) {
            reply.completeExceptionally(new IllegalStateException("No handler on channel " + channel));
            return reply;
        }
        handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.complete(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply.completeExceptionally(new IllegalStateException(errorCode + ": " + errorMessage));
            }

            @Override
            public void notImplemented() {
                reply.completeExceptionally(new UnsupportedOperationException(method));
            }
        });
        return reply;
    }

    /** Dart side: starts listening on an event channel; events from an earlier sink are dropped. */
    public void listen(String channel, Consumer<Object> onEvent) {
        listeners.put(channel, onEvent);
        EventChannel.EventSink sink = new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                if (activeSinks.get(channel) == this) {
                    send(channel, event);
                }
            }
        };
        activeSinks.put(channel, sink);
        ((EventChannel.StreamHandler) handlers.get(channel)).onListen(null, sink);
    }

    public void cancel(String channel) {
        listeners.remove(channel);
        activeSinks.remove(channel);
        ((EventChannel.StreamHandler) handlers.get(channel)).onCancel(null);
    }
}

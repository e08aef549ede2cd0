/*
 * Keeps the sink of the current Dart listener in a companion field, so code with no reference to
 * the plugin can send events while Dart listens. onCancel sets the field back to null.
 */
package com.callenix.gamematch.e

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel

/**
 * The app's event channel to Flutter: the sink is kept while Dart listens.
 */
class EventSinkPlugin : FlutterPlugin, EventChannel.StreamHandler {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        EventChannel(binding.binaryMessenger, CHANNEL).setStreamHandler(this)
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        mEventSink = events
    }

    override fun onCancel(arguments: Any?) {
        mEventSink = null
    }

    companion object {
        const val CHANNEL = "com.callenix.gamematch/event"
        var mEventSink: EventChannel.EventSink? = null
    }
}

/*
 * Handles the host method channel. startGame reads six arguments, passes them to a new
 * GameDownloadManager built on the plugin's Activity, and answers null without waiting for the
 * game to start.
 */
package com.callenix.gamematch.e

import android.app.Activity
import com.callenix.gamematch.tools.zipdown.GameDownloadManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * "startGame" {gameName, version, gameId, params, qrCodeUrl, zipUrl}: starts a mini-game,
 * downloading it first when it is missing or out of date.
 */
class ActivityHostPlugin(private val activity: Activity) : FlutterPlugin, MethodChannel.MethodCallHandler {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        MethodChannel(binding.binaryMessenger, CHANNEL).setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "startGame") {
            // Every argument is required. A missing one throws NullPointerException before
            // startGame runs, and Flutter's channel reports that exception to Dart as an error.
            GameDownloadManager(activity).startGame(
                call.argument("gameName")!!, call.argument("version")!!, call.argument("gameId")!!,
                call.argument("params")!!, call.argument("qrCodeUrl")!!, call.argument("zipUrl")!!
            )
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    companion object {
        const val CHANNEL = "com.callenix.gamematch/host"
    }
}

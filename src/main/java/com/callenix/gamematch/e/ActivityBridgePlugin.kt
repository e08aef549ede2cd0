/*
 * Handles the bridge method channel for Flutter. openScan starts ScanCodeActivity from the
 * Activity given at construction and answers null at once, without waiting for a scan result.
 * Every other method is reported as not implemented.
 */
package com.callenix.gamematch.e

import android.app.Activity
import android.content.Intent
import com.callenix.gamematch.ScanCodeActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Opens the app's native screens for Flutter: "openScan" opens the QR code scanner.
 */
class ActivityBridgePlugin(private val activity: Activity) : FlutterPlugin, MethodChannel.MethodCallHandler {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        MethodChannel(binding.binaryMessenger, CHANNEL).setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "openScan") {
            // The plugin's own Activity serves as the context, so no NEW_TASK flag is needed.
            activity.startActivity(Intent(activity, ScanCodeActivity::class.java))
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    companion object {
        const val CHANNEL = "com.callenix.gamematch/bridge"
    }
}

/*
 * Handles the link method channel. downloadApk stores url, fileName and md5 on the DownloadManager
 * singleton and starts the download, answering null straight away rather than when the APK
 * arrives.
 */
package com.callenix.gamematch.e

import android.app.Activity
import com.callenix.gamematch.download.DownloadManager
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * "downloadApk" {url, fileName, md5}: downloads the app's new APK and installs it.
 */
class ActivityLinkPlugin(private val activity: Activity) : FlutterPlugin, MethodChannel.MethodCallHandler {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        MethodChannel(binding.binaryMessenger, CHANNEL).setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "downloadApk") {
            // On first use this creates the manager and reads the FileProvider authority. It
            // throws if that provider is not declared in the manifest.
            val manager = DownloadManager.getInstance(activity)
            // A missing argument is stored as null, since nothing here checks it.
            manager.url = call.argument("url")
            manager.fileName = call.argument("fileName")
            manager.md5 = call.argument("md5")
            manager.download()
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    companion object {
        const val CHANNEL = "com.callenix.gamematch/link"
    }
}

/*
 * Checks each requested permission, asks Android only for those not yet granted, and answers
 * Flutter with one map covering all of them. The map is kept in answer and the Result in
 * pendingResult until onRequestPermissionsResult arrives. That call reaches this plugin because it
 * registers itself with the Activity binding on attach.
 */
package com.callenix.gamematch.e

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * "requestPermissions" {"permissions": [names]}: asks Android for those not yet granted, then
 * answers Flutter with a map of each name to whether it is granted.
 */
class ActivityPermissionPlugin(private val activity: Activity) : FlutterPlugin, ActivityAware,
    MethodChannel.MethodCallHandler, PluginRegistry.RequestPermissionsResultListener {
    /**
     * Null while no request is waiting. It is set only when at least one permission had to be
     * asked for.
     */
    private var pendingResult: MethodChannel.Result? = null
    private var answer = mutableMapOf<String, Boolean>()

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        MethodChannel(binding.binaryMessenger, CHANNEL).setMethodCallHandler(this)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        binding.addRequestPermissionsResultListener(this)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "requestPermissions") {
            result.notImplemented()
            return
        }
        val permissions: List<String> = call.argument("permissions")!!
        // Duplicate names collapse into one key, and an empty list gives an empty map that is
        // answered at once.
        answer = permissions.associateWith {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }.toMutableMap()
        val missing = answer.filterValues { !it }.keys
        if (missing.isEmpty()) {
            result.success(answer)
        } else {
            pendingResult = result
            // REQUEST_CODE lets onRequestPermissionsResult ignore results that belong to other
            // permission requests.
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
        val result = pendingResult
        if (requestCode != REQUEST_CODE || result == null) {
            return false
        }
        // A missing grant value counts as denied. For example, CAMERA and RECORD_AUDIO with grant
        // results 0 and -1 become true and false, while permissions granted earlier keep their
        // true.
        permissions.forEachIndexed { i, permission ->
            answer[permission] = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
        }
        // Cleared before answering, so a late or repeated callback returns false instead of
        // answering a second time.
        pendingResult = null
        result.success(answer)
        return true
    }

    companion object {
        const val CHANNEL = "com.callenix.gamematch/permission"
        private const val REQUEST_CODE = 2021
    }
}

/*
 * Receives a push-notification click, flattens the launching intent into a string map and hands it
 * to MixPushHandler.onNotificationClicked. It then finishes in onCreate, so no screen stays open.
 * handlePushIntent runs before finish, and any exception during the mapping or the handler call is
 * caught and printed.
 */
package com.callenix.gamematch

import android.os.Bundle
import android.util.Log
import com.callenix.gamematch.g.LogHolder
import com.callenix.gamematch.mixpush.MixPushHandler
import io.flutter.embedding.android.FlutterActivity

class MixPushActivity : FlutterActivity() {
    fun handlePushIntent() {
        try {
            val intent = getIntent() ?: return
            val uri = intent.getData()
            val bundle = intent.getExtras()
            val map: HashMap<String, String?>
            // Uri query parameters take precedence over extras. Null query values are skipped,
            // null extras are kept as null, and if there is neither source the handler gets an
            // empty map.
            if (uri != null) {
                LogHolder.logger.log("MixPushActivity", "uri!=null" + uri)
                val queryParameterNames = uri.queryParameterNames
                Log.i("MixPushActivity", queryParameterNames.toString())
                map = HashMap(queryParameterNames.size * 4 / 3 + 1)
                for (key in queryParameterNames) {
                    val value = uri.getQueryParameter(key) ?: continue
                    map[key] = value
                }
            } else if (bundle != null) {
                LogHolder.logger.log("MixPushActivity", "bundle!=null" + bundle)
                map = HashMap(bundle.size() * 4 / 3 + 1)
                for (key in bundle.keySet()) {
                    val value = bundle[key]
                    map[key] = value?.toString()
                }
            } else {
                LogHolder.logger.log("MixPushActivity", "两者都是null")
                map = HashMap(0)
            }
            // The handler receives the application context rather than the activity, which
            // finishes right after this call.
            MixPushHandler().onNotificationClicked(this.getApplicationContext(), map)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogHolder.logger.log("MixPushActivity", "mix_push onCreate")
        handlePushIntent()
        finish()
    }
}

package com.callenix.gamematch.mixpush

import android.content.Context
import android.content.Intent
import com.callenix.gamematch.MainActivity
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler

/**
 * Handles a tapped vendor push: MainActivity opens with the push's fields as extras, and its own
 * rules handle them.
 */
class MixPushHandler : MixPushMessageHandler {
    override fun onNotificationClicked(context: Context, payload: Map<String, String?>): Boolean {
        val intent = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        for ((key, value) in payload) {
            intent.putExtra(key, value)
        }
        context.startActivity(intent)
        return true
    }
}

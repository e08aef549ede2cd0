package com.callenix.gamematch.g

import android.util.Log

/**
 * The app's log: it writes to the Android log only while logging is on.
 */
object LogHolder {
    val logger: LogHolder
        get() = this
    val instance: LogHolder
        get() = this

    private var canLog = false

    fun setCanLog(canLog: Boolean) {
        this.canLog = canLog
    }

    fun log(tag: String, msg: String) {
        if (canLog) {
            Log.i(tag, msg)
        }
    }
}

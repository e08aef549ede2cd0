package com.callenix.gamematch.g

import android.content.Context
import android.widget.Toast

/**
 * Shows short toasts; the application hands it its Context at start.
 */
object ToastUtil {
    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun show(msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}

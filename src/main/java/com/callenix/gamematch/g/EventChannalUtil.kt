package com.callenix.gamematch.g

import com.callenix.gamematch.e.EventSinkPlugin

class EventChannalUtil private constructor() {
    /** Whether Flutter listens on the app's event channel now. */
    fun isAvailable(): Boolean = EventSinkPlugin.mEventSink != null

    companion object {
        fun newInstance() = EventChannalUtil()
    }
}

package com.callenix.gamematch.c

/**
 * An event for Flutter, sent on the app's event channel as Gson JSON:
 * {"method": the event's kind, "data": its payload, "extra": an extra}.
 */
class PushMessage(val method: String, val data: String, val extra: String)

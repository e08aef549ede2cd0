/*
 * Checks how MainActivity turns launch intents into JSON events on the app's event channel. A tap
 * on an IM notification becomes a pushMethod event about one second later, a QR deep link becomes
 * a QrAddFriend event after six to seven seconds, and the vendor push activity hands its link on
 * to MainActivity. start() attaches the listener before the looper runs, so delayed events are
 * still caught, and eventsFrom() then idles past both delays.
 */
package com.callenix.gamematch

import android.content.Intent
import android.net.Uri
import com.callenix.gamematch.e.EventSinkPlugin
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LaunchIntentTest {
    /**
     * The data field is itself a JSON string nested inside the event, with jump_type 5 and the
     * sender account as jump_param.
     */
    private val jumpToAlice = """{"method":"pushMethod","data":"{\"jump_type\":\"5\",\"jump_param\":\"alice\"}","extra":""}"""
    private val addFriend = """{"method":"QrAddFriend","data":"u42","extra":""}"""

    /** Starts MainActivity as Android would, with Dart listening on the app's event channel. */
    private fun start(intent: Intent): MutableList<Any> {
        val events = mutableListOf<Any>()
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        activity.flutterEngine.dartExecutor.listen(EventSinkPlugin.CHANNEL) { events.add(it) }
        return events
    }

    /**
     * Eight seconds of idling covers both the notification delay and the QR delay.
     */
    private fun eventsFrom(intent: Intent): List<Any> = start(intent).also { ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS) }

    private fun notification(vararg messages: IMMessage) =
        Intent().putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", arrayListOf(*messages))

    @Test
    fun notificationClickJumpsToTheSession() {
        val events = start(notification(IMMessage("alice", "hello", null, null)))
        // Nothing may arrive within 900 ms, and the event must arrive by 1100 ms, which bounds the
        // delay between the two.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS)
        assertTrue(events.isEmpty())
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        assertEquals(listOf(jumpToAlice), events)
        // A message whose third argument already carries jump_type 5 as JSON gives the same event
        // as a plain text message from the same sender.
        assertEquals(listOf(jumpToAlice), eventsFrom(notification(IMMessage("alice", "", """{"jump_type":5}""", null))))
        // With only the fourth argument set, the event keeps the method but sends empty data.
        assertEquals(listOf("""{"method":"pushMethod","data":"","extra":""}"""),
            eventsFrom(notification(IMMessage("alice", "", null, "你有一条新消息"))))
    }

    @Test
    fun notificationOfSeveralMessagesSendsNothing() {
        val message = IMMessage("alice", "hello", null, null)
        // Two messages in one notification produce no event at all.
        assertEquals(emptyList<Any>(), eventsFrom(notification(message, message)))
    }

    @Test
    fun qrLinkAddsTheFriendSixSecondsLater() {
        val events = start(Intent(Intent.ACTION_VIEW, Uri.parse("gamematch://app/add?qr=u42")))
        // The add-friend event must not come by 6.5 s and must come by 7.1 s.
        ShadowLooper.idleMainLooper(6500, TimeUnit.MILLISECONDS)
        assertTrue(events.isEmpty())
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        assertEquals(listOf(addFriend), events)
        // A link without the qr parameter sends nothing.
        assertEquals(emptyList<Any>(), eventsFrom(Intent(Intent.ACTION_VIEW, Uri.parse("gamematch://app/add?user=u42"))))
    }

    @Test
    fun vendorPushClickOpensMainActivityWithItsFields() {
        val push = Robolectric.buildActivity(MixPushActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("gamematch://push?qr=u42"))).setup().get()
        // The push activity finishes itself at once and only forwards the link.
        assertTrue(push.isFinishing)
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        // The forwarded intent alone must make MainActivity send the same add-friend event as a
        // direct link.
        assertEquals(listOf(addFriend), eventsFrom(opened))
    }
}

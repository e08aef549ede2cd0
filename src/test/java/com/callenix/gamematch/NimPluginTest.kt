/*
 * Exercises FlutterNimPlugin against the in-memory IM server. Tests subscribe to the plugin's
 * event channels, call its methods through the Dart executor and drive server events such as
 * incoming messages and kicks, then check what Flutter receives. The last test calls the
 * application's onCreate again to act as a next start and checks whether a stored login is used.
 */
package com.callenix.gamematch

import cn.jalmenex.flutter_nim.FlutterNimPlugin
import com.netease.nimlib.sdk.InMemoryServer
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NimPluginTest {
    private val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.dartExecutor
    /**
     * A getter, so each use fetches the service again rather than holding one instance.
     */
    private val server get() = NIMClient.getService(InMemoryServer::class.java)

    private fun call(method: String, arguments: Map<String, String>? = null) =
        dart.invokeMethod(FlutterNimPlugin.CHANNEL, method, arguments)

    /**
     * Returns the call's future; the default token logs in, and an empty token fails.
     */
    private fun login(token: String = "secret") = call("login", mapOf("account" to "me", "token" to token))

    @Suppress("UNCHECKED_CAST")
    private fun List<Any>.lastSessions() = (last() as List<Map<String, Any?>>).map { it["contactId"] to it["name"] }

    @Test
    fun recentSessionsFollowTheServerPinnedFirst() {
        val events = mutableListOf<Any>()
        dart.listen(FlutterNimPlugin.RECENT_CONTACTS_CHANNEL) { events.add(it) }
        call("loadRecentContacts")
        call("clearAllSessions")
        // Before login, the load and clear calls together produce exactly one event, an empty
        // list.
        assertEquals(listOf(emptyList<Any>()), events)
        assertEquals(true, login().getNow(null))
        server.addUser("alice", "Alice", "alice.png")
        server.addUser("bob", "Bob", "bob.png")
        // The second argument of receive is 1 for alice and 0 for bob, and the list keeps alice
        // ahead of bob.
        server.receive(IMMessage("alice", "hi", null, null), 1)
        server.receive(IMMessage("bob", "later", """{"type":"gift"}""", null), 0)
        val both = events.last()
        assertEquals(listOf("alice" to "Alice", "bob" to "Bob"), events.lastSessions())
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(null, """{"type":"gift"}"""), (both as List<Map<String, Any?>>).map { it["attachment"] })

        call("loadRecentContacts")
        // Loading again resends the same list without changes.
        assertEquals(both, events.last())
        call("deleteRecentContact", mapOf("account" to "alice"))
        assertEquals(listOf("bob" to "Bob"), events.lastSessions())
        call("clearAllSessions")
        assertEquals(emptyList<Any>(), events.last())
    }

    @Test
    fun kickIsSentAsItsCode() {
        val events = mutableListOf<Any>()
        dart.listen(FlutterNimPlugin.ONLINE_STATUS_CHANNEL) { events.add(it) }
        login()
        server.kick()
        // A kick reaches the status channel as JSON with kickCode 1.
        assertEquals(listOf("""{"kickCode":1}"""), events)
    }

    @Test
    fun savedLoginLogsInByItselfAtTheNextStart() {
        val app = RuntimeEnvironment.getApplication()
        // An empty token fails the login future, so nothing is stored for the next start.
        assertTrue(login(token = "").isCompletedExceptionally)
        // Calling onCreate again acts as the next app start.
        app.onCreate()
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus())

        login()
        app.onCreate()
        // After a successful login, the next start logs in again by itself with the stored
        // account.
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus())
        assertEquals("me", server.loginInfo.account)
    }
}

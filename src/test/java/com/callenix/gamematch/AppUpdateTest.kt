/*
 * Runs the app-update path end to end. Flutter calls downloadApk on the link channel, the app
 * starts DownloadService, and the service fetches the APK from a local HTTP server, posts
 * notifications, checks the MD5 and opens the installer through a FileProvider URI. Two latches
 * hold the server's answer, one before the headers and one after half the body, so the tests can
 * see the notification at each stage. JUnit makes a new instance for each test, so every test gets
 * its own server and latches, and stop() tears down what outlives the instance.
 */
package com.callenix.gamematch

import android.app.NotificationManager
import android.content.Intent
import androidx.core.content.FileProvider
import com.callenix.gamematch.download.DownloadManager
import com.callenix.gamematch.download.DownloadService
import com.callenix.gamematch.e.ActivityLinkPlugin
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    private val app = RuntimeEnvironment.getApplication()
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * 64 KiB of non-constant bytes, each (i × 31) cut to a byte, so the two halves differ and the
     * MD5 depends on every byte.
     */
    private val apk = ByteArray(64 * 1024) { (it * 31).toByte() }
    /**
     * Lower-case hex MD5 of the bytes, in the form downloadApk is given.
     */
    private val md5 = MessageDigest.getInstance("MD5").digest(apk).joinToString("") { "%02x".format(it) }
    /**
     * The path the download is expected to land at; one test writes it first to act as an earlier
     * download.
     */
    private val saved = File(app.getExternalFilesDir(null), "app.apk")
    private val headers = CountDownLatch(1)
    private val rest = CountDownLatch(1)
    /**
     * Counts hits on the APK path, so the tests can show that a repeated request or an existing
     * file does not fetch again.
     */
    private var requests = 0
    /**
     * Port 0 lets the system pick a free port, which url() reads back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/app.apk") { exchange ->
            requests++
            headers.await(10, TimeUnit.SECONDS)
            exchange.sendResponseHeaders(200, apk.size.toLong())
            exchange.responseBody.use {
                // The first half is flushed before blocking, so the client can report 50% of the
                // declared length while the rest is held back.
                it.write(apk, 0, apk.size / 2)
                it.flush()
                rest.await(10, TimeUnit.SECONDS)
                it.write(apk, apk.size / 2, apk.size / 2)
            }
        }
        // The handler runs on the server's own thread, so its blocking waits never stall the test
        // thread.
        start()
    }

    @After
    fun stop() {
        server.stop(0)
        // The ?. call skips release when no manager instance exists.
        DownloadManager.getInstance()?.release()
        // FileProvider keeps each authority's roots, and so this test's temporary folders, statically.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Flutter asks for the update; Android starts the service the app asked for. */
    private fun update(md5: String, service: ServiceController<DownloadService>? = null): ServiceController<DownloadService> {
        // Sends the call as Dart would, through the engine's executor, with the local URL and the
        // expected MD5.
        main.flutterEngine.dartExecutor.invokeMethod(ActivityLinkPlugin.CHANNEL, "downloadApk",
            mapOf("url" to "http://localhost:${server.address.port}/app.apk", "fileName" to "app.apk", "md5" to md5))
        // nextStartedService removes the intent it returns, so each update() sees only the service
        // start it caused.
        val intent = shadowOf(app).nextStartedService
        assertEquals(DownloadService::class.java.name, intent.component!!.className)
        // Passing the running controller sends a second start command to the same service
        // instance, as Android does while the service is alive.
        return (service ?: Robolectric.buildService(DownloadService::class.java, intent).create()).startCommand(0, 1)
    }

    /**
     * Polls for up to 10 s and idles the main looper each round so posted notification updates
     * run; it returns quietly on timeout, so the next assertion reports the real value.
     */
    private fun runUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * singleOrNull gives null when there are zero or several notifications, so each match also
     * proves exactly one is shown.
     */
    private fun notification() = notifications().singleOrNull()?.let {
        shadowOf(it).contentTitle.toString() to shadowOf(it).contentText.toString()
    }

    private fun assertInstallStarted(intent: Intent) {
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("content://com.callenix.gamematch.fileprovider/apk/app.apk", intent.data.toString())
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The flag is checked through a mask because the intent may carry other flags too.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    @Test
    fun newVersionIsDownloadedWithNotificationsAndInstalled() {
        val service = update(md5)
        runUntil { notification() == ("开始下载" to "新版本正在下载") }
        assertEquals("开始下载" to "新版本正在下载", notification())
        // A second request while the first is still waiting on headers must not start another
        // download; the request count at the end checks this.
        update(md5, service)
        headers.countDown()
        runUntil { notification() == ("正在下载新版本" to "50%") }
        assertEquals("正在下载新版本" to "50%", notification())
        rest.countDown()
        runUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertInstallStarted(shadowOf(app).nextStartedActivity)
        assertEquals("下载完成" to "点击安装新版本", notification())
        // The finished notification's tap intent must open the same install screen.
        assertInstallStarted(shadowOf(notifications().single().contentIntent).savedIntent)
        assertEquals(md5, saved.readBytes().let { MessageDigest.getInstance("MD5").digest(it) }.joinToString("") { "%02x".format(it) })
        assertEquals(1, requests)
    }

    @Test
    fun fileAlreadyThereWithItsMd5IsInstalledWithoutDownloading() {
        saved.writeBytes(apk)
        // Both cases of the same digest must be accepted, so the MD5 comparison ignores case.
        for (given in listOf(md5, md5.uppercase())) {
            update(given)
            // Idling runs the posted work that starts the installer.
            ShadowLooper.idleMainLooper()
            assertInstallStarted(shadowOf(app).nextStartedActivity)
        }
        assertEquals(0, requests)
    }

    @Test
    fun wrongMd5DeletesTheDownloadAndReportsTheError() {
        // Both latches are released first so the server answers at once with the full body.
        headers.countDown()
        rest.countDown()
        update("0123456789abcdef0123456789abcdef")
        runUntil { notification()?.first == "下载失败" }
        assertEquals("下载失败" to "新版本下载出错，请重试", notification())
        // A download whose MD5 does not match must not be left on disk.
        assertFalse(saved.exists())
    }
}

/*
 * Drives the mini-game launch that Flutter starts with startGame on the host channel. A missing
 * game is fetched as a zip from a local server while a progress dialog is shown, unpacked into the
 * game folder and opened in CommonX5WebViewActivity; when the folder is already there, the game
 * opens without a download. Server paths imitate a good zip, a dropped connection, an unsized
 * body, a cut body and a 404, and each failure must end in a toast and no launch. The last test
 * checks that the game screen hands its extras and the microphone answer to the page.
 */
package com.callenix.gamematch

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.callenix.gamematch.e.ActivityHostPlugin
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class MiniGameTest {
    private val app = RuntimeEnvironment.getApplication()
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val gameDir = File(app.getExternalFilesDir(null), "snake")
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    private val respond = CountDownLatch(1)
    private var requests = 0

    init {
        // The game folder is on external storage, so storage is marked mounted and both storage
        // permissions are granted before any test runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        // The zip is built in memory with an index page and a version.json of "2", the same
        // version startGame sends, so a second start finds the game current.
        val zip = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use {
                it.putNextEntry(ZipEntry("index.html")); it.write("<html></html>".toByteArray())
                it.putNextEntry(ZipEntry("version.json")); it.write("""{"version":"2"}""".toByteArray())
            }
        }.toByteArray()
        // The response waits on the latch, so the progress dialog can be seen before any bytes
        // arrive.
        server.createContext("/snake.zip") { exchange ->
            requests++
            respond.await(10, TimeUnit.SECONDS)
            exchange.sendResponseHeaders(200, zip.size.toLong())
            exchange.responseBody.use { it.write(zip) }
        }
        // Closes the exchange without sending a status, so the client sees the connection drop.
        server.createContext("/dropped.zip") { exchange -> respond.await(10, TimeUnit.SECONDS); exchange.close() }
        // A length of 0 makes HttpServer send the body chunked, with no Content-Length, so
        // progress has no known total.
        server.createContext("/unsized.zip") { exchange -> exchange.sendResponseHeaders(200, 0); exchange.responseBody.use { it.write(zip) } }
        // Declares and sends only half the zip, so the HTTP exchange completes but the archive is
        // truncated.
        server.createContext("/cut.zip") { exchange ->
            exchange.sendResponseHeaders(200, zip.size / 2L); exchange.responseBody.use { it.write(zip, 0, zip.size / 2) }
        }
        server.createContext("/missing.zip") { exchange ->
            exchange.sendResponseHeaders(404, 9); exchange.responseBody.use { it.write("not found".toByteArray()) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * gameName "snake" maps to gameDir, and version "2" matches the packed version.json.
     */
    private fun startGame(gameId: String, zipUrl: String) = main.flutterEngine.dartExecutor.invokeMethod(
        ActivityHostPlugin.CHANNEL, "startGame", mapOf("gameName" to "snake", "version" to "2", "gameId" to gameId,
            "params" to "{}", "qrCodeUrl" to "", "zipUrl" to zipUrl))

    private fun url(path: String) = "http://localhost:${server.address.port}$path"

    /** Lets the service connect before the server answers, then runs the app until check holds. */
    private fun runUntil(check: () -> Boolean) {
        // One idle pass first lets the download start and block at the latch; only then does the
        // server answer.
        ShadowLooper.idleMainLooper()
        respond.countDown()
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            // Each round idles 100 ms of looper time so delayed UI work such as dialog dismissal
            // and toasts can run.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        }
    }

    @Test
    fun missingGameIsDownloadedUnzippedAndLaunched() {
        // gameId "1" makes the launched URL end in "#/match", while gameId "2" below opens the
        // plain index page.
        startGame("1", url("/snake.zip"))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        runUntil { shadowOf(main).peekNextStartedActivity() != null }
        val launched = shadowOf(main).nextStartedActivity
        assertEquals(CommonX5WebViewActivity::class.java.name, launched.component!!.className)
        assertEquals("file://${gameDir.path}/index.html#/match", launched.getStringExtra("url"))
        // The dialog's last text shows 100%, and the dialog is dismissed once the game opens.
        assertEquals("下载中，100%", dialog.findViewById<TextView>(R.id.loadingText).text.toString())
        assertFalse(dialog.isShowing)
        assertEquals(listOf("index.html", "version.json"), gameDir.list()!!.sorted())

        startGame("2", url("/snake.zip"))
        assertEquals("file://${gameDir.path}/index.html", shadowOf(main).nextStartedActivity.getStringExtra("url"))
        // The second start reuses the unpacked folder, so the server saw only one request.
        assertEquals(1, requests)
    }

    @Test
    fun downloadOfUnknownLengthIsUnzippedAndLaunched() {
        startGame("2", url("/unsized.zip"))
        runUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals("file://${gameDir.path}/index.html", shadowOf(main).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun failedDownloadsAreReported() {
        // A non-HTTP URL fails at once with a toast and no dialog, so no looper run is needed.
        startGame("2", "ftp://localhost/snake.zip")
        assertEquals("游戏加载失败，请重试", ShadowToast.getTextOfLatestToast())

        for (path in listOf("/dropped.zip", "/missing.zip", "/cut.zip")) {
            ShadowToast.reset()
            startGame("2", url(path))
            val dialog = ShadowDialog.getLatestDialog()
            runUntil { !dialog.isShowing }
            // The extra second lets the failure toast, posted after the dialog closes, be shown.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            // The path is the assertion message, so a failure names the server case that broke.
            assertEquals(path, "下载失败，请重新尝试", ShadowToast.getTextOfLatestToast())
            assertEquals(path, null, shadowOf(main).peekNextStartedActivity())
        }
    }

    @Test
    fun gameScreenHandsTheExtrasAndTheMicrophoneAnswerToThePage() {
        // Each triple holds a gameId, the microphone answer and the JavaScript prefix expected for
        // that gameId: none for "1", window.FromFlutter. for "2".
        for ((gameId, granted, page) in listOf(Triple("1", true, ""), Triple("2", false, "window.FromFlutter."))) {
            val intent = Intent(app, CommonX5WebViewActivity::class.java).putExtra("url", "file:///game/index.html")
                .putExtra("gameId", gameId).putExtra("params", """{"room":7}""").putExtra("qrCodeUrl", "qr-1")
            val screen = Robolectric.buildActivity(CommonX5WebViewActivity::class.java, intent).setup().get()
            val webView = screen.findViewById<WebView>(R.id.webView)
            val shadow = shadowOf(webView)
            assertEquals("file:///game/index.html", shadow.lastLoadedUrl)
            // The page is not really loaded here, so the page-finished callback is called by hand
            // to make the screen send its parameters.
            shadow.webViewClient.onPageFinished(webView, shadow.lastLoadedUrl)
            // The params JSON is passed as an escaped string literal, followed by the QR code URL.
            assertEquals("""javascript:${page}setGameParams("{\"room\":7}","qr-1")""", shadow.lastEvaluatedJavascript)

            val request = shadowOf(screen).lastRequestedPermission
            assertEquals(listOf(RECORD_AUDIO), request.requestedPermissions.toList())
            val answer = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            // The microphone request made when the screen opens is answered here, and the answer
            // must reach the page as a boolean.
            screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(answer))
            ShadowLooper.idleMainLooper()
            assertEquals("javascript:${page}audioPermissionState($granted)", shadow.lastEvaluatedJavascript)

            // The back button must finish the game screen.
            screen.findViewById<View>(R.id.backButton).performClick()
            assertTrue(screen.isFinishing)
        }
    }
}

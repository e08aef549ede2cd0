/*
 * Opens ScanCodeActivity from Flutter through the bridge channel's openScan method and feeds it
 * pictures through the photo picker's result. A picture holding a QR code must send a scanResult
 * event and close the screen, while a picture without one shows a toast and stays open. Other
 * tests cover the low-light tip and the permission plugin's answer for the camera.
 */
package com.callenix.gamematch

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.callenix.gamematch.e.ActivityBridgePlugin
import com.callenix.gamematch.e.ActivityPermissionPlugin
import com.callenix.gamematch.e.EventSinkPlugin
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ScanCodeTest {
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = main.flutterEngine.dartExecutor

    /** Opens the scanner from Flutter, as the app does. */
    private fun openScanner(): ScanCodeActivity {
        dart.invokeMethod(ActivityBridgePlugin.CHANNEL, "openScan", null)
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ScanCodeActivity::class.java.name, opened.component!!.className)
        // The scanner is built from the intent MainActivity started, so it gets the same extras
        // the app would pass.
        return Robolectric.buildActivity(ScanCodeActivity::class.java, opened).setup().get()
    }

    /** Taps the tip text and answers the picker with a PNG, holding a QR code of text when it is given. */
    private fun pickPicture(scan: ScanCodeActivity, text: String?) {
        scan.findViewById<View>(R.id.tipText).performClick()
        val picker = shadowOf(scan).nextStartedActivityForResult
        // The tip text opens the picker for a result with request code 1638, and the result below
        // is sent back for that intent.
        assertEquals(1638, picker.requestCode)
        // A 200×200 image filled with the graphics' default colour is the background for the code.
        val image = BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB).apply { graphics.fillRect(0, 0, 200, 200) }
        if (text != null) {
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
            // Each set module of the QR matrix is written as pixel value 0, black, so the code
            // stands out against the fill.
            for (x in 0 until 200) for (y in 0 until 200) if (matrix[x, y]) image.setRGB(x, y, 0)
        }
        // The PNG is written to a temporary file, and its path is returned as the one selected
        // photo.
        val png = File.createTempFile("picked", ".png").also { ImageIO.write(image, "png", it) }
        shadowOf(scan).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(BGAPhotoPickerActivity.EXTRA_SELECTED_PHOTOS, arrayListOf(png.path)))
    }

    @Test
    fun codeInAPickedPictureIsSentToFlutter() {
        val events = mutableListOf<Any>()
        dart.listen(EventSinkPlugin.CHANNEL) { events.add(it) }
        val scan = openScanner()
        pickPicture(scan, "hello-qr")
        // The decoded text arrives as the data of a single JSON event.
        assertEquals(listOf("""{"method":"scanResult","data":"hello-qr","extra":""}"""), events)
        assertTrue(scan.isFinishing)
    }

    @Test
    fun pictureWithoutCodeKeepsTheScreenOpen() {
        val scan = openScanner()
        pickPicture(scan, null)
        assertEquals("扫描失败，请重新扫描", ShadowToast.getTextOfLatestToast())
        // A failed decode keeps the scanner open for another try.
        assertFalse(scan.isFinishing)
    }

    @Test
    fun darkAmbientAddsTheTipOnceAndBrightRemovesIt() {
        val scan = openScanner()
        val box = scan.findViewById<ZXingView>(R.id.scannerView).scanBoxView
        box.tipText = "对准二维码"
        scan.onCameraAmbientBrightnessChanged(true)
        scan.onCameraAmbientBrightnessChanged(true)
        // Two dark reports append the flash tip only once, on a new line after the existing tip.
        assertEquals("对准二维码\n环境过暗，请打开闪光灯", box.tipText)
        scan.onCameraAmbientBrightnessChanged(false)
        // A bright report removes the appended tip and restores the original text.
        assertEquals("对准二维码", box.tipText)
        scan.findViewById<View>(R.id.backButton).performClick()
        assertTrue(scan.isFinishing)
    }

    @Test
    fun cameraPermissionIsAnsweredAsAndroidAnswers() {
        val args = mapOf("permissions" to listOf(CAMERA))
        val denied = dart.invokeMethod(ActivityPermissionPlugin.CHANNEL, "requestPermissions", args)
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(CAMERA), request.requestedPermissions.toList())
        // Denying the request completes the pending call with false for the camera.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // getNow works because the answer completed the call during onRequestPermissionsResult.
        assertEquals(mapOf(CAMERA to false), denied.getNow(null))

        shadowOf(main.application).grantPermissions(CAMERA)
        // With the permission already granted, the call's result is true as soon as invokeMethod
        // returns.
        assertEquals(mapOf(CAMERA to true), dart.invokeMethod(ActivityPermissionPlugin.CHANNEL, "requestPermissions", args).getNow(null))
    }
}

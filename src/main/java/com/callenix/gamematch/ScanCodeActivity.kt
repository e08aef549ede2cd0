/*
 * Shows a full-screen QR scanner whose camera follows onStart and onStop, and receives decode
 * results through the QRCodeView.Delegate callbacks. A decoded string is wrapped in a PushMessage
 * tagged "scanResult", serialized with Gson and sent through EventSinkPlugin.mEventSink, and then
 * the activity closes. Tapping the tip text opens a one-photo picker. The scanner view decodes the
 * chosen image, so that result arrives through the same success callback.
 */
package com.callenix.gamematch

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.callenix.gamematch.c.PushMessage
import com.callenix.gamematch.databinding.LayoutScanBinding
import com.callenix.gamematch.e.EventSinkPlugin
import com.callenix.gamematch.g.ToastUtil
import com.google.gson.Gson
import com.mgc.leto.game.base.utils.StatusBarUtil

class ScanCodeActivity: AppCompatActivity(),QRCodeView.Delegate {
    private lateinit var binding: LayoutScanBinding
    private val tag = "ScanCodeActivity"
    /**
     * onActivityResult compares against this code to recognise the picker's result.
     */
    private val requestCode = 1638//请求码
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LayoutScanBinding.inflate(layoutInflater)
        setContentView(binding.root)
        StatusBarUtil.setStatusBarTranslucent(this,true)
        initListeners()
    }

    override fun onDestroy() {
        // The scanner view is released before super.onDestroy.
        binding.scannerView.onDestroy()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // The camera starts in onStart and stops in onStop, so it runs only while the screen is
        // visible.
        binding.scannerView.startCamera()
        binding.scannerView.startSpotAndShowRect()
    }
    override fun onStop() {
        binding.scannerView.stopCamera()
        super.onStop()
    }

    override fun onScanQRCodeOpenCameraError() {
        ToastUtil.show("打开相机出错,请检查是否开启相机权限")
    }
    override fun onScanQRCodeSuccess(result: String?) {
        vibrateDevice()
        Log.i(tag, "扫描结果result:为$result")
        if (result != null) {
            // If mEventSink is null the message is skipped, but the activity still finishes.
            runOnUiThread {
                val pushMessage = PushMessage("scanResult", result,"")
                EventSinkPlugin.mEventSink?.success(Gson().toJson(pushMessage))
                finish()
            }
        } else {
            ToastUtil.show("扫描失败，请重新扫描")
            // On a null result, spotting restarts so the user can scan again without reopening the
            // screen.
            binding.scannerView.startSpot()
        }
    }

    private fun vibrateDevice() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态
        var tipText = binding.scannerView.scanBoxView.tipText;
        // The hint starts with a newline so it shows on its own line below the existing tip.
        val ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            // This check keeps repeated dark callbacks from appending the hint more than once.
            if (!tipText.contains(ambientBrightnessTip)) {
                binding.scannerView.scanBoxView.tipText = tipText + ambientBrightnessTip;
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cuts the text back to what came before the hint, so "A" followed by the hint
                // becomes "A" again.
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                binding.scannerView.scanBoxView.tipText = tipText;
            }
        }
    }

    fun initListeners() {
        binding.backButton.setOnClickListener {
            finish()
        }
        binding.tipText.setOnClickListener {
            // 打开相册选择图片
            val photoPickerIntent = BGAPhotoPickerActivity.IntentBuilder(this)
                .cameraFileDir(null)
                .maxChooseCount(1)
                .selectedPhotos(null)
                .pauseOnScroll(false)
                .build()
            startActivityForResult(photoPickerIntent, requestCode)
        }
        binding.scannerView.setDelegate(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Spotting restarts whatever the outcome, including when the picker was cancelled.
        binding.scannerView.startSpotAndShowRect()
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            // Because maxChooseCount is 1, the first entry is the only selected photo.
            val picturePath = BGAPhotoPickerActivity.getSelectedPhotos(data)[0]
            // 本地二维码图片需要先用ZXing解析
            binding.scannerView.decodeQRCode(picturePath)
        }
    }
}

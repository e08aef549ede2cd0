/*
 * Hosts a web game page in a web view and pushes data into its JavaScript at two moments: the
 * launch extras after each page load, and the microphone permission result once the user answers.
 * onCreate stores the binding and gameId in companion fields so the nested permission runnable,
 * which has no activity reference, can read them. gameId chooses between the page's global
 * functions and window.FromFlutter for both calls.
 */
package com.callenix.gamematch

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.app.ActivityCompat
import com.callenix.gamematch.databinding.LayoutWebveiwBinding
import com.callenix.gamematch.g.LogHolder
import com.tencent.smtt.sdk.ValueCallback
import org.json.JSONObject

/**
 * The mini-game's screen: a web view on the game's local index.html. Once the page has loaded it
 * gets the "params" and "qrCodeUrl" extras through setGameParams(params, qrCodeUrl), and the answer to
 * the microphone permission through audioPermissionState.
 */
class CommonX5WebViewActivity : Activity() {
    /**
     * These are static fields rather than instance fields because AudioPermissionStateRunnable is
     * a nested, non-inner class with no reference to the activity. Each onCreate overwrites them,
     * so they always describe the most recently created screen.
     */
    companion object {
        private const val TAG = "CommonX5WebViewActivity"
        /**
         * Request code matched in onRequestPermissionsResult; a result with any other code is
         * ignored there.
         */
        private const val REQUEST_RECORD_AUDIO = 1
        private lateinit var layoutWebveiwBinding: LayoutWebveiwBinding
        private var gameId: String? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutWebveiwBinding = LayoutWebveiwBinding.inflate(layoutInflater)
        setContentView(layoutWebveiwBinding.root)
        gameId = intent.getStringExtra("gameId")
        layoutWebveiwBinding.closeButton.setOnClickListener { finish() }
        val webView = layoutWebveiwBinding.webView
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // This fires each time a page finishes loading, so a reload sends the extras again.
            override fun onPageFinished(view: WebView, url: String) {
                sendExtrasToPage()
            }
        }
        // The "url" extra is required: the !! throws and onCreate fails if it is missing.
        webView.loadUrl(intent.getStringExtra("url")!!)
        // The permission is asked on every creation. The answer arrives later in
        // onRequestPermissionsResult, which may come before or after onPageFinished.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_AUDIO)
    }

    private fun sendExtrasToPage() {
        // JSONObject.quote turns each extra into a quoted, escaped JavaScript string. For example,
        // params {"a":1} becomes "{\"a\":1}", so the call reads
        // setGameParams("{\"a\":1}","<qrCodeUrl>").
        val args = JSONObject.quote(intent.getStringExtra("params")) + "," + JSONObject.quote(intent.getStringExtra("qrCodeUrl"))
        // As for the permission state below: gameId "1" calls the page's global function, others window.FromFlutter's.
        val target = if (gameId == "1") "" else "window.FromFlutter."
        // The script's return value is not needed, so it goes to a callback that ignores it.
        layoutWebveiwBinding.webView.evaluateJavascript("javascript:${target}setGameParams($args)", NoOpStringCallback)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_RECORD_AUDIO) {
            // An empty grantResults yields null from firstOrNull and so "false". The state is
            // therefore always the text true or false, which is a bare JavaScript boolean.
            val state = (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED).toString()
            // Posting to the web view queues the call on the UI thread, behind any pending view
            // work.
            layoutWebveiwBinding.webView.post(AudioPermissionStateRunnable(state))
        }
    }

    private object NoOpStringCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
        }
    }

    /**
     * Delivers the permission state to the page through the same gameId split as sendExtrasToPage,
     * reading the binding and gameId from the companion.
     */
    private class AudioPermissionStateRunnable(private val state: String) : Runnable {
        override fun run() {
            if (layoutWebveiwBinding.webView != null) {
                LogHolder.logger.log(TAG, "返回cocos同意了权限")
                if (gameId == "1") {
                    // state is spliced into the script unquoted, so it must already be a
                    // valid JavaScript literal, such as true or a quoted string.
                    layoutWebveiwBinding.webView.evaluateJavascript("javascript:audioPermissionState($state)", NoOpCocosPermissionCallback)
                } else {
                    layoutWebveiwBinding.webView.evaluateJavascript("javascript:window.FromFlutter.audioPermissionState($state)", NoOpFlutterPermissionCallback)
                }
            }
        }

        private object NoOpCocosPermissionCallback : ValueCallback<String> {
            override fun onReceiveValue(value: String?) {
            }
        }

        private object NoOpFlutterPermissionCallback : ValueCallback<String> {
            override fun onReceiveValue(value: String?) {
            }
        }
    }

    private object NoOpStringCallback2 : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
        }
    }

    private object NoOpStringCallback3 : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
        }
    }

    private object NoOpStringCallback4 : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
        }
    }

    private object NoOpStringCallback5 : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
        }
    }
}

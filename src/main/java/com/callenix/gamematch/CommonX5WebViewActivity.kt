package com.callenix.gamematch

import com.callenix.gamematch.databinding.LayoutWebveiwBinding
import com.callenix.gamematch.g.LogHolder
import com.tencent.smtt.sdk.ValueCallback
import kotlin.jvm.internal.Ref

class CommonX5WebViewActivity {
    /**
     * Empty callback: the result returned by evaluateJavascript is discarded.
     */
    private object NoOpStringCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
        }
    }

    /**
     * Sends the audio permission result to the page in the web view, but only while the web view
     * exists.
     */
    private class AudioPermissionStateRunnable(private val state: Ref.ObjectRef<String>) : Runnable {
        override fun run() {
            if (layoutWebveiwBinding.webView != null) {
                LogHolder.logger.log(TAG, "返回cocos同意了权限")
                // A gameId of "1" calls the global function in the page; any other value calls the
                // same function through window.FromFlutter.
                if (gameId == "1") {
                    // state.element is spliced into the script unquoted, so it must already be a
                    // valid JavaScript literal, such as true or a quoted string.
                    layoutWebveiwBinding.webView.evaluateJavascript("javascript:audioPermissionState(${state.element})", NoOpCocosPermissionCallback)
                } else {
                    layoutWebveiwBinding.webView.evaluateJavascript("javascript:window.FromFlutter.audioPermissionState(${state.element})", NoOpFlutterPermissionCallback)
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

// Stand-in for Tencent X5's ValueCallback: Android's, as the X5 WebView stand-in is Android's WebView.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}

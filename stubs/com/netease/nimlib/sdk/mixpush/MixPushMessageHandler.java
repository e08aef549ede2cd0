// Stand-in for the NetEase IM SDK's MixPushMessageHandler (the SDK is not served here).
package com.netease.nimlib.sdk.mixpush;

import android.content.Context;

import java.util.Map;

public interface MixPushMessageHandler {
    /** A vendor push notification was tapped; payload holds its fields. */
    boolean onNotificationClicked(Context context, Map<String, String> payload);
}

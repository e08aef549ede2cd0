// Stand-in for the NetEase IM SDK's NIMPushClient: it keeps the handler that vendor push clicks go to (the SDK is not served here).
package com.netease.nimlib.sdk.mixpush;

public class NIMPushClient {
    private static MixPushMessageHandler mixPushMessageHandler;

    public static void registerMixPushMessageHandler(MixPushMessageHandler handler) {
        mixPushMessageHandler = handler;
    }

    public static MixPushMessageHandler getMixPushMessageHandler() {
        return mixPushMessageHandler;
    }
}

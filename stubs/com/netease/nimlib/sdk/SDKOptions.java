// Stand-in for the NetEase IM SDK's SDKOptions (the SDK is not served here).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushConfig;

public class SDKOptions {
    public String appKey;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public String sdkStorageRootPath;
    public boolean preloadAttach;
    public boolean reducedIM;
    public boolean checkManifestConfig;
    public boolean asyncInitSDK;
    public boolean sessionReadAck;
    public boolean animatedImageThumbnailEnabled;
    public boolean enableTeamMsgAck;
    public MixPushConfig mixPushConfig;
    public boolean shouldConsiderRevokedMessageUnreadCount;
}

// Stand-in for the NetEase IM SDK's NotificationFoldStyle (the SDK is not served here).
package com.netease.nimlib.sdk;

public enum NotificationFoldStyle {
    ALL, EXPAND, CONTACT
}

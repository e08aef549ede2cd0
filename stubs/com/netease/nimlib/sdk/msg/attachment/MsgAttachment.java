// Stand-in for the NetEase IM SDK's MsgAttachment (the SDK is not served here).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}

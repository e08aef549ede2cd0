// Stand-in for the NetEase IM SDK's IMMessage: a received message (the SDK is not served here).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;
import java.util.Map;

public class IMMessage implements Serializable {
    private final String sessionId;
    private final String content;
    private final String attachStr;
    private final String pushContent;

    public IMMessage(String sessionId, String content, String attachStr, String pushContent) {
        this.sessionId = sessionId;
        this.content = content;
        this.attachStr = attachStr;
        this.pushContent = pushContent;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getContent() {
        return content;
    }

    public String getAttachStr() {
        return attachStr;
    }

    public String getPushContent() {
        return pushContent;
    }

    /** The in-memory server's messages carry no push payload. */
    public Map<String, Object> getPushPayload() {
        return null;
    }
}

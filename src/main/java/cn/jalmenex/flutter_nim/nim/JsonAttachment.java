/*
 * Holds a custom message's JSON text and hands it back verbatim when the SDK serializes the
 * attachment.
 */
package cn.jalmenex.flutter_nim.nim;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

class JsonAttachment implements MsgAttachment {

    private String json;

    void setJson(String json) {
        this.json = json;
    }

    @Override
    public String toJson(boolean send) {
        return json;
    }
}

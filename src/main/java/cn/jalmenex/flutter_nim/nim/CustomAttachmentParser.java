/*
 * Parses custom message content from the messaging SDK by wrapping the raw JSON string, unchanged,
 * in a JsonAttachment.
 */
package cn.jalmenex.flutter_nim.nim;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息解析器，将自定义消息内容原样保存为 JSON
 */

public class CustomAttachmentParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String json) {
        JsonAttachment attachment = new JsonAttachment();
        attachment.setJson(json);
        return attachment;
    }
}

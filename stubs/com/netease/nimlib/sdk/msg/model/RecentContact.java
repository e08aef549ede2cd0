// Stand-in for the NetEase IM SDK's RecentContact: one recent session (the SDK is not served here).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContact {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private String content;
    private long time;
    private int unreadCount;
    private long tag;
    private MsgAttachment attachment;

    public RecentContact(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    /** A new message in this session. */
    public void update(String content, long time, MsgAttachment attachment, long tag) {
        this.content = content;
        this.time = time;
        this.attachment = attachment;
        this.tag = tag;
        unreadCount++;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public long getTag() {
        return tag;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }
}

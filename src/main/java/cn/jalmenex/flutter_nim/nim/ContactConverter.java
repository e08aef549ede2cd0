/*
 * Builds one flat map for each RecentContact, in the input order, holding the fields the Flutter
 * side reads. The name and avatar come from the user info that UserService holds locally for the
 * contact id.
 */
package cn.jalmenex.flutter_nim.nim;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns recent sessions into the maps that Flutter gets, in the list's order.
 */
public class ContactConverter {
    /**
     * An empty list gives an empty list. Each map has nine keys, and any value may be null.
     */
    public static List<Map<String, Object>> convertRecentContacts(List<RecentContact> recentContacts) {
        UserService userService = NIMClient.getService(UserService.class);
        List<Map<String, Object>> result = new ArrayList<>();
        for (RecentContact contact : recentContacts) {
            Map<String, Object> map = new HashMap<>();
            map.put("contactId", contact.getContactId());
            // The session type is sent as the name of its enum constant, because Flutter's
            // standard codec cannot carry Java enums.
            map.put("sessionType", contact.getSessionType().name());
            map.put("content", contact.getContent());
            map.put("time", contact.getTime());
            map.put("unreadCount", contact.getUnreadCount());
            map.put("tag", contact.getTag());
            MsgAttachment attachment = contact.getAttachment();
            // The attachment is sent as the JSON string from its own toJson(false), or null when
            // the session has none.
            map.put("attachment", attachment == null ? null : attachment.toJson(false));
            // The user's info is known locally once fetched; until then name and avatar are null.
            NimUserInfo user = userService.getUserInfo(contact.getContactId());
            map.put("name", user == null ? null : user.getName());
            map.put("avatar", user == null ? null : user.getAvatar());
            result.add(map);
        }
        return result;
    }
}

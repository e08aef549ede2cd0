/*
 * Keeps a local list of recent conversations in step with the SDK and pushes it to Flutter through
 * an event channel. loadRecentContacts seeds the list from a query. The change and delete
 * observers, registered in the constructor, merge or remove entries as they arrive. Before
 * sending, missing user profiles are fetched. Every send re-sorts the shared list with the
 * pin-then-newest comparator and converts it with ContactConverter, whether the profile fetch
 * succeeds, fails or throws.
 */
package cn.jalmenex.flutter_nim.nim;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import io.flutter.plugin.common.EventChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RecentContactsManager {
    /**
     * Shared by the observers, the load callback and the sender. updateRecentContacts replaces an
     * entry matching both contact id and session type rather than adding a second one.
     */
    private List<RecentContact> recentContacts = new ArrayList<>();

    /**
     * Scratch list of account ids to fetch profiles for, cleared and refilled on each update or
     * load.
     */
    private List<String> contactIds;
    private EventChannel.EventSink eventSink;

    public RecentContactsManager(EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
        observeRecentContacts(true);
    }

    /**
     * 最近会话变化通知
     */
    private Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            // An empty change batch is ignored, so nothing is sent.
            if (recentContacts == null || recentContacts.isEmpty()){
                return;
            }
            updateRecentContacts(recentContacts);
        }
    };

    private Observer<RecentContact> recentDeletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recent) {
            // A null deletion is treated as all conversations removed, so the list is emptied and
            // the empty list is sent.
            if (recent == null){
                // 最近联系人列表为空
                recentContacts.clear();
                sendRecentContacts();
                return;
            }
            // Only the first entry matching both contact id and session type is removed. Breaking
            // right after the removal keeps the for-each iterator from being advanced on the
            // modified list.
            for (RecentContact item : recentContacts) {
                if (TextUtils.equals(item.getContactId(), recent.getContactId()) && item.getSessionType() == recent.getSessionType()) {
                    recentContacts.remove(item);
                    sendRecentContacts();
                    break;
                }
            }
        }
    };


    private void updateRecentContacts(List<RecentContact> messageList){
        if (recentContacts == null){
            recentContacts = new ArrayList<>();
        }

        if (contactIds == null){
            contactIds = new ArrayList<>();
        }else{
            contactIds.clear();
        }

        boolean needFetchUserInfo = false;
        // Each changed contact is moved out of its old position and appended, and its final place
        // is set later by the sort in sendRecentContacts.
        for (RecentContact msg : messageList) {
            int index = -1;
            for (int i = 0; i < recentContacts.size(); i++) {
                if (msg.getContactId().equals(recentContacts.get(i).getContactId()) && msg.getSessionType() == (recentContacts.get(i).getSessionType())) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                recentContacts.remove(index);
            }

            recentContacts.add(msg);

            // Only contacts without locally cached user info are queued for fetching, so when all
            // are cached the list is sent straight away.
            if (NIMClient.getService(UserService.class).getUserInfo(msg.getContactId()) == null ) {
                contactIds.add(msg.getContactId());
                needFetchUserInfo = true;
            }
        }
        if (needFetchUserInfo){
            // 获取本地缺失的用户信息
            NIMClient.getService(UserService.class).fetchUserInfo(contactIds).setCallback(new RequestCallback<List<NimUserInfo>>() {

                @Override
                public void onSuccess(List<NimUserInfo> param) {
                    // 获取到用户信息
                    sendRecentContacts();
                }

                @Override
                public void onFailed(int code) {
                    sendRecentContacts();
                }

                @Override
                public void onException(Throwable exception) {
                    // 错误回调
                    sendRecentContacts();
                }
            });

        } else{
            sendRecentContacts();
        }
    }


    private void sendRecentContacts(){
        // Sorting happens on every send and reorders the shared list in place.
        sortRecentContacts(recentContacts);
        if (eventSink!=null)
            eventSink.success(ContactConverter.convertRecentContacts(recentContacts));
    }

    /**
     * The same flag registers or unregisters both the change and the delete observer together.
     */
    private void observeRecentContacts(boolean register) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(recentObserver, register); //最近会话变化
        service.observeRecentContactDeleted(recentDeletedObserver, register);//最近会话删除
    }

    private void sortRecentContacts(List<RecentContact> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        Collections.sort(list, recentComparator);
    }

    /**
     * 最近会话排序：置顶优先，其次按时间倒序
     */
    private Comparator<RecentContact> recentComparator = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact o1, RecentContact o2) {
            // Bit 1 of the tag marks a pinned conversation, and a pinned contact sorts before an
            // unpinned one. For example, tags 1 and 0 give o1Top - o2Top = 1 and a result of -1.
            long o1Top = o1.getTag() & 1;
            long o2Top = o2.getTag() & 1;
            if (o1Top - o2Top == 0) {
                // Among contacts with the same pin state, newer comes first. Times 200 and 100
                // give a positive difference and -1, so the later contact leads. Returning a sign
                // instead of casting the long difference to int avoids overflow.
                long time = o1.getTime() - o2.getTime();
                return time == 0 ? 0 : (time > 0 ? -1 : 1);
            } else {
                return o1Top - o2Top > 0 ? -1 : 1;
            }
        }
    };


    // 删除会话  单聊
    public void deleteRecentContact(String account) {
        // 删除某个最近联系人
        NIMClient.getService(MsgService.class).deleteRecentContact2(account, SessionTypeEnum.P2P);
    }

    // 删除所有会话
    public void clearAllSessions(){
        Log.i("TAG", "删除所有会话列表");
        // 清空数据库中所有消息，不可恢复!(清除消息的同时，最近联系人列表内容也会被清空 )
        NIMClient.getService(MsgService.class).clearMsgDatabase(true);
    }


    /**
     * Loads the full recent list and fetches profiles for all of its contacts, not just uncached
     * ones, before sending.
     */
    public void loadRecentContacts() {

        // 查询最近联系人列表数据
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable e) {

                // The query result replaces the local list outright; a failed (null) result leaves
                // it empty. On an empty result nothing is sent, so the Flutter side keeps its
                // previous list.
                recentContacts = recents != null ? recents : new ArrayList<>();

                if (recentContacts == null || recentContacts.isEmpty())
                    return;

                if (contactIds == null) {
                    contactIds = new ArrayList<>();
                }else{
                    contactIds.clear();
                }

                for (RecentContact recentContact : recentContacts) {
                    contactIds.add(recentContact.getContactId());
                }

                NIMClient.getService(UserService.class).fetchUserInfo(contactIds).setCallback(new RequestCallback<List<NimUserInfo>>() {

                    @Override
                    public void onSuccess(List<NimUserInfo> param) {
                        // 获取到用户信息
                        sendRecentContacts();
                    }

                    @Override
                    public void onFailed(int code) {
                        sendRecentContacts();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // 错误回调
                        sendRecentContacts();
                    }
                });

            }
        });

    }



}

// Stand-in for the NetEase IM SDK's services and the IM server behind them, kept in memory: the
// logged-in account, the recent sessions, the users' infos and the observers. The server side
// (addUser, receive, kick) is what tests and examples use to play the server.
package com.netease.nimlib.sdk;

import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemoryServer implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve, UserService {
    /** The code the SDK answers a refused login with. */
    public static final int CODE_LOGIN_REFUSED = 302;
    /** The code this stand-in answers a query with while no account is logged in. */
    public static final int CODE_NOT_LOGGED_IN = 1000;

    private final SDKOptions options;
    private StatusCode status = StatusCode.UNLOGIN;
    private LoginInfo loginInfo;
    private long lastTime;
    private MsgAttachmentParser attachmentParser;
    private final List<RecentContact> sessions = new ArrayList<>();
    private final Map<String, NimUserInfo> serverUsers = new HashMap<>();
    private final Map<String, NimUserInfo> cachedUsers = new HashMap<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    private final List<Observer<RecentContact>> deletedObservers = new ArrayList<>();
    private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();

    InMemoryServer(SDKOptions options) {
        this.options = options;
    }

    public SDKOptions getOptions() {
        return options;
    }

    public StatusCode getStatus() {
        return status;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    @Override
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        // Any non-empty account and token log in, unlike the IM server, which refuses a token that
        // does not match the account.
        if (TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return InvocationFuture.failed(CODE_LOGIN_REFUSED);
        }
        loginInfo = info;
        setStatus(StatusCode.LOGINED);
        return InvocationFuture.succeeded(info);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(recentObservers, observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        observe(deletedObservers, observer, register);
    }

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        if (status != StatusCode.LOGINED) {
            return InvocationFuture.failed(CODE_NOT_LOGGED_IN);
        }
        return InvocationFuture.succeeded(new ArrayList<>(sessions));
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        RecentContact contact = find(account, sessionType);
        if (contact != null) {
            sessions.remove(contact);
            notify(deletedObservers, contact);
        }
    }

    @Override
    public void clearMsgDatabase(boolean clearRecent) {
        if (clearRecent) {
            sessions.clear();
            notify(deletedObservers, null);
        }
    }

    @Override
    public NimUserInfo getUserInfo(String account) {
        return cachedUsers.get(account);
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> found = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo user = serverUsers.get(account);
            if (user != null) {
                cachedUsers.put(account, user);
                found.add(user);
            }
        }
        return InvocationFuture.succeeded(found);
    }

    /** Server side: a user the server knows. */
    public void addUser(String account, String name, String avatar) {
        serverUsers.put(account, new NimUserInfo(account, name, avatar));
    }

    /**
     * Server side: a message from message.getSessionId() arrives. It adds or updates that
     * contact's recent session, which keeps the client's tag, and tells the recent-contact observers.
     */
    public void receive(IMMessage message, long tag) {
        RecentContact contact = find(message.getSessionId(), SessionTypeEnum.P2P);
        if (contact == null) {
            contact = new RecentContact(message.getSessionId(), SessionTypeEnum.P2P);
            sessions.add(contact);
        }
        MsgAttachment attachment = null;
        if (attachmentParser != null && !TextUtils.isEmpty(message.getAttachStr())) {
            attachment = attachmentParser.parse(message.getAttachStr());
        }
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        contact.update(message.getContent(), lastTime, attachment, tag);
        notify(recentObservers, Collections.singletonList(contact));
    }

    /** Server side: another login takes the account, so this client is kicked out. */
    public void kick() {
        setStatus(StatusCode.KICKOUT);
    }

    private void setStatus(StatusCode newStatus) {
        status = newStatus;
        notify(statusObservers, newStatus);
    }

    private RecentContact find(String account, SessionTypeEnum sessionType) {
        for (RecentContact contact : sessions) {
            if (contact.getContactId().equals(account) && contact.getSessionType() == sessionType) {
                return contact;
            }
        }
        return null;
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    private static <T> void notify(List<Observer<T>> observers, T event) {
        for (Observer<T> observer : new ArrayList<>(observers)) {
            observer.onEvent(event);
        }
    }
}

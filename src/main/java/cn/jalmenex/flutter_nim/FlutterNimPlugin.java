/*
 * Connects Flutter to the IM SDK through one method channel and two event channels. Attaching to
 * the engine registers the custom attachment parser and sets all three handlers. When Dart listens
 * on the recent-contacts channel, the plugin creates the RecentContactsManager, and every method
 * except login needs it, so Dart must listen there first. Login goes straight to AuthService, and
 * a successful login is saved through LoginStore.
 */
package cn.jalmenex.flutter_nim;

import androidx.annotation.NonNull;

import cn.jalmenex.flutter_nim.nim.CustomAttachmentParser;
import cn.jalmenex.flutter_nim.nim.LoginStore;
import cn.jalmenex.flutter_nim.nim.OnlineStatusNotifier;
import cn.jalmenex.flutter_nim.nim.RecentContactsManager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The IM plugin: login and the recent sessions on its method channel; recent sessions and
 * online-status kick codes on its event channels.
 */
public class FlutterNimPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public static final String CHANNEL = "flutter_nim";
    public static final String RECENT_CONTACTS_CHANNEL = "flutter_nim/recentContacts";
    public static final String ONLINE_STATUS_CHANNEL = "flutter_nim/onlineStatus";

    /**
     * Null until Dart first listens on RECENT_CONTACTS_CHANNEL, and each later listen replaces it
     * with a manager on the new sink.
     */
    private RecentContactsManager recentContactsManager;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // The parser is registered at attach time, before Dart can make any call on these
        // channels.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachmentParser());
        new MethodChannel(binding.getBinaryMessenger(), CHANNEL).setMethodCallHandler(this);
        new EventChannel(binding.getBinaryMessenger(), RECENT_CONTACTS_CHANNEL).setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                recentContactsManager = new RecentContactsManager(events);
            }

            @Override
            public void onCancel(Object arguments) {
            }
        });
        new EventChannel(binding.getBinaryMessenger(), ONLINE_STATUS_CHANNEL).setStreamHandler(new EventChannel.StreamHandler() {
            @Override
            public void onListen(Object arguments, EventChannel.EventSink events) {
                // The plugin keeps no reference to the notifier, which holds only the sink it is
                // built with.
                new OnlineStatusNotifier(events);
            }

            @Override
            public void onCancel(Object arguments) {
            }
        });
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Login is checked first because it is the one method that works without the
        // recent-contacts manager.
        if ("login".equals(call.method)) {
            login(new LoginInfo(call.argument("account"), call.argument("token")), result);
            return;
        }
        // Any other method fails with NO_LISTENER until Dart has listened on the recent-contacts
        // channel, and this includes unknown names that would otherwise get notImplemented.
        if (recentContactsManager == null) {
            result.error("NO_LISTENER", "listen on " + RECENT_CONTACTS_CHANNEL + " first", null);
            return;
        }
        switch (call.method) {
            case "loadRecentContacts":
                recentContactsManager.loadRecentContacts();
                break;
            case "deleteRecentContact":
                recentContactsManager.deleteRecentContact(call.argument("account"));
                break;
            case "clearAllSessions":
                recentContactsManager.clearAllSessions();
                break;
            default:
                result.notImplemented();
                return;
        }
        // Success here means only that the manager call returned, and the result carries no data.
        result.success(null);
    }

    /**
     * Answers the Flutter result from the SDK callback that fires. Success answers true, failure
     * uses the SDK's numeric code as the error code, and an exception passes on its message.
     */
    private void login(LoginInfo info, MethodChannel.Result result) {
        NIMClient.getService(AuthService.class).login(info).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // The saved account and token are what LoginStore.getLoginInfo later returns.
                LoginStore.save(param);
                result.success(true);
            }

            @Override
            public void onFailed(int code) {
                result.error(String.valueOf(code), "login failed", null);
            }

            @Override
            public void onException(Throwable exception) {
                result.error("exception", exception.getMessage(), null);
            }
        });
    }
}

/*
 * Watches the SDK's online status and forwards terminal logout reasons to Flutter over an event
 * channel. The constructor stores the sink and subscribes at once. The status observer maps
 * kick-out, ban and kick by another client to codes 1, 2 and 3. sendKickCode wraps the code as a
 * JSON string such as {"kickCode":1}. Recoverable states such as connecting or a broken network
 * are ignored.
 */
package cn.jalmenex.flutter_nim.nim;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

import io.flutter.plugin.common.EventChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线状态通知
 *
 */

public class OnlineStatusNotifier {
    private EventChannel.EventSink eventSink;

    public OnlineStatusNotifier(EventChannel.EventSink eventSink) {
        this.eventSink = eventSink;
        registerStatusObserver(true);
    }

    private void sendKickCode(int kickCode)
    {
        // With no sink the event is dropped rather than queued.
        if(eventSink==null)
        return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kickCode", kickCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        eventSink.success(json);
    }

    private void registerStatusObserver(boolean register) {
        Observer<StatusCode> statusObserver = new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode status) {
                // Only states where the SDK will not log in again are reported, and any such state
                // other than the three listed sends nothing.
                if (status.wontAutoLogin()) {
                    if (status == StatusCode.KICKOUT) {
                        sendKickCode(1);//被踢掉
                    } else if (status == StatusCode.FORBIDDEN) {
                        sendKickCode(2);//账号被封禁
                    } else if (status == StatusCode.KICK_BY_OTHER_CLIENT) {
                        sendKickCode(3);//多端退出
                    }
                } else {
                    if (status == StatusCode.NET_BROKEN ||
                            status == StatusCode.UNLOGIN ||
                            status == StatusCode.CONNECTING||
                            status == StatusCode.LOGINING) {
                        // 连接中的状态不做处理
                    }
                }
            }
        };

        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusObserver, register);
    }
}

// Stand-in for the NetEase IM SDK's client entry point (the SDK is not served here). The IM
// server is not rebuilt: InMemoryServer keeps its state in memory, fresh at each init.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    private static InMemoryServer server = new InMemoryServer(null);

    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        server = new InMemoryServer(options);
        if (loginInfo != null) {
            server.login(loginInfo);
        }
    }

    /** Each service interface, and InMemoryServer itself, is answered by the one in-memory server. */
    public static <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(server);
    }

    public static StatusCode getStatus() {
        return server.getStatus();
    }
}

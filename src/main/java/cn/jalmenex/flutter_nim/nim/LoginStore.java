package cn.jalmenex.flutter_nim.nim;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Keeps the last successful login, so that the IM SDK logs in by itself at the next start.
 */
public class LoginStore {
    private static final String PREFS = "flutter_nim_login";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TOKEN = "token";
    private static Context context;

    /** Keeps the application context. */
    public static void init(Context context) {
        LoginStore.context = context.getApplicationContext();
    }

    /** The saved login, or null when there is none. */
    public static LoginInfo getLoginInfo() {
        SharedPreferences prefs = prefs();
        String account = prefs.getString(KEY_ACCOUNT, null);
        String token = prefs.getString(KEY_TOKEN, null);
        return account == null || token == null ? null : new LoginInfo(account, token);
    }

    public static void save(LoginInfo info) {
        prefs().edit().putString(KEY_ACCOUNT, info.getAccount()).putString(KEY_TOKEN, info.getToken()).apply();
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

// Stand-in for the Leto game SDK's StatusBarUtil (not served here).
package com.mgc.leto.game.base.utils;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarUtil {
    public static void setStatusBarTranslucent(Activity activity, boolean translucent) {
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}

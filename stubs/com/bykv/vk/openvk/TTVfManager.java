// Stand-in for the Pangle ad SDK's manager (an ad service, not served here). It serves a blank
// ad: a slot with a code id loads one, answered later on the main thread as the SDK does; a slot
// without one fails.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTVfManager {
    /** The stand-in's error code for a slot without a code id. */
    public static final int ERROR_NO_CODE_ID = 40004;

    public TTVfNative createVfNative(Context context) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return (slot, listener) -> mainHandler.post(() -> {
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(ERROR_NO_CODE_ID, "no code id");
            } else {
                listener.onFullVideoVsLoad(new TTFullVideoObject());
                listener.onFullVideoCached();
            }
        });
    }
}

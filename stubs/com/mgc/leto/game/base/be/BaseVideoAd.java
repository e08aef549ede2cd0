// Stand-in for the Leto game SDK's BaseVideoAd (an ad host, not served here): the base through
// which the SDK creates and drives a video ad adapter.
package com.mgc.leto.game.base.be;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.bykv.vk.openvk.TTFullVideoObject;
import com.mgc.leto.game.base.be.bean.AdConfig;
import com.mgc.leto.game.base.be.bean.AdInfo;

public abstract class BaseVideoAd {
    public static final int ACTION_TYPE_UNKNOWN = 0;
    public static final int ACTION_TYPE_BROWSE = 1;
    public static final int ACTION_TYPE_DOWNLOAD = 2;
    /** The ad SDK's orientation codes. */
    private static final int ORIENTATION_VERTICAL = 1;
    private static final int ORIENTATION_HORIZONTAL = 2;
    private static final long LOAD_TIMEOUT_MS = 10_000;

    protected Context mContext;
    protected ViewGroup mContainer;
    protected AdConfig mAdCfg;
    protected String mPosId;
    protected int mOrientation;
    protected IVideoAdListener mVideoAdListener;
    protected AdInfo mAdInfo;
    protected boolean loading;
    protected boolean loaded;
    protected boolean mFailed;
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutRunnable = this::handlerTimeOut;

    public BaseVideoAd(Context context, ViewGroup container, AdConfig adConfig, int platform, IVideoAdListener listener) {
        mContext = context;
        mContainer = container;
        mAdCfg = adConfig;
        mPosId = adConfig.getPosId();
        mOrientation = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ORIENTATION_HORIZONTAL : ORIENTATION_VERTICAL;
        mVideoAdListener = listener;
        mAdInfo = new AdInfo(platform, mPosId);
        onInit();
    }

    protected abstract void onInit();

    public abstract void load();

    public abstract void show();

    public abstract void destroy();

    /** Called when a load has not been answered within the timeout. */
    protected abstract void handlerTimeOut();

    public int getActionType() {
        return ACTION_TYPE_UNKNOWN;
    }

    protected int ttInteractionType2ActionType(int interactionType) {
        return interactionType == TTFullVideoObject.INTERACTION_TYPE_DOWNLOAD ? ACTION_TYPE_DOWNLOAD : ACTION_TYPE_BROWSE;
    }

    protected void startTimeout() {
        clearTimeout();
        timeoutHandler.postDelayed(timeoutRunnable, LOAD_TIMEOUT_MS);
    }

    protected void clearTimeout() {
        timeoutHandler.removeCallbacks(timeoutRunnable);
    }
}

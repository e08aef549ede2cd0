/*
 * Adapts a full-screen video ad from the com.bykv.vk.openvk SDK to the BaseVideoAd lifecycle and
 * reports its events to the inherited mVideoAdListener. load() builds a slot and issues the
 * request. The SDK callbacks then set the inherited loading, loaded and mFailed flags, cancel the
 * timeout and report onAdLoaded or onFailed. show() attaches interaction and download listeners to
 * the stored ad, displays it and drops the reference, so each loaded ad can be shown once and a
 * new load() is needed after that. destroy() resets the flags, the timeout and the container.
 */
package com.pelnefen.game.ad.toutiao;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.VfSlot;
import com.mgc.leto.game.base.be.BaseVideoAd;
import com.mgc.leto.game.base.be.IVideoAdListener;
import com.mgc.leto.game.base.be.bean.AdConfig;

@Keep
public class ToutiaoFullVideoAD extends BaseVideoAd {
    private static final String TAG = ToutiaoFullVideoAD.class.getSimpleName();
    /**
     * Created in onInit, or again on the first loadAd call if that creation failed and left it
     * null.
     */
    private TTVfNative mTTAdNative;
    /**
     * Set by a successful load and cleared right after the ad is shown; null means there is
     * nothing to show.
     */
    private TTFullVideoObject mFullVideoAd;
    /**
     * Keeps onDownloadActive from logging on every progress update: the first update sets it and
     * onIdle clears it.
     */
    private boolean mHasShowDownloadActive = false;
    public ToutiaoFullVideoAD(Context context, ViewGroup container, AdConfig adConfig, int platform, IVideoAdListener listener) {
        super(context, container, adConfig, platform, listener);
    }

    @Override
    protected void onInit() {
        // Any error is swallowed here, leaving mTTAdNative null; loadAd creates it again before
        // requesting.
        try {
            //创建TTAdNative对象,用于调用广告请求接口
            mTTAdNative = ToutiaoADManager.getTTAdManager().createVfNative(mContext);

        } catch (Throwable e) {

        }
    }

    @Override
    public void load() {
        try {
            loadAd(mPosId, mOrientation);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handlerTimeOut() {

    }

    @Override
    public void show() {
        try {
            showVideoAd();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        try {
            // Only the state flags, the timeout and the container views are reset here.
            // mFullVideoAd is left as it is.
            loading = false;
            loaded = false;
            clearTimeout();

            if (mContainer != null) {
                mContainer.removeAllViews();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getActionType() {
        // Once show() has cleared mFullVideoAd, this falls back to the base class value.
        if (mFullVideoAd != null) {
            return ttInteractionType2ActionType(mFullVideoAd.getInteractionType());
        }
        return super.getActionType();
    }

    private void loadAd(String codeId, int orientation) {
        try {
            if (mTTAdNative == null) {
                mTTAdNative = ToutiaoADManager.getTTAdManager().createVfNative(mContext);
            }
            VfSlot vfSlot;
            // With self_render 0 the slot also asks for a 500 by 500 express view size; any other
            // value leaves it out. Both forms accept 1080 by 1920 images and deep links.
            if (mAdCfg.getSelf_render() == 0) {
                //创建广告请求参数AdSlot,具体参数含义参考文档
                vfSlot = new VfSlot.Builder()
                        .setCodeId(codeId) //广告位id
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setExpressViewAcceptedSize(500, 500)
                        .setOrientation(orientation) //方向
                        .build();
            } else {
                vfSlot = new VfSlot.Builder()
                        .setCodeId(codeId) //广告位id
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(1080, 1920)
                        .setOrientation(orientation) //方向
                        .build();
            }

            //请求广告
            mTTAdNative.loadFullVideoVs(vfSlot, new TTVfNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.i(TAG, "fullVideoAd load fail. code =" + code + " -- error："  + message);
                    // Failure resets the state so a later load() can start fresh; the SDK's code
                    // is only logged, while its message goes to onFailed as the reason.
                    mFailed = true;
                    loaded = false;
                    loading = false;
                    clearTimeout();
                    if (mVideoAdListener != null) {
                        mVideoAdListener.onFailed(mAdInfo, message);
                    }
                }

                @Override
                public void onFullVideoVsLoad(TTFullVideoObject ad) {
                    Log.i(TAG, "fullVideoAd loaded");
                    // A null ad counts as a failed load, and the listener gets onFailed instead of
                    // onAdLoaded.
                    loaded = ad != null;
                    loading = false;
                    mFailed = ad == null;
                    clearTimeout();
                    mFullVideoAd = ad;
                    if (mFullVideoAd != null) {
                        if (mVideoAdListener != null) {
                            mVideoAdListener.onAdLoaded(mAdInfo, 1);
                        }
                    } else {
                        if (mVideoAdListener != null) {
                            mVideoAdListener.onFailed(mAdInfo, "load ad is null");
                        }
                    }
                }

                @Override
                public void onFullVideoCached() {

                }
            });
            // The flag and the timeout are set only after the request is handed to the SDK; each
            // load callback clears the timeout again.
            loading = true;
            startTimeout();
        } catch (Throwable throwable) {
            // A throw before the request is handed off leaves loading unset and no timeout armed,
            // so onFailed with "load fail" is the only signal the listener gets.
            throwable.printStackTrace();
            if (mVideoAdListener != null) {
                mVideoAdListener.onFailed(mAdInfo, "load fail");
            }
        }
    }

    private void showVideoAd() {
        // With no loaded ad, or after the ad has already been shown once, show() does nothing and
        // no listener call is made.
        if (mFullVideoAd == null) {
            return;
        }
        //设置广告互动监听回调
        mFullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullVideoObject.FullVideoVsInteractionListener() {

            @Override
            public void onShow() {
                //广告展示回调
                Log.i(TAG, "fullVideoAd onAdShow");
                // A single onShow event is reported as both a presentation and a video start, in
                // that order.
                if (mVideoAdListener != null) {
                    mVideoAdListener.onPresent(mAdInfo);
                }
                if (mVideoAdListener != null) {
                    mVideoAdListener.onVideoStart(mAdInfo);
                }
            }

            @Override
            public void onVideoBarClick() {
                //广告的下载bar点击回调
                Log.i(TAG, "fullVideoAd onAdVideoBarClick");
                if (mVideoAdListener != null) {
                    mVideoAdListener.onClick(mAdInfo);
                }
            }

            @Override
            public void onClose() {
                //视频关闭回调
                Log.i(TAG, "fullVideoAd onAdClose");
                // Closing clears loaded, so the ad is not treated as ready again until another
                // load() succeeds.
                loaded = false;
                loading = false;
                if (mVideoAdListener != null) {
                    mVideoAdListener.onDismissed(mAdInfo);
                }
            }

            @Override
            public void onVideoComplete() {
                //视频播放完成回调
                Log.i(TAG, "fullVideoAd onVideoComplete");
                if (mAdInfo != null) {
                    // The play-end mark is set before onVideoComplete so the listener can read it
                    // from mAdInfo.
                    mAdInfo.setVideoPlayEnd(true);
                }
                if (mVideoAdListener != null) {
                    mVideoAdListener.onVideoComplete(mAdInfo);
                }
            }

            @Override
            public void onSkippedVideo() {
                Log.i(TAG, "fullVideoAd onSkippedVideo");
                if (mVideoAdListener !=null) {
                    mVideoAdListener.onVideoSkip(mAdInfo);
                }
            }

        });
        //设置下载监听，用于监听下载状态
        mFullVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                mHasShowDownloadActive = false;
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Log.i(TAG, "下载中，点击下载区域暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "下载暂停，点击下载区域继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.i(TAG, "下载失败，点击下载区域重新下载");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.i(TAG, "下载失败，点击下载区域重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.i(TAG, "安装完成，点击下载区域打开");
            }
        });
        //在获取到广告后展示
        mFullVideoAd.showFullVideoVs((Activity) mContext);
        // Dropping the reference after display keeps a second show() from replaying the same ad
        // and makes getActionType fall back to the base class.
        mFullVideoAd = null;
    }
}

// Stand-in for the Leto game SDK's IVideoAdListener (an ad host, not served here).
package com.mgc.leto.game.base.be;

import com.mgc.leto.game.base.be.bean.AdInfo;

public interface IVideoAdListener {
    void onAdLoaded(AdInfo adInfo, int count);

    void onFailed(AdInfo adInfo, String message);

    void onPresent(AdInfo adInfo);

    void onVideoStart(AdInfo adInfo);

    void onClick(AdInfo adInfo);

    void onDismissed(AdInfo adInfo);

    void onVideoComplete(AdInfo adInfo);

    void onVideoSkip(AdInfo adInfo);
}

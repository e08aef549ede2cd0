// Stand-in for the Leto game SDK's ad info (an ad host, not served here), handed to each listener call.
package com.mgc.leto.game.base.be.bean;

public class AdInfo {
    private final int platform;
    private final String posId;
    private boolean videoPlayEnd;

    public AdInfo(int platform, String posId) {
        this.platform = platform;
        this.posId = posId;
    }

    public int getPlatform() {
        return platform;
    }

    public String getPosId() {
        return posId;
    }

    public boolean isVideoPlayEnd() {
        return videoPlayEnd;
    }

    public void setVideoPlayEnd(boolean videoPlayEnd) {
        this.videoPlayEnd = videoPlayEnd;
    }
}

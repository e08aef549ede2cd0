// Stand-in for the Leto game SDK's AdConfig (an ad host, not served here): one ad slot's settings.
package com.mgc.leto.game.base.be.bean;

public class AdConfig {
    private final String posId;
    private final int self_render;

    public AdConfig(String posId, int selfRender) {
        this.posId = posId;
        this.self_render = selfRender;
    }

    public String getPosId() {
        return posId;
    }

    public int getSelf_render() {
        return self_render;
    }
}

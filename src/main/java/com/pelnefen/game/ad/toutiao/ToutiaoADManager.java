package com.pelnefen.game.ad.toutiao;

import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfSdk;

/**
 * Hands out the ad SDK's manager, through which the ad adapters create their loaders.
 */
public class ToutiaoADManager {
    public static TTVfManager getTTAdManager() {
        return TTVfSdk.getVfManager();
    }
}

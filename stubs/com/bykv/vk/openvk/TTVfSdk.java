// Stand-in for the Pangle ad SDK's entry point (an ad service, not served here).
package com.bykv.vk.openvk;

public class TTVfSdk {
    private static final TTVfManager MANAGER = new TTVfManager();

    public static TTVfManager getVfManager() {
        return MANAGER;
    }
}

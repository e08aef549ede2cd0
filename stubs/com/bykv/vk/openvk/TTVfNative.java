// Stand-in for the Pangle ad SDK's ad loader (an ad service, not served here).
package com.bykv.vk.openvk;

public interface TTVfNative {
    void loadFullVideoVs(VfSlot slot, FullScreenVideoAdListener listener);

    interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullVideoVsLoad(TTFullVideoObject ad);

        void onFullVideoCached();
    }
}

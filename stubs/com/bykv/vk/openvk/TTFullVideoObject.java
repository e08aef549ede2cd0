// Stand-in for the Pangle ad SDK's full-screen video ad (an ad service, not served here): a blank
// ad that, when shown, starts, plays to its end and closes.
package com.bykv.vk.openvk;

import android.app.Activity;

public class TTFullVideoObject {
    public static final int INTERACTION_TYPE_BROWSER = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    private FullVideoVsInteractionListener interactionListener;

    /** A blank ad opens no app download. */
    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    public void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener) {
        interactionListener = listener;
    }

    /** A blank ad downloads nothing, so the listener is never called. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showFullVideoVs(Activity activity) {
        if (interactionListener != null) {
            interactionListener.onShow();
            interactionListener.onVideoComplete();
            interactionListener.onClose();
        }
    }

    public interface FullVideoVsInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}

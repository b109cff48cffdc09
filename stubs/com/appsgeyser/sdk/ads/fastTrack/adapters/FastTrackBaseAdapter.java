// Plain stand-in for the Appsgeyser ad SDK (an ad service, not rebuilt): the fullscreen callbacks.
package com.appsgeyser.sdk.ads.fastTrack.adapters;

public class FastTrackBaseAdapter {
    public interface FullscreenListener {
        void onRequest();

        void onShow();

        void onClose();

        void onFailedToShow();
    }
}

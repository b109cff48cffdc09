// Plain stand-in for the Appsgeyser ad SDK (an ad service, not rebuilt): a fullscreen ad opens
// and closes at once; no banner is shown in the container.
package com.appsgeyser.sdk.ads.fastTrack;

import android.content.Context;
import android.view.ViewGroup;

import com.appsgeyser.sdk.ads.fastTrack.adapters.FastTrackBaseAdapter;

public class FastTrackAdsController {
    private static final FastTrackAdsController instance = new FastTrackAdsController();

    private FastTrackBaseAdapter.FullscreenListener fullscreenListener;
    /** When set, fullscreen ads fail to show, as without a network. */
    public boolean failToShow = false;

    public static FastTrackAdsController getInstance() {
        return instance;
    }

    public boolean isActive() {
        return true;
    }

    public void setBannerViewContainer(ViewGroup container, Context context, String tag) {
    }

    public void setFullscreenListener(FastTrackBaseAdapter.FullscreenListener listener) {
        fullscreenListener = listener;
    }

    /** Tells the listener set before, then forgets it. */
    public void showFullscreen(String placement, Context context, String tag) {
        FastTrackBaseAdapter.FullscreenListener listener = fullscreenListener;
        fullscreenListener = null;
        if (listener == null) {
            return;
        }
        if (failToShow) {
            listener.onFailedToShow();
            return;
        }
        listener.onRequest();
        listener.onShow();
        listener.onClose();
    }
}

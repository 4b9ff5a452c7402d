// Stand-in for the native ad SDK: a native banner ad. No server: every load answers, on the main
// thread, with a loaded test ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeBannerAd extends NativeAdBase {

    private final String placementId;
    private NativeAdListener listener;
    private View registeredView;
    private View.OnTouchListener touchListener;

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * This always reports a loaded ad on the main looper and never calls onError, and mediaCache
     * is ignored. The SDK instead requests the ad over the network and can fail.
     */
    public void loadAd(MediaCacheFlag mediaCache) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(NativeBannerAd.this);
            }
        });
    }

    public String getAdvertiserName() {
        return "Test ad (" + placementId + ")";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
        view.setOnTouchListener(touchListener);
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        if (registeredView != null) {
            registeredView.setOnTouchListener(touchListener);
        }
    }

    /** Unregisters the ad's view. */
    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnTouchListener(null);
            registeredView = null;
        }
    }
}

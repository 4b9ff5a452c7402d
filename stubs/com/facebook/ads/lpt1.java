// Stand-in for the native ad SDK: a native banner ad. No server: every load answers, on the main
// thread, with a loaded test ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class lpt1 implements Ad {

    private final String placementId;
    private NativeAdListener listener;
    private View registeredView;
    private View.OnTouchListener touchListener;

    public lpt1(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(com8$$ mediaCache) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(lpt1.this);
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
    public void r() {
        if (registeredView != null) {
            registeredView.setOnTouchListener(null);
            registeredView = null;
        }
    }
}

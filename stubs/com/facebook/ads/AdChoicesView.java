// Stand-in for the native ad SDK: the ad choices mark, a plain label.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    /**
     * Here nativeAd and expandable are ignored and only a fixed label shows; the SDK's view shows
     * the AdChoices icon for the given ad.
     */
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}

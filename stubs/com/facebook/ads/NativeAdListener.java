// Stand-in for the native ad SDK: the callbacks of a native ad.
package com.facebook.ads;

public interface NativeAdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void $(Ad ad);

    void G(Ad ad);

    void a(Ad ad);
}

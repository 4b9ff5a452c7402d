// Stand-in for the native ad SDK: the base of a native ad, with what a load asks for.
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {

    /**
     * Only ALL here; the SDK's MediaCacheFlag also has NONE.
     */
    public enum MediaCacheFlag {
        ALL
    }
}

// Stand-in for the native ad SDK: an ad.
package com.facebook.ads;

/**
 * Empty here, unlike the SDK's Ad, which declares methods such as loadAd and destroy.
 */
public interface Ad {
}

// Stand-in for the banner ad SDK: the banner's callbacks, which do nothing until overridden.
package unnamed;

public class BannerAdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

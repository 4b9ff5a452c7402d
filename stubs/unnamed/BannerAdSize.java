// Stand-in for the banner ad SDK: the banner sizes.
package unnamed;

public enum BannerAdSize {
    STANDARD
}

// Stand-in for the banner ad SDK: a banner that shows "Test ad". No server: every load answers,
// on the main thread, that the ad loaded.
package unnamed;

import android.content.Context;
import android.widget.TextView;

public class BannerAdView extends TextView {

    private BannerAdListener listener;

    public BannerAdView(Context context) {
        super(context);
        setText("Test ad");
    }

    /**
     * Size and unit id are ignored in this stub, while a real banner needs both to load an ad.
     */
    public void setAdSize(BannerAdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}

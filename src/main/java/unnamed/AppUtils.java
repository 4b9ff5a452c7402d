/*
 * Static settings shared across the app: the path pieces for the sticker image, the output path
 * and the ad id strings. Two helpers use them: one saves a bitmap to that path, and one fills a
 * native banner layout from a loaded ad.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeBannerAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import prinelin.videopename.R;

public class AppUtils {

    /**
     * Read once, when the class loads, from the external storage directory.
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getPath();
    public static String imageFolder = "images";
    public static String imageName = "sticker.png";
    /**
     * Null until set. The tests expect it to equal the activity's output path after a successful
     * trim.
     */
    public static String outputVideoPath;
    public static String nativeBannerAdId = "native_banner";
    public static String bannerAdUnitId = "banner";

    /**
     * Writes the bitmap as PNG, keeping its transparency, to
     * rootPath/app_name/imageFolder/imageName, the path that the trimming command reads.
     */
    public static void saveImage(Bitmap bitmap, Context context) {
        // The folder name is the app_name string, so the path is
        // rootPath/app_name/images/sticker.png.
        File file = new File(rootPath + "/" + context.getString(R.string.app_name) + "/" + imageFolder, imageName);
        // Creates any missing folders. The result is not checked, so a failure only shows up when
        // the file is opened.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write error is only printed. The caller is not told, and the file may be missing
            // or partly written.
            e.printStackTrace();
        }
    }

    /**
     * Shows the loaded ad's texts in the banner and registers the banner with the ad for its clicks.
     */
    public static void inflateNativeBannerAd(NativeBannerAd nativeAd, LinearLayout adView, Context context) {
        ((TextView) adView.findViewById(R.id.native_ad_title)).setText(nativeAd.getAdvertiserName());
        ((Button) adView.findViewById(R.id.native_ad_call_to_action)).setText(nativeAd.getAdCallToAction());
        nativeAd.registerViewForInteraction(adView);
    }
}

/*
 * The steps must run in order. ffprobe and ffmpeg fill Robolectric's media shadow first, because
 * the activity reads the clip's length and frame during setup. The looper is then idled so posted
 * work has run. Only then is the decor view drawn into a bitmap and saved.
 */
package prinelin.videopename.my_activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * The start, not a test: opens the screen for the video named by -Dvideo as the opening app does,
 * with the video's length and first frame read by ffprobe and ffmpeg for Robolectric's media
 * shadow, and writes what the screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Standard output is read to its end before waitFor, so a full pipe cannot block the process.
     * Standard error and the exit code are ignored, and the output is trimmed.
     */
    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).start();
        String output = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return output;
    }

    @Test
    public void start() throws Exception {
        // Without -Dvideo the property is null and the File constructor throws.
        String video = new File(System.getProperty("video")).getAbsolutePath();
        File frame = new File("target/frame.png");
        // ffprobe prints the length in seconds, for example 12.345, which the next lines turn into
        // 12345 ms.
        String seconds = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", video);
        // -y overwrites an older frame; only the first video frame is written.
        run("ffmpeg", "-y", "-v", "error", "-i", video, "-frames:v", "1", frame.getPath());
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + (long) (Double.parseDouble(seconds) * 1000));
        ShadowMediaMetadataRetriever.addFrame(video, 1, BitmapFactory.decodeStream(new FileInputStream(frame)));

        TrimmingActivity activity = Robolectric.buildActivity(TrimmingActivity.class, new Intent().putExtra("videoPath", video)).setup().get();
        // Runs posted work, such as the ad load, before the screen is drawn.
        shadowOf(getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The decor view already has the size it was laid out to during setup.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen: " + out.getAbsolutePath());
    }
}

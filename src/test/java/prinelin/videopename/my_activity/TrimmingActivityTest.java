/*
 * Robolectric tests that drive TrimmingActivity through its views. Before each test, a 12 s clip
 * with a 64x36 frame is registered under a path that exists only in the media shadow. Each helper
 * idles the main looper after it clicks, touches, picks a colour or presses a key, so posted work
 * has run before the assertions. The done flow runs whatever program the ffmpeg property names,
 * and the tests poll until its progress dialog closes.
 */
package prinelin.videopename.my_activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import prinelin.fact.Trim;
import prinelin.videopename.R;
import unnamed.AppUtils;
import unnamed.BannerAdView;
import unnamed.BitmapUtils;

@RunWith(RobolectricTestRunner.class)
public class TrimmingActivityTest {

    /**
     * No file is read at this path; it only has to match the shadow registrations.
     */
    private static final String VIDEO = "/videos/clip.mp4";

    @Before
    public void registerVideo() {
        // 12000 ms becomes 12 whole seconds in Trim, so a new range runs from 0 to 12.
        ShadowMediaMetadataRetriever.addMetadata(VIDEO, MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        // This frame size is what the saved overlay must match in the done test.
        ShadowMediaMetadataRetriever.addFrame(VIDEO, 1, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static TrimmingActivity open(String path) {
        Intent intent = new Intent();
        // A null path leaves the extra out entirely, which is the missing-path case.
        if (path != null) {
            intent.putExtra("videoPath", path);
        }
        // setup() carries the activity through to visible, so its views have sizes for the touch
        // helpers.
        TrimmingActivity activity = Robolectric.buildActivity(TrimmingActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static Dialog openTextDialog(TrimmingActivity activity) {
        activity.findViewById(R.id.text).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void addSticker(TrimmingActivity activity, String text) {
        Dialog dialog = openTextDialog(activity);
        // The text is set directly, without the on-screen keyboard.
        activity.textInput.setText(text);
        dialog.findViewById(R.id.iv_done).performClick();
        idle();
    }

    private static boolean touch(View view, int action, float x, float y) {
        // Both times are 0. The call returns whether the view consumed the event.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * For Trim, the down picks the handle and the move places it. The up repeats the same
     * position, so the result does not change.
     */
    private static void drag(View view, float fromX, float toX, float y) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, y);
        touch(view, MotionEvent.ACTION_MOVE, toX, y);
        touch(view, MotionEvent.ACTION_UP, toX, y);
    }

    private static void pickColour(int swatch) {
        idle();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(swatch).performClick();
        idle();
    }

    private static String pressKey(KeyboardView keyboardView, String label) {
        // Taps the centre of every key with a matching label, so no match presses nothing. The
        // return value is the first key's label after the taps, which shows which layout is
        // showing.
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                touch(keyboardView, MotionEvent.ACTION_DOWN, key.x + key.width / 2f, key.y + key.height / 2f);
                touch(keyboardView, MotionEvent.ACTION_UP, key.x + key.width / 2f, key.y + key.height / 2f);
                idle();
            }
        }
        return String.valueOf(keyboardView.getKeyboard().getKeys().get(0).label);
    }

    /**
     * A sticker counts as selected when drawing it gives at least one pixel of exactly Color.RED.
     */
    private static boolean inEdit(View sticker) {
        Bitmap bitmap = Bitmap.createBitmap(sticker.getWidth(), sticker.getHeight(), Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(bitmap));
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == Color.RED) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The tests pass the Unix commands false and true, which exit with failure and success, to get
     * a failed and a successful trim.
     */
    private static TrimmingActivity doneWithSticker(String ffmpeg) throws InterruptedException {
        System.setProperty("ffmpeg", ffmpeg);
        TrimmingActivity activity = open(VIDEO);
        addSticker(activity, "Hello");
        activity.findViewById(R.id.btnDone).performClick();
        // The trim runs off the main thread, so this waits in real time for at most 200 × 50 ms =
        // 10 s, idling so that results posted back can close the dialog.
        for (int i = 0; i < 200 && activity.processDialog.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        return activity;
    }

    @Test
    public void opensVideoWithItsNameAndWholeRange() {
        TrimmingActivity activity = open(VIDEO);
        // Only the last path segment is shown.
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.videoname)).getText().toString());
        Trim trim = activity.findViewById(R.id.timeLine);
        assertEquals(0, trim.getLeftPos());
        assertEquals(12, trim.getRightPos());
    }

    @Test
    public void missingVideoPathClosesWithToast() {
        assertTrue(open(null).isFinishing());
        assertEquals("Try another video..", ShadowToast.getTextOfLatestToast());
        // A length alone is not enough: with no frame registered, the activity still closes.
        ShadowMediaMetadataRetriever.addMetadata("/videos/noframe.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        assertTrue(open("/videos/noframe.mp4").isFinishing());
    }

    @Test
    public void backChooseAnotherAndSystemBackClose() {
        for (int id : new int[]{R.id.back, R.id.choose_another}) {
            TrimmingActivity activity = open(VIDEO);
            activity.findViewById(id).performClick();
            assertTrue(activity.isFinishing());
        }
        TrimmingActivity activity = open(VIDEO);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // This checks the transition of the last activity, the one closed by system back.
        assertEquals(R.anim.leave_transition, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void draggingHandlesGivesWholeSecondsWithStartNeverPastEnd() {
        Trim trim = open(VIDEO).findViewById(R.id.timeLine);
        // One second of the bar in pixels; y is one pixel above the bottom, inside the bar strip.
        float second = trim.getWidth() / 12f;
        float bar = trim.getHeight() - 1;
        // From 12 s the end handle is nearer and moves to round(9.2) = 9; the next drag from 0
        // moves the start to round(3.4) = 3.
        drag(trim, 12 * second, 9.2f * second, bar);
        drag(trim, 0, 3.4f * second, bar);
        assertEquals(3, trim.getLeftPos());
        assertEquals(9, trim.getRightPos());
        assertEquals(6, trim.getDiffrence());
        // The touch at 3 s picks the start, at distance 0, and the clamp stops it at the end, 9.
        drag(trim, 3 * second, 11 * second, bar);
        assertEquals(9, trim.getLeftPos());
        // With both handles at 9 the tie goes to the end handle, and 20 s clamps to 12.
        drag(trim, 9 * second, 20 * second, bar);
        assertEquals(12, trim.getRightPos());
        // With no metadata for this path, the duration and so the range are 0.
        assertEquals(0, ((Trim) open("/videos/unknown.mp4").findViewById(R.id.timeLine)).getDiffrence());
    }

    @Test
    public void textBecomesSelectedTrimmedSticker() {
        TrimmingActivity activity = open(VIDEO);
        addSticker(activity, "Hello");
        assertEquals(1, activity.stickerLayer.getChildCount());
        assertSame(activity.stickerLayer.getChildAt(0), activity.activeSticker);
        assertTrue(inEdit(activity.activeSticker));
        Bitmap text = BitmapUtils.textBitmap;
        // The sticker bitmap is smaller than the layer in both directions, so the text was cropped
        // rather than drawn full size.
        assertTrue(text.getWidth() > 0 && text.getWidth() < activity.stickerLayer.getWidth());
        assertTrue(text.getHeight() > 0 && text.getHeight() < activity.stickerLayer.getHeight());
    }

    @Test
    public void emptyTextIsRefusedAndDialogStays() {
        TrimmingActivity activity = open(VIDEO);
        Dialog dialog = openTextDialog(activity);
        // Done is pressed without any text.
        dialog.findViewById(R.id.iv_done).performClick();
        assertEquals("Please enter text First", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, activity.stickerLayer.getChildCount());
    }

    @Test
    public void fontTextColourAndBackgroundColourStyleTheText() {
        TrimmingActivity activity = open(VIDEO);
        Dialog dialog = openTextDialog(activity);
        dialog.findViewById(R.id.fabFont).performClick();
        idle();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.fontGrid);
        assertEquals(34, grid.getAdapter().getCount());
        // With a null convertView the adapter builds a fresh cell. The click passes position 28 as
        // the id too, matching FontAdapter's ids.
        TextView sample = (TextView) grid.getAdapter().getView(28, null, grid);
        grid.performItemClick(sample, 28, 28);
        // assertSame needs the very same Typeface instance, not an equal one.
        assertSame(sample.getTypeface(), activity.textInput.getTypeface());

        dialog.findViewById(R.id.fabColor).performClick();
        pickColour(2);
        assertEquals(Color.RED, activity.textInput.getCurrentTextColor());
        dialog.findViewById(R.id.fabBgColor).performClick();
        pickColour(6);
        activity.textInput.setText("Hello");
        dialog.findViewById(R.id.iv_done).performClick();
        // A blue top-left pixel shows that the background colour fills the text bitmap right to
        // its corner.
        assertEquals(Color.BLUE, BitmapUtils.textBitmap.getPixel(0, 0));
    }

    @Test
    public void hindiKeysTypeDeleteAndSwitchLayouts() {
        TrimmingActivity activity = open(VIDEO);
        Dialog dialog = openTextDialog(activity);
        dialog.findViewById(R.id.hindi_keyboard).performClick();
        idle();
        KeyboardView keyboardView = activity.keyboardView;
        assertEquals(View.VISIBLE, keyboardView.getVisibility());
        pressKey(keyboardView, "क्ष");
        pressKey(keyboardView, "अ");
        assertEquals("क्षअ", activity.textInput.getText().toString());
        // Backspace removes one character, the single-character अ, and leaves the conjunct whole.
        pressKey(keyboardView, "⌫");
        assertEquals("क्ष", activity.textInput.getText().toString());
        // The key labelled with both vowel signs switches layout, and the new layout's first key
        // reads ा.
        assertEquals("ा", pressKey(keyboardView, "ा ि"));
        pressKey(keyboardView, "ा");
        assertEquals("अ", pressKey(keyboardView, "अ"));
        // Only the vowel sign was added to the text after the switch.
        assertEquals("क्षा", activity.textInput.getText().toString());
        dialog.findViewById(R.id.iv_keyboard).performClick();
        // iv_keyboard hides the keyboard again.
        assertEquals(View.GONE, keyboardView.getVisibility());
    }

    @Test
    public void touchSelectsRaisesMovesAndDeletesStickers() {
        TrimmingActivity activity = open(VIDEO);
        addSticker(activity, "One");
        Bitmap one = BitmapUtils.textBitmap;
        addSticker(activity, "Two");
        View first = activity.stickers.get(0);
        View second = activity.stickers.get(1);
        View layer = activity.stickerLayer;
        float x = layer.getWidth() / 2f;
        float y = layer.getHeight() / 2f;
        // Dragging from the centre moves the top sticker, Two, 100 px down, which leaves One alone
        // under the centre.
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        touch(layer, MotionEvent.ACTION_MOVE, x, y + 100);
        touch(layer, MotionEvent.ACTION_UP, x, y + 100);
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        assertSame(first, activity.activeSticker);
        // Touching One selects it and moves it to the end of the list, that is, to the top.
        assertSame(first, activity.stickers.get(1));
        assertTrue(inEdit(first));
        assertFalse(inEdit(second));
        // A down away from every sticker clears the selection.
        touch(layer, MotionEvent.ACTION_DOWN, 1, 1);
        assertFalse(inEdit(first));
        touch(layer, MotionEvent.ACTION_DOWN, x, y);
        // After One is selected again, a down at its top-left corner, found from its text bitmap's
        // size around the centre, deletes it.
        touch(layer, MotionEvent.ACTION_DOWN, x - one.getWidth() / 2f, y - one.getHeight() / 2f);
        assertEquals(1, activity.stickerLayer.getChildCount());
        assertSame(second, activity.stickers.get(0));
    }

    @Test
    public void doneSavesOverlayAtFrameSizeAndReturnsOutput() throws Exception {
        // Reset so that the assertions below can tell whether the failed run wrote it.
        AppUtils.outputVideoPath = null;
        TrimmingActivity failed = doneWithSticker("false");
        assertFalse(failed.isFinishing());
        assertEquals(null, AppUtils.outputVideoPath);
        assertEquals("Trim failed..", ShadowToast.getTextOfLatestToast());
        TrimmingActivity activity = doneWithSticker("true");
        BufferedImage saved = ImageIO.read(new File(AppUtils.rootPath + "/" + activity.getString(R.string.app_name) + "/"
                + AppUtils.imageFolder + "/" + AppUtils.imageName));
        // The overlay is saved at the frame's size, 64x36, not at the size of the sticker layer.
        assertEquals(64, saved.getWidth());
        assertEquals(36, saved.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(activity.outputPath, AppUtils.outputVideoPath);
    }

    @Test
    public void doneRefusesWithoutStickerOrRange() {
        TrimmingActivity activity = open(VIDEO);
        activity.findViewById(R.id.btnDone).performClick();
        // With no sticker yet, done is refused with this message.
        assertEquals("Add Song..", ShadowToast.getTextOfLatestToast());
        addSticker(activity, "Hello");
        Trim trim = activity.findViewById(R.id.timeLine);
        // The down at 0 picks the start, and dragging it to full width makes it meet the end at
        // 12, leaving a zero range.
        drag(trim, 0, trim.getWidth(), trim.getHeight() - 1);
        activity.findViewById(R.id.btnDone).performClick();
        assertEquals("Select Video..", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nativeBannerAdLoadsIntoItsContainer() {
        ViewGroup container = open(VIDEO).findViewById(R.id.native_banner_ad_container);
        View banner = container.getChildAt(0);
        // The banner's title text comes from the ad's advertiser name, so an empty title means the
        // ad was never bound.
        assertTrue(((ViewGroup) banner.findViewById(R.id.ad_choices_container)).getChildAt(0) instanceof AdChoicesView);
        assertFalse(((TextView) banner.findViewById(R.id.native_ad_title)).getText().toString().isEmpty());
    }

    @Test
    public void bannerShowsInProgressDialog() throws InterruptedException {
        ViewGroup banner = doneWithSticker("true").processDialog.findViewById(R.id.loutadMobView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof BannerAdView);
    }

    @Test
    public void trimBitmapCropsOnlyTransparentEdges() {
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        // A fully transparent bitmap comes back as the same object.
        assertSame(bitmap, BitmapUtils.trimBitmap(bitmap));
        bitmap.setPixel(3, 2, Color.RED);
        bitmap.setPixel(15, 7, Color.BLUE);
        Bitmap trimmed = BitmapUtils.trimBitmap(bitmap);
        assertEquals(13, trimmed.getWidth());
        assertEquals(6, trimmed.getHeight());
        assertEquals(Color.RED, trimmed.getPixel(0, 0));
    }
}

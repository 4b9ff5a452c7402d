/*
 * Lets the user choose a time range of one video and place text stickers over it, then runs a
 * command built from that range, the video, a saved overlay image and an output path. onCreate
 * binds the views, reads the video path from the launching intent, hands the path to the Trim
 * timeline and reads the frame size. A native banner loads only when an ad id is set. Text is
 * typed in a full-screen dialog with either the system keyboard or a custom Hindi keyboard, drawn
 * to a bitmap, and added to stickerLayer as a StickerView. On confirm the sticker layer is
 * captured, scaled to the frame size and saved, and the command runs behind a progress dialog. On
 * success the output path is stored in AppUtils and the screen finishes with RESULT_OK.
 */
package prinelin.videopename.my_activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.u.securekeys.SecureEnvironment;

import java.util.ArrayList;
import java.util.Date;

import unnamed.AppUtils;
import unnamed.BackgroundColorPickerDialog;
import unnamed.BannerAdListener;
import unnamed.BannerAdRequest;
import unnamed.BannerAdSize;
import unnamed.BannerAdView;
import unnamed.BitmapUtils;
import unnamed.ColorPickerListener;
import unnamed.CommandResponseHandler;
import unnamed.CommandRunner;
import unnamed.CommandRunningException;
import unnamed.CompatActivity;
import unnamed.FontAdapter;
import unnamed.StickerView;
import unnamed.TextColorPickerDialog;

import prinelin.fact.Trim;
import prinelin.videopename.R;
import prinelin.videopename.customKey.CustomKeyboardView;
import prinelin.videopename.fab.FloatingActionButton;
import prinelin.videopename.fab.FloatingActionMenu;
import prinelin.videopename.pd.CircleProgressView;

/**
 * Serves as the click listener for the back, done and choose-another views, as the listener for
 * the native banner ad, and as the ColorPickerListener that both colour pickers report to, told
 * apart by dialog id.
 */
public class TrimmingActivity extends CompatActivity implements View.OnClickListener, NativeAdListener, ColorPickerListener {

    private ImageView keyboardToggleButton;

    private ImageView doneButton;

    /**
     * Holds every text sticker. Its drawing cache becomes the overlay image, and a touch that
     * reaches the layout itself ends editing of the active sticker.
     */
    FrameLayout stickerLayer;
    /**
     * Pixel size of a decoded frame, set by readVideoSize. createStickerBitmap scales the overlay
     * to exactly this width and height.
     */
    private int videoHeight;
    private int videoWidth;
    /**
     * The scaled overlay from the latest confirm, also handed to AppUtils.saveImage.
     */
    private Bitmap stickerBitmap;
    /**
     * Built in startTrimming from AppUtils root, folder and name values and passed to the command
     * as its second input path.
     */
    private String outputDir;
    CircleProgressView progressView;
    FloatingActionMenu textMenu;
    private FloatingActionButton fontButton;
    private FloatingActionButton colorButton;
    private FloatingActionButton bgColorButton;
    TextView textPreview;
    /**
     * The sticker currently in edit mode, or null before any sticker exists. selectSticker and
     * onEdit keep at most one sticker in edit at a time.
     */
    StickerView activeSticker;
    private Keyboard hindiKeyboard;
    private ImageView hindiKeyboardButton;
    private LinearLayout adBannerView;
    private RelativeLayout adChoicesContainer;
    private RelativeLayout adContainer;
    /**
     * Set by loadNativeAd and cleared in onDestroy. onAdLoaded ignores callbacks for any other ad
     * object.
     */
    private NativeBannerAd nativeAd;
    private AdChoicesView adChoicesView;
    /**
     * Keeps the banner layout from being added to adContainer more than once when load callbacks
     * repeat.
     */
    private boolean adAdded;

    ImageView backButton;
    TextView chooseAnotherText;
    TextView videoNameText;
    Dialog processDialog;
    /**
     * Full path of the output file, built in startTrimming. onFinish passes it to the media
     * scanner and to AppUtils.
     */
    String outputPath;
    TextView progressText;
    CustomKeyboardView keyboardView;
    private String videoPath;
    private ImageView confirmButton;
    /**
     * Timeline view; its left and right positions become startTime and endTime on confirm.
     */
    private Trim trimView;

    /**
     * Read from the timeline on each confirm and passed to the command as a decimal string.
     */
    private long startTime;

    private long endTime;

    /**
     * endTime minus startTime. It is sent to the command and is also the divisor for the
     * percentages in onProgress.
     */
    private long duration;
    InputMethodManager inputMethodManager;
    EditText textInput;
    private LinearLayout fontListLayout;
    Typeface currentTypeface;
    /**
     * Asset file names indexed by grid position in the font dialog. FontAdapter and the item click
     * handler both use this array, so the order the grid shows must match it.
     */
    String[] fontFiles = {
            "font1.ttf",
            "font2.ttf",
            "font3.ttf",
            "font4.ttf",
            "font5.ttf",
            "font6.ttf",
            "font7.ttf",
            "font8.ttf",
            "font9.ttf",
            "font10.ttf",
            "font11.ttf",
            "font12.ttf",
            "font13.ttf",
            "font14.ttf",
            "font15.ttf",
            "font16.ttf",
            "font17.ttf",
            "font18.ttf",
            "font19.ttf",
            "font20.ttf",
            "font21.ttf",
            "font22.ttf",
            "font23.ttf",
            "font24.ttf",
            "font25.ttf",
            "font26.ttf",
            "font27.ttf",
            "font28.ttf",
            "font30.ttf",
            "font31.ttf",
            "font32.ttf",
            "font33.ttf",
            "font34.ttf",
            "font35.ttf"
    };
    /**
     * Reset to white each time showTextDialog opens. Changed only by the picker with dialog id 0.
     */
    private int textColor = Color.WHITE;

    /**
     * Ids that hideStickerImages looks up in stickerLayer before capture.
     */
    private ArrayList<Integer> hiddenViewIds = new ArrayList<Integer>();
    /**
     * Stickers in the order they were added. onTop moves an entry to the end and onDeleteClick
     * removes it.
     */
    ArrayList<View> stickers = new ArrayList<>();

    /**
     * Background drawn behind the text of new stickers. Set by the picker with dialog id 2, and
     * unlike textColor it is kept from one text dialog to the next.
     */
    int backgroundColor = Color.TRANSPARENT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimming);

        getSupportActionBar().hide();
        // Order matters here: initViews binds videoNameText and trimView, readVideoPath writes the
        // name and sets videoPath, and both loadVideo and readVideoSize then read that path.
        initViews();
        readVideoPath();
        loadVideo();
        readVideoSize();


        // The banner loads only when AppUtils holds a non-null, non-empty native banner id.
        if (AppUtils.nativeBannerAdId != null && !AppUtils.nativeBannerAdId.equals("")) {
            loadNativeAd();
        }

    }

    /**
     * Inflates the banner layout without attaching it (attach set to false), so onAdLoaded can add
     * it once an ad arrives. This activity is registered as the ad listener.
     */
    public void loadNativeAd() {
        LayoutInflater inflater = LayoutInflater.from(this);
        adContainer = (RelativeLayout) findViewById(R.id.native_banner_ad_container);
        adBannerView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, adContainer, false);
        adChoicesContainer = (RelativeLayout) adBannerView.findViewById(R.id.ad_choices_container);
        nativeAd = new NativeBannerAd(this, AppUtils.nativeBannerAdId);
        nativeAd.setAdListener(this);
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.ALL);
    }

    /**
     * Load errors are ignored, so the container simply stays empty.
     */
    @Override
    public void onError(com.facebook.ads.Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        // Returns early for callbacks that belong to another ad, and for any callback after
        // onDestroy has set nativeAd to null.
        if (nativeAd == null || nativeAd != ad) {
            return;
        }

        if (!adAdded) {
            adAdded = true;
            adContainer.addView(adBannerView);
        }

        // Drops any earlier view registration before AppUtils fills the layout again on a repeated
        // load.
        nativeAd.unregisterView();

        // The AdChoices view is created only once and is kept at index 0 of its container.
        if (adChoicesView == null) {
            adChoicesView = new AdChoicesView(this, nativeAd, true);
            adChoicesContainer.addView(adChoicesView, 0);
        }

        AppUtils.inflateNativeBannerAd(nativeAd, adBannerView, this);

        // Returning false means the listener never consumes a touch, so normal touch handling
        // carries on.
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void onMediaDownloaded(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onDestroy() {
        // Releases the ad's view registration and drops the reference, so any later onAdLoaded
        // call returns early.
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd = null;
        }
        super.onDestroy();
    }

    /**
     * Takes the size from a decoded frame. When no frame can be read, the screen shows a toast and
     * closes, as loadVideo does, because the overlay is scaled to this size.
     */
    private void readVideoSize() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            retriever.setDataSource(videoPath);
            // With no time argument the retriever picks the frame itself. A null frame throws on
            // getHeight and lands in the catch like any other failure.
            Bitmap bitmap = retriever.getFrameAtTime();
            videoHeight = bitmap.getHeight();
            videoWidth = bitmap.getWidth();
        } catch (Exception e) {
            Toast.makeText(this, "Try another video..", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Release runs whether or not the read failed, and any exception it throws is ignored.
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Dialog id 2 sets backgroundColor; any other id sets textColor. The input shows the text
     * colour at once, and the preview is updated when the picker is dismissed.
     */
    @Override
    public void onColorSelected(int dialogId, int color) {
        if (dialogId == 2) {
            backgroundColor = color;
            return;
        }
        textColor = color;
        textInput.setTextColor(textColor);
    }

    /**
     * Runs for both pickers, so the preview takes the current text colour even after only the
     * background colour was changed.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
        textPreview.setTextColor(textColor);
    }

    /**
     * Feeds keys from the custom keyboard view into the given EditText. Delete and enter go
     * through an input connection to that field, and the two layout keys swap the keyboard's
     * layout.
     */
    public class KeyboardActionListener implements android.inputmethodservice.KeyboardView.OnKeyboardActionListener {

        private Activity activity;
        EditText editText;
        CustomKeyboardView keyboard;

        public KeyboardActionListener(Activity activity, EditText editText, CustomKeyboardView keyboard) {
            this.activity = activity;
            this.editText = editText;
            this.keyboard = keyboard;
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            // A new input connection is made for every key. The delete and enter cases write
            // through it.
            InputConnection ic = editText.onCreateInputConnection(new EditorInfo());
            switch (primaryCode) {

                case KeyEvent.KEYCODE_DEL:
                    // Removes one character before the cursor, then dispatches a DEL key-down with
                    // soft-keyboard flags through the activity.
                    ic.deleteSurroundingText(1, 0);
                    long eventTime = System.currentTimeMillis();
                    KeyEvent event = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, primaryCode, 0, 0, 0, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    activity.dispatchKeyEvent(event);
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

                    break;

                // Codes -106 and -107 switch between the two Hindi layout files. Any other code is
                // ignored here.
                case -106:
                    keyboard.setKeyboard(new Keyboard(activity, R.xml.kbd_hin2));
                    break;
                case -107:
                    keyboard.setKeyboard(new Keyboard(activity, R.xml.kbd_hin1));
                    break;

            }
        }

        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        /**
         * Inserts the text at the selection end. The cursor moves past the whole text.
         */
        @Override
        public void onText(CharSequence text) {
            int position = editText.getSelectionEnd();
            String first = editText.getText().toString().substring(0, position);
            String second = editText.getText().toString().substring(position);
            // For text "ab" with the cursor at 1 and input "x", the field becomes "axb" and the
            // cursor moves to 2.
            editText.setText(first + text + second);
            editText.setSelection(position + text.length());
        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeUp() {

        }
    }

    /**
     * Binds the activity views and routes the back, done and choose-another clicks to onClick.
     */
    public void initViews() {
        chooseAnotherText = (TextView) findViewById(R.id.choose_another);
        videoNameText = (TextView) findViewById(R.id.videoname);
        backButton = (ImageView) findViewById(R.id.back);
        confirmButton = (ImageView) findViewById(R.id.btnDone);
        stickerLayer = (FrameLayout) findViewById(R.id.fl_Sticker);
        // Runs for touches that reach the layout itself. It ends editing of the active sticker and
        // returns false, so the layout's own touch handling still runs.
        stickerLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearActiveSticker();
                return false;
            }
        });
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        chooseAnotherText.setOnClickListener(this);
        trimView = (Trim) findViewById(R.id.timeLine);
    }

    /**
     * activeSticker keeps its reference; only edit mode is turned off. onClick calls this before
     * capture so the layer is drawn without a sticker in edit mode.
     */
    void clearActiveSticker() {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
    }

    /**
     * Nothing happens when the layout has no timeline view. With no path in the intent, Uri.parse
     * of null throws, so this case also shows the toast and closes the screen.
     */
    private void loadVideo() {
        if (trimView != null) {
            try {
                trimView.setVideoURI(Uri.parse(videoPath));
                trimView.setVideoInformationVisibility(true);

            } catch (Exception e) {

                Toast.makeText(this, "Try another video..", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }


    /**
     * Only the part after the last slash is shown, so "/sdcard/a/clip.mp4" shows as "clip.mp4",
     * and a path with no slash is shown whole because lastIndexOf gives -1. Without the extra,
     * videoPath stays null.
     */
    public void readVideoPath() {
        if (getIntent().getStringExtra("videoPath") != null) {
            videoPath = getIntent().getStringExtra("videoPath");
            videoNameText.setText(videoPath.substring(videoPath.lastIndexOf("/") + 1));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btnDone:
                // Confirm needs at least one child in stickerLayer; otherwise it only shows a
                // toast.
                if (stickerLayer.getChildCount() == 0) {
                    Toast.makeText(this, "Add Song..", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (videoPath != null) {

                    // Editing is cleared and images are hidden before the capture, because the
                    // capture draws the layer exactly as it is shown at that moment.
                    clearActiveSticker();
                    hideStickerImages();
                    captureSticker();

                    // The range is read after the overlay has been saved. A zero difference stops
                    // here, before any command runs.
                    startTime = trimView.getLeftPos();
                    endTime = trimView.getRightPos();
                    duration = endTime - startTime;

                    if (trimView.getDiffrence() == 0) {
                        Toast.makeText(this, "Select Video..", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    startTrimming();

                } else {
                    Toast.makeText(this, "Select video..", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.choose_another:
                finish();
                break;
        }
    }

    /**
     * Keeps the scaled overlay in stickerBitmap and passes it to AppUtils.saveImage before
     * startTrimming builds the command.
     */
    private void captureSticker() {
        stickerBitmap = createStickerBitmap();
        AppUtils.saveImage(stickerBitmap, this);
    }

    /**
     * Captures stickerLayer as shown on screen. The drawing cache is enabled only for this read
     * and is turned off again afterwards.
     */
    private Bitmap createStickerBitmap() {
        stickerLayer.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(stickerLayer.getDrawingCache());
        // Bitmap.setConfig exists only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        stickerLayer.setDrawingCacheEnabled(false);

        // Scales the overlay to the video frame size, so it covers the video pixel for pixel. This
        // relies on readVideoSize having set both dimensions; the screen closes if that read failed.
        return Bitmap.createScaledBitmap(bitmap, videoWidth, videoHeight, false);
    }

    private void startTrimming() {
        // The file name is the current time to the second, with a 24-hour clock. Two runs within
        // the same second get the same output path.
        String outputFileName = DateFormat.format("kk_mm_ss_dd_MM_yyyy", new Date()).toString();
        // outputDir is the second input path of the command, made of the root path, the app name,
        // the image folder and the image name from AppUtils.
        outputDir = AppUtils.rootPath + "/" + getString(R.string.app_name) + "/" + AppUtils.imageFolder + "/" + AppUtils.imageName;
        // The output goes straight into the app folder as "video" followed by the time-based name
        // and ".mp4".
        outputPath = AppUtils.rootPath + "/" + getString(R.string.app_name) + "/video" + outputFileName + ".mp4";

        // The runner is obtained with this activity as its context; the handler below reports back
        // to this screen.
        CommandRunner ffmpeg = CommandRunner.getInstance(this);

        // Keyed SecureEnvironment entries supply the fixed arguments. The values built here are
        // the start time and the duration as decimal strings, the video path and outputDir, each
        // after the same "c" entry, and outputPath as the last element.
        String[] command = {
                SecureEnvironment.getString("b"), SecureEnvironment.getString("n"),
                "" + startTime,
                SecureEnvironment.getString("o"), "" + duration,
                SecureEnvironment.getString("c"), videoPath,
                SecureEnvironment.getString("c"), outputDir,
                SecureEnvironment.getString("p"),
                SecureEnvironment.getString("q"),
                SecureEnvironment.getString("f"),
                SecureEnvironment.getString("g"),
                SecureEnvironment.getString("h"),
                SecureEnvironment.getString("i"),
                SecureEnvironment.getString("j"),
                SecureEnvironment.getString("k"),
                SecureEnvironment.getString("l"),
                SecureEnvironment.getString("m"),
                outputPath
        };

        // If execute throws CommandRunningException it is caught with no action, so no dialog
        // opens and the screen stays as it is.
        try {
            ffmpeg.execute(command, new CommandResponseHandler() {
                // Set by onFailure, so that onFinish publishes no output for a failed command.
                private boolean failed;

                // Builds a non-cancelable dialog sized to the full display, so back presses and
                // outside touches can't close it while the command runs. progressText and
                // progressView are bound here for onProgress to use.
                @Override
                public void onStart() {

                    processDialog = new Dialog(TrimmingActivity.this);
                    processDialog.setContentView(R.layout.dialog_process);
                    processDialog.setCancelable(false);
                    processDialog.getWindow().setBackgroundDrawableResource(R.color.black_trans);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height = displayMetrics.heightPixels;
                    int width = displayMetrics.widthPixels;
                    processDialog.getWindow().setLayout(width, height);

                    progressText = (TextView) processDialog.findViewById(R.id.txtprogress);
                    progressView = (CircleProgressView) processDialog.findViewById(R.id.circleView);
                    // A maximum of 100 matches the percent values that onProgress computes.
                    progressView.setMaxValue(100);

                    // A banner ad goes into the dialog only when an ad unit id is set. Its
                    // container is shown when the ad loads and hidden when it fails.
                    if (AppUtils.bannerAdUnitId != null && !AppUtils.bannerAdUnitId.equals("")) {
                        // Create an ad.
                        BannerAdView adView = new BannerAdView(TrimmingActivity.this);
                        adView.setAdSize(BannerAdSize.STANDARD);
                        adView.setAdUnitId(AppUtils.bannerAdUnitId);
                        final RelativeLayout layout = (RelativeLayout) processDialog.findViewById(R.id.loutadMobView);
                        layout.addView(adView);
                        // Start loading the ad in the background.
                        BannerAdRequest adRequest = new BannerAdRequest.Builder().build();
                        adView.loadAd(adRequest);
                        // Set an AdListener.
                        adView.setAdListener(new BannerAdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                layout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                layout.setVisibility(View.GONE);
                            }
                        });
                    }

                    processDialog.show();
                }

                @Override
                public void onProgress(String message) {
                    // Progress is read from lines starting with "frame". After spaces are removed
                    // and the text is cut at "bitrate", the first part ends in the time
                    // "hh:mm:ss.xx", and its hours, minutes and seconds give the count. For example,
                    // a first part ending in "00:00:07.50" yields 7, and with a duration of 14 that
                    // shows 50%.
                    if (message.startsWith("frame")) {
                        message = message.replace(" ", "");
                        String[] splittedString = message.split("bitrate");
                        String first = splittedString[0];
                        // With first ending in "00:00:07.50", length minus 5 lands on "07". The
                        // minutes and hours sit 3 and 6 characters earlier, and the two digits
                        // after the dot are dropped.
                        int posStart = first.length() - 5;
                        int posEnd = posStart + 2;
                        String substring = first.substring(posStart, posEnd);
                        int seconds = Integer.parseInt(first.substring(posStart - 6, posEnd - 6)) * 3600
                                + Integer.parseInt(first.substring(posStart - 3, posEnd - 3)) * 60 + Integer.parseInt(substring);
                        // Whole-number division, so values below 1% are never shown.
                        // Integer.parseInt throws on any non-digit in the time fields.
                        if (((seconds * 100) / duration) != 0) {
                            progressText.setText("" + ((seconds * 100) / duration) + "%");
                            // The bar gets the same ratio as a float, so it can show fractions
                            // that the whole-number text drops.
                            progressView.setValue((float) (seconds * 100) / duration);
                        }
                    }
                }

                // The failure message itself is discarded; only the flag is kept for onFinish.
                @Override
                public void onFailure(String message) {
                    failed = true;
                }

                // Nothing is done here; publishing the result waits for onFinish.
                @Override
                public void onSuccess(String message) {

                }

                // After a failure, the dialog closes, a toast shows and the user stays on this
                // screen to try again. Otherwise the media scanner is asked to index outputPath,
                // the path is stored in AppUtils and RESULT_OK goes back to the caller before the
                // screen closes.
                @Override
                public void onFinish() {
                    if (failed) {
                        processDialog.dismiss();
                        Toast.makeText(TrimmingActivity.this, "Trim failed..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MediaScannerConnection.scanFile(TrimmingActivity.this, new String[]{outputPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                    processDialog.dismiss();
                    AppUtils.outputVideoPath = outputPath;
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } catch (CommandRunningException e) {

        }
    }

    @Override
    public void onBackPressed() {
        // The leave animation is applied after the superclass has handled the back press.
        super.onBackPressed();
        overridePendingTransition(R.anim.leave_transition, 0);
    }

    /**
     * Builds a new full-screen text editor on each call. textInput, textPreview and keyboardView
     * are replaced each time, so onColorSelected and the other handlers work on the latest dialog.
     */
    protected void showTextDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.text_layout);
        // Each new text starts white, while backgroundColor keeps the last choice.
        textColor = Color.WHITE;

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        // Forces the system keyboard open as the dialog appears.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        textPreview = new TextView(this);

        textInput = (EditText) dialog.findViewById(R.id.edittext);

        //to activate cursor in EditText
        textInput.requestFocus();

        // The custom Hindi keyboard starts hidden on layout kbd_hin1, and its listener writes
        // straight into textInput.
        keyboardView = (CustomKeyboardView) dialog.findViewById(R.id.keyboardView);
        keyboardView.setPreviewEnabled(false);
        hindiKeyboard = new Keyboard(this, R.xml.kbd_hin1);

        keyboardView.setVisibility(View.GONE);
        keyboardView.setKeyboard(hindiKeyboard);
        keyboardView.setOnKeyboardActionListener(new KeyboardActionListener(this, textInput, keyboardView));


        //setup touch listeners
        textInput.setOnTouchListener(new View.OnTouchListener() {

            // Consumes the touch, so the default cursor placement never runs and the selection is
            // set here instead. An offset of 0 leaves the selection unchanged. The width of the
            // touched line decides whether the touch counts as past the end of the text.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        EditText editText = (EditText) v;
                        Layout layout = editText.getLayout();
                        float x = event.getX() + textInput.getScrollX();
                        int line = layout.getLineForVertical((int) (event.getY() + textInput.getScrollY()));
                        // With offset 5 and the touch inside the line, the cursor goes to 4. Past
                        // the line's right edge it goes to 5.
                        int offset = layout.getOffsetForHorizontal(line, x);
                        if (offset > 0)
                            if (x > layout.getLineMax(line))
                                textInput.setSelection(offset);     // touch was at end of text
                            else
                                textInput.setSelection(offset - 1);
                        textInput.setCursorVisible(true);
                        break;

                } // switch

                return true;
            }
        });


        textMenu = (FloatingActionMenu) dialog.findViewById(R.id.text_menu);
        bgColorButton = (FloatingActionButton) dialog.findViewById(R.id.fabBgColor);
        colorButton = (FloatingActionButton) dialog.findViewById(R.id.fabColor);
        fontButton = (FloatingActionButton) dialog.findViewById(R.id.fabFont);

        // Hides the system keyboard and opens the background picker with dialog id 2, which
        // onColorSelected routes to backgroundColor. The current background is given as the
        // starting colour.
        bgColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                BackgroundColorPickerDialog.newBuilder().setDialogType(1).setAllowPresets(false).setDialogId(2).setShowAlphaSlider(true).setColor(backgroundColor).show(TrimmingActivity.this);

                textMenu.close(true);
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                // Dialog id 0 routes the result to textColor in onColorSelected, which also
                // recolours the input at once.
                TextColorPickerDialog.newBuilder().setDialogType(1).setAllowPresets(false).setDialogId(0).setShowAlphaSlider(true).setColor(textColor).show(TrimmingActivity.this);
                textMenu.close(true);
            }
        });
        // Opens a full-screen grid of fontFiles. Tapping entry i loads that asset as a Typeface
        // and applies it to the input and the preview.
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                textMenu.close(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);


                final Dialog fontDialog = new Dialog(TrimmingActivity.this);
                fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                fontDialog.setContentView(R.layout.select_font);

                GridView fontGridView = (GridView) fontDialog.findViewById(R.id.fontGrid);
                fontGridView.setAdapter(new FontAdapter(TrimmingActivity.this, fontFiles));

                fontGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        currentTypeface = Typeface.createFromAsset(getAssets(), fontFiles[i]);
                        textInput.setTypeface(currentTypeface);
                        textPreview.setTypeface(currentTypeface);
                        fontDialog.dismiss();

                    }
                });
                fontDialog.show();
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = fontDialog.getWindow();
                lp.copyFrom(window.getAttributes());
                //This makes the dialog take up the full width
                lp.width = WindowManager.LayoutParams.FILL_PARENT;
                lp.height = WindowManager.LayoutParams.FILL_PARENT;
                window.setAttributes(lp);
            }

        });
        // The font list layout and the custom keyboard start hidden. The two buttons below switch
        // between the custom keyboard and the system one.
        fontListLayout = (LinearLayout) dialog.findViewById(R.id.lyfontlist);
        fontListLayout.setVisibility(View.GONE);
        keyboardToggleButton = (ImageView) dialog.findViewById(R.id.iv_keyboard);
        hindiKeyboardButton = (ImageView) dialog.findViewById(R.id.hindi_keyboard);
        keyboardView.setVisibility(View.GONE);
        // Hides the system keyboard and shows the custom Hindi keyboard in its place.
        hindiKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                fontListLayout.setVisibility(View.GONE);
                keyboardView.setVisibility(View.VISIBLE);
            }
        });

        // Shows the system keyboard and hides the custom one.
        keyboardToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, InputMethodManager.SHOW_FORCED);
                fontListLayout.setVisibility(View.GONE);
                keyboardView.setVisibility(View.GONE);
            }
        });

        doneButton = (ImageView) dialog.findViewById(R.id.iv_done);
        final TextView enterdText = (TextView) dialog.findViewById(R.id.txtEnteredText);
        // An empty input only shows a toast and keeps the dialog open. Otherwise the text, font,
        // colours and gravity are copied onto txtEnteredText, drawn to a bitmap, trimmed by
        // BitmapUtils and stored in BitmapUtils.textBitmap, which becomes the new sticker's image.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textInput.getText().toString().matches("")) {
                    Toast.makeText(TrimmingActivity.this, "Please enter text First", Toast.LENGTH_SHORT).show();
                } else {

                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    keyboardView.setVisibility(View.GONE);
                    String enteredText = textInput.getText().toString();

                    if (!enteredText.isEmpty()) {
                        enterdText.setText(enteredText);
                        enterdText.setTypeface(textInput.getTypeface());
                        enterdText.setTextColor(textInput.getTextColors());
                        enterdText.setBackgroundColor(backgroundColor);
                        enterdText.setGravity(textInput.getGravity());
                        ImageView imageText = new ImageView(TrimmingActivity.this);
                        // createViewBitmap uses the current size of txtEnteredText, so that view
                        // must already be laid out with a non-zero size.
                        imageText.setImageBitmap(createViewBitmap(enterdText));
                        BitmapUtils.textBitmap = BitmapUtils.getImageBitmap(imageText);
                        BitmapUtils.textBitmap = BitmapUtils.trimBitmap(BitmapUtils.textBitmap);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
                    } else {
                        Toast.makeText(TrimmingActivity.this, "text empty", Toast.LENGTH_SHORT).show();
                    }
                    // Each sticker fills stickerLayer, is added to stickers, and becomes the only
                    // sticker in edit mode.
                    final StickerView sticker = new StickerView(TrimmingActivity.this);
                    sticker.setBitmap(BitmapUtils.textBitmap);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER);
                    stickerLayer.addView(sticker, params);
                    stickers.add(sticker);
                    selectSticker(sticker);

                    sticker.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {
                            // Delete removes the sticker from both the list and the layer, so
                            // later captures no longer include it.
                            stickers.remove(sticker);
                            stickerLayer.removeView(sticker);
                        }

                        @Override
                        public void onEdit(StickerView sticker) {
                            // Moves edit mode from the current sticker to the one that was tapped.
                            activeSticker.setInEdit(false);
                            activeSticker = sticker;
                            activeSticker.setInEdit(true);
                        }

                        @Override
                        public void onTop(StickerView sticker) {
                            // With stickers [a, b, c], onTop(a) gives [b, c, a]. For c, already
                            // last, it returns early. Only the list order changes here.
                            int position = stickers.indexOf(sticker);
                            if (position == stickers.size() - 1) {
                                return;
                            }
                            stickers.add(stickers.remove(position));
                        }
                    });
                    // The dialog closes only after the sticker has been added.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        // The size is set after show, copying the current window attributes so only width and
        // height change; FILL_PARENT has the same value as MATCH_PARENT.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Takes the previous sticker out of edit mode first, so at most one sticker is in edit at a
     * time.
     */
    final void selectSticker(StickerView sticker) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = sticker;
        sticker.setInEdit(true);
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap. A zero width or
     * height makes createBitmap throw.
     */
    final Bitmap createViewBitmap(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }


    /**
     * Its public signature with a single View argument fits an android:onClick handler in a
     * layout. It only opens the text dialog.
     */
    public void clikcText(View view) {
        showTextDialog();
    }

    /**
     * Looks up each stored id in stickerLayer and hides only the ImageView matches. An id that
     * isn't found gives null, which fails the instanceof check and is skipped.
     */
    private void hideStickerImages() {
        for (int i = 0; i < hiddenViewIds.size(); i++) {
            View view = stickerLayer.findViewById(hiddenViewIds.get(i));
            if (view instanceof ImageView) {
                view.setVisibility(View.GONE);
            }
        }
    }

}

/*
 * A video player with a trim bar along its bottom edge, plus a text line at the top that is hidden
 * until it is asked for. setVideoURI reads the clip length, sets the range to cover all of it and
 * starts playback. Touches on the bar move one of two handles, leftPos and rightPos, which are
 * kept within 0 <= leftPos <= rightPos <= duration. Each change goes through update(), which
 * rewrites the text and asks for a redraw, and onDraw then paints the bar from those fields
 * through xOf.
 */
package prinelin.fact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import prinelin.videopename.R;

/**
 * The trim timeline: the video above a bar on which the user drags a start and an end handle, in
 * whole seconds.
 */
public class Trim extends FrameLayout {

    /**
     * Height in pixels of the strip along the bottom where the bar is drawn and touches are taken.
     */
    private final int barHeight = getResources().getDimensionPixelSize(R.dimen.trim_bar);
    private final VideoView videoView;
    private final TextView informationText;
    private final Paint paint = new Paint();

    /**
     * Clip length in whole seconds. It is 0 until a length has been read, or when the length
     * cannot be read.
     */
    private int duration;
    private int leftPos;
    private int rightPos;
    private boolean draggingLeft;

    public Trim(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default. Without this call the bar would never be painted.
        setWillNotDraw(false);
        videoView = new VideoView(context);
        LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The margin keeps the video out of the bottom strip, which onDraw paints as the bar.
        videoParams.bottomMargin = barHeight;
        addView(videoView, videoParams);
        informationText = new TextView(context);
        informationText.setTextColor(Color.WHITE);
        informationText.setVisibility(GONE);
        addView(informationText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * Shows the video and spans the range over its whole length. A length that cannot be read
     * gives a zero range.
     */
    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            // The length is read in milliseconds and truncated to seconds, so 12999 ms gives 12. A
            // missing key makes parseLong fail on null, and a bad source fails in setDataSource;
            // both are RuntimeExceptions and fall to the catch.
            duration = (int) (Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000);
        } catch (RuntimeException e) {
            duration = 0;
        }
        leftPos = 0;
        rightPos = duration;
        videoView.start();
        update();
    }

    public void setVideoInformationVisibility(boolean visible) {
        informationText.setVisibility(visible ? VISIBLE : GONE);
    }

    public int getLeftPos() {
        return leftPos;
    }

    public int getRightPos() {
        return rightPos;
    }

    public int getDiffrence() {
        return rightPos - leftPos;
    }

    private float xOf(int seconds) {
        // Maps seconds to a pixel column. With a 12 s clip on a 600 px view, 3 s maps to 150 px. A
        // zero duration maps everything to 0 instead of dividing by zero.
        return duration == 0 ? 0 : (float) seconds * getWidth() / duration;
    }

    private void update() {
        informationText.setText("Start " + leftPos + " s   End " + rightPos + " s   Length " + getDiffrence() + " s");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = getHeight() - barHeight;
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, top, getWidth(), getHeight(), paint);
        paint.setColor(0xFF26A69A);
        // The teal fill spans the chosen range; the dark gray drawn before it stays visible
        // outside the range.
        canvas.drawRect(xOf(leftPos), top, xOf(rightPos), getHeight(), paint);
        paint.setColor(Color.WHITE);
        // Each handle is an 8 px white strip on the inner side of its end of the range.
        canvas.drawRect(xOf(leftPos), top, xOf(leftPos) + 8, getHeight(), paint);
        canvas.drawRect(xOf(rightPos) - 8, top, xOf(rightPos), getHeight(), paint);
    }

    /**
     * A touch on the bar takes the nearer handle, which then follows the finger; the start never
     * passes the end.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no length or no laid-out width there is no scale, so the touch is not taken.
        if (duration == 0 || getWidth() == 0) {
            return false;
        }
        // The x position is rounded to the nearest second and clamped to the clip. With a 600 px
        // width and 12 s, x = 460 gives 9.2, which rounds to 9; x beyond the width clamps to 12.
        int seconds = Math.max(0, Math.min(duration, Math.round(event.getX() * duration / getWidth())));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Refusing the down outside the bar means Android sends no further events of that
            // gesture here, so the video area stays untouched.
            if (event.getY() < getHeight() - barHeight) {
                return false;
            }
            // The nearer handle wins, and ties go to the end handle unless the touch lies before
            // the start. With both handles at 9 s, a touch at 11 s moves the end and a touch at 3
            // s moves the start.
            draggingLeft = Math.abs(seconds - leftPos) < Math.abs(seconds - rightPos) || seconds < leftPos;
        }
        if (draggingLeft) {
            // Move and up events reuse the handle chosen on down. The clamp stops the start at the
            // end rather than letting the two swap.
            leftPos = Math.min(seconds, rightPos);
        } else {
            rightPos = Math.max(seconds, leftPos);
        }
        update();
        return true;
    }
}

/*
 * A view that draws a full dark gray ring with a teal arc over it. Each setter stores its value
 * and calls invalidate, and onDraw recomputes the ring's geometry from the current width and
 * height every time.
 */
package prinelin.videopename.pd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top in proportion to value over maxValue.
 */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float maxValue = 100;
    private float value;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the width. The oval is inset by one stroke on every side, so on
        // a 200 px view the stroke is 20 and the oval runs from 20 to 180.
        float stroke = getWidth() / 10f;
        paint.setStrokeWidth(stroke);
        ring.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(0xFF26A69A);
        // The sweep starts at -90 degrees, which is the top. Value is capped at maxValue, so the
        // arc never exceeds a full turn; value 25 of 100 sweeps 90 degrees.
        canvas.drawArc(ring, -90, 360 * Math.min(value, maxValue) / maxValue, false, paint);
    }
}

// Small working replacement of a sticker view library: it draws its bitmap, centred at first, and
// in edit mode a frame and a delete mark; a touch on the bitmap selects it and a drag moves it.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class StickerView extends View {

    public interface OperationListener {

        void onDeleteClick();

        void onEdit(StickerView sticker);

        void onTop(StickerView sticker);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float markRadius = 12 * getResources().getDisplayMetrics().density;
    private Bitmap bitmap;
    private boolean inEdit;
    private OperationListener listener;
    private float left = Float.NaN;
    private float top;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    private RectF bounds() {
        if (Float.isNaN(left)) {
            left = (getWidth() - bitmap.getWidth()) / 2f;
            top = (getHeight() - bitmap.getHeight()) / 2f;
        }
        return new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF bounds = bounds();
        canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
        if (inEdit) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawRect(bounds, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(bounds.left, bounds.top, markRadius, paint);
        }
    }

    /**
     * A touch off the bitmap (and off the delete mark in edit mode) is not consumed, so it reaches
     * the views below.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RectF bounds = bounds();
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (inEdit && Math.hypot(x - bounds.left, y - bounds.top) <= markRadius) {
                    listener.onDeleteClick();
                    return true;
                }
                if (!bounds.contains(x, y)) {
                    return false;
                }
                listener.onEdit(this);
                listener.onTop(this);
                break;
            case MotionEvent.ACTION_MOVE:
                left += x - lastX;
                top += y - lastY;
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}

// Stand-in for a colour picker library: one plain dialog of colour swatches, with an alpha slider
// when asked for. A pick calls the activity's onColorSelected and closes the dialog; closing calls
// its onDialogDismissed. newBuilder() gives the dialog itself, which the setters configure.
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class BackgroundColorPickerDialog {

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    private int dialogId;
    private int color;
    private boolean showAlphaSlider;

    public static BackgroundColorPickerDialog newBuilder() {
        return new BackgroundColorPickerDialog();
    }

    /** One plain picker serves every type. */
    public BackgroundColorPickerDialog setDialogType(int dialogType) {
        return this;
    }

    /** The picker has no presets page. */
    public BackgroundColorPickerDialog setAllowPresets(boolean allowPresets) {
        return this;
    }

    public BackgroundColorPickerDialog setDialogId(int dialogId) {
        this.dialogId = dialogId;
        return this;
    }

    public BackgroundColorPickerDialog setShowAlphaSlider(boolean showAlphaSlider) {
        this.showAlphaSlider = showAlphaSlider;
        return this;
    }

    public BackgroundColorPickerDialog setColor(int color) {
        this.color = color;
        return this;
    }

    public void show(Activity activity) {
        final ColorPickerListener listener = (ColorPickerListener) activity;
        final Dialog dialog = new Dialog(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        LinearLayout swatches = new LinearLayout(activity);
        content.addView(swatches);
        final SeekBar alphaSlider = new SeekBar(activity);
        alphaSlider.setMax(255);
        alphaSlider.setProgress(color == Color.TRANSPARENT ? 255 : Color.alpha(color));
        if (showAlphaSlider) {
            content.addView(alphaSlider);
        }
        int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
        for (final int swatchColor : COLORS) {
            View swatch = new View(activity);
            swatch.setBackgroundColor(swatchColor);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorSelected(dialogId, (alphaSlider.getProgress() << 24) | (swatchColor & 0xFFFFFF));
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
            params.setMargins(4, 4, 4, 4);
            swatches.addView(swatch, params);
        }
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDialogDismissed(dialogId);
            }
        });
        dialog.show();
    }
}

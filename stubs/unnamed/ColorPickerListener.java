// Stand-in for a colour picker library: the callbacks of its dialog.
package unnamed;

public interface ColorPickerListener {

    void onColorSelected(int dialogId, int color);

    void onDialogDismissed(int dialogId);
}

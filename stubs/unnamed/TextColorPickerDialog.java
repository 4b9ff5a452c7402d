// Stand-in for a colour picker library: the same plain dialog as BackgroundColorPickerDialog.
package unnamed;

public class TextColorPickerDialog extends BackgroundColorPickerDialog {
}

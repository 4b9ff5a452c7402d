/*
 * Adds nothing to KeyboardView; it has only the constructor that layout inflation calls.
 */
package prinelin.videopename.customKey;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The keyboard view of the text dialog, inflated from its layout.
 */
public class CustomKeyboardView extends KeyboardView {

    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

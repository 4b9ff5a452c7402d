/*
 * Adds nothing to Button; it has only the constructor that layout inflation calls.
 */
package prinelin.videopename.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A child button of a FloatingActionMenu: a plain clickable button that shows its word.
 */
public class FloatingActionButton extends Button {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * A vertical menu whose button is appended after the children inflated from layout, so it sits
 * last and is never hidden. The opened flag is set only inside setButtonsVisibility, so it always
 * matches the last visibility applied, and the click listener uses it to toggle.
 */
package prinelin.videopename.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A column of FloatingActionButtons under a button of its own that opens and closes them. It
 * starts closed.
 */
public class FloatingActionMenu extends LinearLayout {

    private final Button menuButton;
    private boolean opened;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        menuButton = new Button(context);
        menuButton.setText("Style");
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened) {
                    close(true);
                } else {
                    setButtonsVisibility(VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Adding the menu button here, after inflation, places it below the buttons from the
        // layout; hiding them next gives the closed start.
        addView(menuButton);
        setButtonsVisibility(GONE);
    }

    /**
     * Hides the child buttons; the menu's own button stays. They hide at once, animate or not.
     */
    public void close(boolean animate) {
        setButtonsVisibility(GONE);
    }

    private void setButtonsVisibility(int visibility) {
        // Any visibility other than VISIBLE counts as closed, so the next click reopens the menu.
        opened = visibility == VISIBLE;
        // Every child except the menu button is switched, including children added after
        // inflation.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != menuButton) {
                getChildAt(i).setVisibility(visibility);
            }
        }
    }
}

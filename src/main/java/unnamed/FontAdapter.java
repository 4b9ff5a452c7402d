/*
 * An adapter whose items are the given asset paths, in array order; the position doubles as the
 * item id. getView reuses any recycled cell and loads the font for each cell it binds.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One cell per font, in the order given, each showing a sample in that font from the assets.
 */
public class FontAdapter extends BaseAdapter {

    private final Context context;
    private final String[] fontFiles;

    public FontAdapter(Context context, String[] fontFiles) {
        this.context = context;
        this.fontFiles = fontFiles;
    }

    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return fontFiles[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast straight to TextView, which holds because this adapter only
        // creates TextViews.
        TextView sample = convertView == null ? new TextView(context) : (TextView) convertView;
        // The sample mixes Latin and Devanagari letters, so a cell shows how its font handles
        // both.
        sample.setText("Abc अक");
        sample.setTextSize(24);
        sample.setGravity(Gravity.CENTER);
        sample.setPadding(8, 24, 8, 24);
        // The font is loaded anew on every bind. Typeface.createFromAsset throws a
        // RuntimeException when the asset cannot be made into a font.
        sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fontFiles[position]));
        return sample;
    }
}

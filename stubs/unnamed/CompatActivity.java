// Stand-in for the support library's compat activity: its action bar is the platform's.
package unnamed;

import android.app.ActionBar;
import android.app.Activity;

public class CompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}

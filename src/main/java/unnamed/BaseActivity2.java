package unnamed;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * The app's base activity: AppCompatActivity under the app's own name (the obfuscated code also
 * calls it "s"). BaseActivity and BaseFragmentActivity extend it too, so fragments may cast their
 * host to it.
 */
public class BaseActivity2 extends AppCompatActivity {

    /** Uses the toolbar as this screen's action bar. */
    public void setSupportToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }
}

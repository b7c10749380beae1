/*
 * Installs MultiDex support for the application as soon as its base context is attached.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class AppApplication extends Application {
    @Override
    public void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}

package unnamed;

import android.app.Application;
import android.content.Context;

public class AppApplication extends Application {
    @Override
    public void attachBaseContext(final Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the base context is already set.
        be.d(this);
    }
}

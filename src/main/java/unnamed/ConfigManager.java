package unnamed;

import android.content.Context;

/**
 * The name most screens create the app's image loader under; all loading is ImageLoader's.
 */
public class ConfigManager extends ImageLoader {
    public ConfigManager(Context context) {
        super(context);
    }
}

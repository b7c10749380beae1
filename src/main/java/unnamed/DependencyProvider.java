/*
 * Fetches the ServiceRegistry entry for a context and casts it to ServiceProvider.
 */
package unnamed;

import android.content.Context;

public final class DependencyProvider {
    public static ServiceProvider getProvider(Context context) {
        return (ServiceProvider) ServiceRegistry.get(context);
    }
}

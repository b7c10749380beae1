/*
 * Static helpers that report app and device facts: the installed version code from the
 * PackageManager, the OS release string, the application package name and a fixed platform label.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppInfoUtils {
  
    /**
     * Returns 0 when context is null. A NameNotFoundException for the app's own package is
     * rethrown as an unchecked RuntimeException, so callers never see the checked exception.
     */
    public static Integer getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            if (context != null) {
                PackageInfo packageInfo =
                        context
                                .getPackageManager()
                                .getPackageInfo(context.getPackageName(), 0);
                versionCode = packageInfo.versionCode;
            }
            String message = "AppVersionCode: " + versionCode;
            
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
        
        return versionCode;
    }
    
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    
    /**
     * A null context gives null. Otherwise the name is read through the application context, not
     * the given one.
     */
    public static String getPackageName(Context context) {
        String packageName = null;
        if (context != null) {
            packageName = context.getApplicationContext().getPackageName();
        }
        return packageName;
    }
    
    public static String getPlatform() {
        return "Android";
    }
}

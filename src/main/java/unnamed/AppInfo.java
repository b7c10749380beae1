package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Facts about the installed app and the device, as shown on the splash screen and appended to
 * feedback mails.
 */
public class AppInfo {
    public final Context context;

    public AppInfo(Context context) {
        this.context = context;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /** The manifest's versionName, or "" when the package can't be read. */
    public String getVersionName() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The Android API level, e.g. "29". */
    public String getPlatform() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** The Android release, e.g. "10". */
    public String getOs() {
        return Build.VERSION.RELEASE;
    }
}

package unnamed;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class MediaButtonReceiver extends BroadcastReceiver {
    /**
     * Returns the only receiver in this package that handles media button intents,
     * or null if there is none or more than one.
     */
    public static ComponentName findMediaButtonReceiver(Context context) {
        Intent queryIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // Limiting the query to this package keeps other apps' receivers out of the count.
        queryIntent.setPackage(context.getPackageName());
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryBroadcastReceivers(queryIntent, 0);
        if (resolveInfos.size() == 1) {
            ResolveInfo resolveInfo = resolveInfos.get(0);
            return new ComponentName(resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name);
        }
        resolveInfos.size();
        return null;
    }

    /**
     * Any broadcast delivered here is ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

/*
 * Implements Downloader2 as a connectivity watcher. onStart registers a receiver for
 * CONNECTIVITY_ACTION. Each broadcast makes notifyListener read the active network, filter it by
 * connectionType, and report its type, whether it is connected and whether it is fast; onStop
 * unregisters. The registered flag makes repeated start and stop calls harmless. Only the
 * application context is kept, so the watcher never holds an activity.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Watches connectivity broadcasts while started and tells its listener about every change (and
 * the state at start). connectionType limits the reports to one network type and the loss of
 * every network; -1 reports all.
 */
public class NetworkDownloader implements Downloader2 {

    private final Context context;
    private final DownloadListener listener;
    private final int connectionType;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyListener();
        }
    };

    public NetworkDownloader(Context context, DownloadListener listener, int connectionType) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.connectionType = connectionType;
    }

    @Override
    public void onStart() {
        if (registered) {
            return;
        }
        try {
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        } catch (SecurityException e) {
            // If registration fails, registered stays false, so onStop won't try to unregister.
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        if (!registered) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Cleared even when unregister threw, so a later onStart can register again.
        registered = false;
    }

    private void notifyListener() {
        if (listener == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        int type = info != null ? info.getType() : -1;
        // With connectionType set to TYPE_WIFI (1), a change on mobile (0) is dropped. Losing
        // every network (info null, type -1) is still reported.
        if (connectionType != -1 && info != null && type != connectionType) {
            return;
        }
        boolean connected = info != null && info.isConnected();
        // Fast is only worked out when connected, so a lost network always reports fast as false.
        listener.onConnectivityChanged(type, connected, connected && isFast(info));
    }

    private static boolean isFast(NetworkInfo info) {
        // Any type other than mobile, such as Wi-Fi, counts as fast; among mobile subtypes, only
        // the five listed 2G-era ones are slow.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }
}

/*
 * Runs every download and cleanup on one shared background thread, so the jobs run one at a time
 * in the order they were queued. A cacheAd job downloads the ad's banner and logo into the files
 * that AdsStorage names after the ad id, then records which of the two downloads succeeded. A
 * clearAds job deletes every file in the cache folder whose name does not belong to a stored ad.
 * fetch first writes to a ".temp" file and renames it only after the copy completes, so an
 * interrupted download never takes the target's name.
 */
package unnamed;

import android.content.Context;

import com.ui.obLogger.ObLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Downloads the banner (feature graphic) and logo of in-house ads into the ads cache folder, so
 * the slider can show them, and removes cached files of ads no longer stored.
 */
public class AdsCacheManager {
    private static final String TAG = "AdsCacheManager";
    /**
     * A single static executor shared by all instances; its thread is a daemon, so it does not
     * keep the JVM alive.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AdsCacheManager");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final AdsStorage adsStorage;

    public AdsCacheManager(Context context) {
        this.adsStorage = new AdsStorage(context);
    }

    public void cacheAd(final AppModel ad) {
        // Without an id, neither the file names nor the markCached lookup can be formed.
        if (ad == null || ad.getAdsId() == null) return;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = adsStorage.getCacheDir();
                // The folder must exist before the fetches, because FileOutputStream fails if the
                // parent directory is missing.
                if (!dir.exists()) dir.mkdirs();
                boolean banner = fetch(ad.getFgCompressedImg(), adsStorage.getBannerFile(ad));
                boolean logo = fetch(ad.getAppLogoThumbnailImg(), adsStorage.getLogoFile(ad));
                // Both flags are written even when false, so a failed download clears an earlier
                // cached flag. markCached ignores ads that are no longer stored.
                adsStorage.markCached(ad.getAdsId(), banner, logo);
            }
        });
    }

    /**
     * Deletes the cached images that belong to no stored ad.
     */
    public void clearAds() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The keep set holds file names only, since all cached files sit in the one
                // folder. Leftover ".temp" files are never in it, so they are deleted too.
                Set<String> keep = new HashSet<>();
                for (AppModel ad : adsStorage.getAllAds()) {
                    keep.add(adsStorage.getBannerFile(ad).getName());
                    keep.add(adsStorage.getLogoFile(ad).getName());
                }
                File[] files = adsStorage.getCacheDir().listFiles();
                // listFiles gives null when the folder is missing or cannot be read.
                if (files == null) return;
                for (File file : files) {
                    if (!keep.contains(file.getName())) file.delete();
                }
            }
        });
    }

    private static boolean fetch(String url, File target) {
        if (url == null || url.length() == 0) return false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // An error status of 400 or above counts as a failure, and no file is written.
            if (connection.getResponseCode() >= 400) return false;
            File temp = new File(target.getPath() + ".temp");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            } finally {
                out.close();
                in.close();
            }
            // A failed rename is reported as not cached.
            return temp.renameTo(target);
        } catch (IOException e) {
            // Logged and reported as not cached; a partial ".temp" file stays until clearAds
            // removes it.
            ObLogger.error(TAG, "cache " + url + " failed: " + e);
            return false;
        } finally {
            // Runs on every path, including the early returns above.
            if (connection != null) connection.disconnect();
        }
    }
}

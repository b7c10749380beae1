package com.video.editor.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.ui.activity.VideoToolActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.AudioScanHelper;

/** What the tests share: real media made by ffmpeg, told to Robolectric's media shadows, and waiting. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs a command (ffmpeg, ffprobe) and returns its standard output; fails the test when it fails. */
    public static String run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(false).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) {
                    out.append(line).append('\n');
                }
            }
            if (p.waitFor() != 0) {
                throw new AssertionError("failed: " + Arrays.toString(cmd));
            }
            return out.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A small real mp4 (picture and sound) of the given length, told to the media shadows. */
    public static File makeVideo(File dir, String name, int seconds) {
        dir.mkdirs();
        File f = new File(dir, name);
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-shortest",
                "-c:v", "mpeg4", "-c:a", "aac", f.getAbsolutePath());
        registerMedia(f);
        return f;
    }

    /** A small real mp3 (a tone) of the given length, told to the media shadows. */
    public static File makeAudio(File dir, String name, double seconds, int frequency) {
        dir.mkdirs();
        File f = new File(dir, name);
        run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=" + frequency + ":duration=" + seconds,
                "-ac", "2", "-ar", "44100", f.getAbsolutePath());
        registerMedia(f);
        return f;
    }

    /** Duration of a real file in ms, as ffprobe reads it. */
    public static long probeDurationMs(File f) {
        String s = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "default=nw=1:nk=1",
                f.getAbsolutePath()).trim();
        return Math.round(Double.parseDouble(s) * 1000);
    }

    /** Tells MediaMetadataRetriever and MediaPlayer (Robolectric's stand-ins) what a real file holds. */
    public static void registerMedia(File f) {
        long ms = probeDurationMs(f);
        String streams = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
                "-of", "csv=p=0", f.getAbsolutePath());
        String bitrate = run("ffprobe", "-v", "error", "-show_entries", "format=bit_rate", "-of", "default=nw=1:nk=1",
                f.getAbsolutePath()).trim();
        boolean hasAudio = streams.contains("audio");
        boolean hasVideo = streams.contains("video");
        List<DataSource> sources = new ArrayList<>();
        sources.add(DataSource.toDataSource(f.getAbsolutePath()));
        sources.add(DataSource.toDataSource("file://" + f.getAbsolutePath()));
        Application app = RuntimeEnvironment.getApplication();
        sources.add(DataSource.toDataSource(app, Uri.fromFile(f)));
        sources.add(DataSource.toDataSource(app, Uri.parse(f.getAbsolutePath())));
        for (DataSource ds : sources) {
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_BITRATE, bitrate);
            if (hasAudio) {
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            }
            if (hasVideo) {
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                for (String line : streams.split("\n")) {
                    String[] p = line.trim().split(",");
                    if (p.length == 3 && p[0].equals("video")) {
                        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, p[1]);
                        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, p[2]);
                    }
                }
            }
            ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo((int) ms, 0));
        }
    }

    /** Grants what the app asks for at run time (storage, microphone), as a user would. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** Runs the main looper (and waits for other threads: ffmpeg, network) until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /**
     * What Android does when the app's process starts: install the manifest's content providers (the app's
     * database provider, whose onCreate sets the static URIs the share screen and the lists use, and the
     * FileProvider); Robolectric installs them only on first use of their authority. The process-wide statics
     * Robolectric keeps from the previous test are dropped first: the database helper (it would keep the
     * previous test's database) and FileProvider's roots (the previous test's storage folders).
     */
    @SuppressWarnings("unchecked")
    public static void startProcess() {
        try {
            Context app = RuntimeEnvironment.getApplication();
            Field helper = AudioScanHelper.class.getDeclaredField("instance");
            helper.setAccessible(true);
            helper.set(null, null);
            AudioScanHelper.init(app);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            for (ProviderInfo provider : info.providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Home card → the video picker (5333) answered with the clip; returns the home screen, which goes on to the
     * tool by itself. The metadata of the picker's copy and the home screen's copy is told ahead (Robolectric's
     * retriever): the picker reads the duration on its own thread, right after copying.
     */
    public static VideoToolActivity pickFromHome(int cardId, File clip) throws Exception {
        File[] copies = {new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked_videos/" + clip.getName()),
                new File(Environment.getExternalStorageDirectory(), "audiovideotool/" + clip.getName())};
        for (File copy : copies) {
            copy.getParentFile().mkdirs();
            Files.copy(clip.toPath(), copy.toPath());
            registerMedia(copy);
            assertTrue(copy.delete());
        }
        VideoToolActivity home = Robolectric.buildActivity(VideoToolActivity.class).setup().get();
        home.findViewById(cardId).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull("the card opens the video picker", pick);
        assertEquals(5333, pick.requestCode);
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        return home;
    }
}

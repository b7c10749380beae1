/*
 * Robolectric tests of tool outputs from the share screen to the output folders. openShare starts
 * ShareImgActivity with the extras a tool sends, and showing that screen records the file in
 * AudioVideoContentProvider. homeOutputButton then follows Home and an output button to
 * ConvertedAudioActivity or ConvertedVideoActivity. rowTitles lays out a tab's RecyclerView so its
 * rows exist to be read. rowsWithPath checks the provider directly. The order matters: files are
 * written by TestSupport first, then recorded, then listed, deleted, shared or edited. Each test
 * grants permissions and starts the process afresh in setUp.
 */
package com.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.core.database.providers.AudioVideoContentProvider;
import com.video.editor.converter.R;
import com.video.editor.converter.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ConvertedAudioFragment;
import unnamed.ConvertedVideoFragment;
import unnamed.MediaUtils;
import unnamed.SlideShowUtility;

/**
 * Outputs: what a tool hands to the share screen is recorded there, listed under its
 * tool's tab in the home screen's audio/video output folders, deletable, shareable and viewable.
 */
@RunWith(RobolectricTestRunner.class)
public class OutputsTest {

    /**
     * Permissions let the screens read and write the output folders; startProcess starts the app
     * anew for each test.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.grantPermissions();
        TestSupport.startProcess();
    }

    /** The share screen as a tool opens it (the extras AudioConvertFragment/VideoToolsFragment send). */
    private static ShareImgActivity openShare(Intent toolIntent) {
        // setClass replaces any component, so the same extras a tool would send open the share
        // screen; idling runs the recording step.
        toolIntent.setClass(RuntimeEnvironment.getApplication(), ShareImgActivity.class);
        ShareImgActivity share = Robolectric.buildActivity(ShareImgActivity.class, toolIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return share;
    }

    /**
     * Extras as an audio tool sends them; audio_opt is the tool number, used below as 1
     * (converter, tab 2), 2 (mix, tab 0) and 3 (split, tab 3).
     */
    private static Intent audioResult(String path, int audioOpt) {
        return new Intent().putExtra("img_path", path).putExtra("orientation", 1)
                .putExtra("audio_opt", audioOpt).putExtra("is_from_video", 1);
    }

    /**
     * Extras as a video tool sends them; video_type uses VideoItem's numbers, such as 2 trim, 5
     * compress and 6 speed, which choose the tab.
     */
    private static Intent videoResult(String path, int videoType) {
        return new Intent().putExtra("img_path", path).putExtra("orientation", 1)
                .putExtra("video_duration", 2000L).putExtra("video_type", videoType).putExtra("is_from_video", 0);
    }

    /** Share screen → its Home menu → VideoToolActivity → the given output button → the started intent. */
    private static Intent homeOutputButton(ShareImgActivity share, int buttonId) {
        // Follows the real Home menu path instead of starting the output screen directly, so the
        // button's intent and its extras are covered too.
        shadowOf(share).clickMenuItem(R.id.menu_home);
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(VideoToolActivity.class.getName(), home.getComponent().getClassName());
        VideoToolActivity tools = Robolectric.buildActivity(VideoToolActivity.class, home).setup().get();
        // Half a second of clock lets the home screen's delayed start-up posts run before the
        // button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tools.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(tools).getNextStartedActivity();
        assertNotNull("the output button opens the output folder", next);
        return next;
    }

    /**
     * Selecting a tab and idling lets its fragment bind the list.
     */
    private static void showTab(View tabsHost, int position) {
        com.google.android.material.tabs.TabLayout tabs = tabsHost.findViewById(R.id.tabs);
        tabs.getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The titles a list shows, after laying it out. */
    private static List<String> rowTitles(RecyclerView list, int titleId) {
        // Robolectric does no layout by itself, so the list is measured and laid out at a fixed
        // 480 by 1600 size; only rows that fit become children, enough for the few rows these
        // tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        List<String> titles = new ArrayList<>();
        // Child order is adapter order from the top, so the list also checks sorting.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    /**
     * Reads the first row only; callers use it where one row is expected.
     */
    private static String rowText(RecyclerView list, int textId) {
        return ((TextView) list.getChildAt(0).findViewById(textId)).getText().toString();
    }

    /**
     * Counts the provider rows whose path column equals path; try-with-resources closes the
     * cursor.
     */
    private static int rowsWithPath(Uri table, String column, String path) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(table, null, column + " = ?", new String[]{path}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void convertedAudioIsListedInItsTabOpensInThePlayerAndDeletesWithItsRow() {
        // A two-second tone, as the "00:00:02" info line below confirms; the file exists before
        // the share screen records it.
        File out = TestSupport.makeAudio(new File(SlideShowUtility.getImageFolder()), "converted_tone.mp3", 2, 440);
        ShareImgActivity share = openShare(audioResult(out.getAbsolutePath(), 1));
        // Just opening the share screen recorded exactly one row for the file.
        assertEquals(1, rowsWithPath(AudioVideoContentProvider.AUDIO_CONTENT_URI, "key_audio_path", out.getAbsolutePath()));

        Intent folder = homeOutputButton(share, R.id.audio_output);
        assertEquals(ConvertedAudioActivity.class.getName(), folder.getComponent().getClassName());
        ConvertedAudioActivity outputs = Robolectric.buildActivity(ConvertedAudioActivity.class, folder).setup().get();
        showTab(outputs.getWindow().getDecorView(), 2);
        assertEquals("Audio Converter", outputs.tabTitles.get(2));
        ConvertedAudioFragment converter = (ConvertedAudioFragment) outputs.fragments.get(2);
        assertEquals(Arrays.asList("converted_tone.mp3"), rowTitles(converter.recyclerView, R.id.txtAudioTitle));
        // The info line is duration then size in brackets, with the size formatted by MediaUtils
        // from the real file length.
        assertEquals("00:00:02 (" + MediaUtils.formatFileSize(out.length()) + ")", rowText(converter.recyclerView, R.id.txtAudioInfo));
        // The file belongs to the converter only.
        ConvertedAudioFragment mix = (ConvertedAudioFragment) outputs.fragments.get(0);
        // The mix tab stays empty, so a row shows only under its own tool's tab.
        assertEquals(View.VISIBLE, mix.emptyView.getVisibility());

        converter.recyclerView.getChildAt(0).performClick();
        Intent play = shadowOf(outputs).getNextStartedActivity();
        assertEquals(FullScreenMusicActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(out.getAbsolutePath(), play.getStringExtra("img_path"));
        FullScreenMusicActivity music = Robolectric.buildActivity(FullScreenMusicActivity.class, play).setup().get();
        // Waits up to 60000 ms until the player is ready and reports over 1500 ms, which means it
        // has decoded the real two-second file.
        assertTrue("the player reads the file", TestSupport.idleUntil(
                () -> music.player.getPlaybackState() == Player.STATE_READY && music.player.getDuration() > 1500, 60000));

        // Deleting from the row removes the file, the provider row and the last list entry, so the
        // empty view shows.
        converter.recyclerView.getChildAt(0).findViewById(R.id.btnDeleteAudio).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(out.exists());
        assertEquals(0, rowsWithPath(AudioVideoContentProvider.AUDIO_CONTENT_URI, "key_audio_path", out.getAbsolutePath()));
        assertEquals(View.VISIBLE, converter.emptyView.getVisibility());
    }

    @Test
    public void shareScreenSendsTheOutputThroughTheFileProviderAndOpensItFullScreen() {
        // A one-second clip recorded as a compress output (type 5).
        File out = TestSupport.makeVideo(new File(SlideShowUtility.getVideoFolder()), "compressed.mp4", 1);
        ShareImgActivity share = openShare(videoResult(out.getAbsolutePath(), 5));
        share.findViewById(R.id.btnShare).performClick();

        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI under the app's FileProvider authority, not a file path, is what a
        // receiving app can open.
        assertEquals("content", stream.getScheme());
        assertEquals("com.video.editor.converter.provider", stream.getAuthority());
        // Querying that URI must give the file's display name and size, which confirms it maps to
        // the output file.
        try (Cursor c = share.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(out.getName(), c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
            assertEquals(out.length(), c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE)));
        }
        // No second intent started, so one file produces exactly one share.
        assertEquals("one file, one share", null, shadowOf(share).getNextStartedActivity());

        // Tapping the preview opens FullScreenActivity on the same path.
        share.findViewById(R.id.imageViewTest).performClick();
        Intent view = shadowOf(share).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(out.getAbsolutePath(), view.getStringExtra("img_path"));
    }

    /** Compressing the output again from the share screen: the result replaces the recorded row, no second row. */
    @Test
    public void compressAgainUpdatesTheRecordedRow() {
        File dir = new File(SlideShowUtility.getVideoFolder());
        File first = TestSupport.makeVideo(dir, "compressed.mp4", 1);
        File again = TestSupport.makeVideo(dir, "compressed_again.mp4", 2);
        ShareImgActivity share = openShare(videoResult(first.getAbsolutePath(), 5));
        // Compress on the share screen starts the editor for a result, with video_opt 5, the
        // current path and is_from_share set.
        share.findViewById(R.id.btnCompress).performClick();

        ShadowActivity.IntentForResult editor = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(BaseActivity.class.getName(), editor.intent.getComponent().getClassName());
        Bundle args = editor.intent.getBundleExtra("bundle");
        assertEquals(5, args.getInt("video_opt"));
        assertEquals(first.getAbsolutePath(), args.getString("img_path"));
        assertTrue(args.getBoolean("is_from_share"));
        // What the editor hands back (VideoToolsFragment.openShareScreen with is_from_share).
        shadowOf(share).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("img_path", again.getAbsolutePath()));
        shadowOf(Looper.getMainLooper()).idle();

        // The old path has no row any more, and the list below holds only the new file: the row
        // was updated, not added.
        assertEquals(0, rowsWithPath(AudioVideoContentProvider.VIDEO_CONTENT_URI, "key_video_path", first.getAbsolutePath()));
        // catalog_id "Video Compress" makes the output screen open on that tool's tab, fragment 1.
        ConvertedVideoActivity outputs = Robolectric.buildActivity(ConvertedVideoActivity.class,
                new Intent().putExtra("catalog_id", "Video Compress")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((ConvertedVideoFragment) outputs.fragments.get(1)).recyclerView;
        assertEquals(Arrays.asList(again.getName()), rowTitles(list, R.id.txtVideoTitle));
        assertEquals("00:00:02 (" + MediaUtils.formatFileSize(again.length()) + ")", rowText(list, R.id.txtVideoInfo));
    }

    /** An mp4 output offers the GIF and trim edits again; GIF opens the editor on it. */
    @Test
    public void videoOutputOffersGifAndTrimAgain() {
        File out = TestSupport.makeVideo(new File(SlideShowUtility.getVideoFolder()), "compressed.mp4", 1);
        ShareImgActivity share = openShare(videoResult(out.getAbsolutePath(), 5));
        // Both edits are offered for an mp4 output; GIF uses video_opt 1.
        assertEquals(View.VISIBLE, share.findViewById(R.id.btnTrim).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.btnGif).getVisibility());

        share.findViewById(R.id.btnGif).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(BaseActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(1, editor.intent.getBundleExtra("bundle").getInt("video_opt"));
        assertEquals(out.getAbsolutePath(), editor.intent.getBundleExtra("bundle").getString("img_path"));
    }

    @Test
    public void videoOutputIsListedInItsTabAndOpensFullScreen() {
        File out = TestSupport.makeVideo(new File(SlideShowUtility.getVideoFolder()), "trimmed.mp4", 2);
        ShareImgActivity share = openShare(videoResult(out.getAbsolutePath(), 2));

        Intent folder = homeOutputButton(share, R.id.video_output);
        assertEquals(ConvertedVideoActivity.class.getName(), folder.getComponent().getClassName());
        ConvertedVideoActivity outputs = Robolectric.buildActivity(ConvertedVideoActivity.class, folder).setup().get();
        // Tab 3 is Video Trim, matching video_type 2 sent by videoResult.
        showTab(outputs.getWindow().getDecorView(), 3);
        assertEquals("Video Trim", outputs.tabTitles.get(3));
        ConvertedVideoFragment trims = (ConvertedVideoFragment) outputs.fragments.get(3);
        assertEquals(Arrays.asList("trimmed.mp4"), rowTitles(trims.recyclerView, R.id.txtVideoTitle));
        assertEquals("00:00:02 (" + MediaUtils.formatFileSize(out.length()) + ")", rowText(trims.recyclerView, R.id.txtVideoInfo));

        trims.recyclerView.getChildAt(0).performClick();
        Intent view = shadowOf(outputs).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), view.getComponent().getClassName());
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, view).setup().get();
        // Waits up to 5000 ms for playback; once playing, the progress bar must be gone.
        assertTrue("the video plays", TestSupport.idleUntil(() -> full.videoView.isPlaying(), 5000));
        assertEquals(View.VISIBLE, full.videoView.getVisibility());
        assertEquals(View.GONE, full.progressBar.getVisibility());

        // No idle after the click: the file and its row are gone as soon as the handler returns.
        trims.recyclerView.getChildAt(0).findViewById(R.id.btnDeleteVideo).performClick();
        assertFalse(out.exists());
        assertEquals(0, rowsWithPath(AudioVideoContentProvider.VIDEO_CONTENT_URI, "key_video_path", out.getAbsolutePath()));
        assertEquals(View.VISIBLE, trims.emptyView.getVisibility());
    }

    @Test
    public void splitResultRecordsBothPartsListedAndSharedTogether() {
        File dir = new File(SlideShowUtility.getImageFolder());
        File part1 = TestSupport.makeAudio(dir, "toneSplit(1).mp3", 1, 440);
        File part2 = TestSupport.makeAudio(dir, "toneSplit(2).mp3", 1, 440);
        // vid_path carries the second part of a split, and the share screen records both parts.
        ShareImgActivity share = openShare(audioResult(part1.getAbsolutePath(), 3)
                .putExtra("vid_path", part2.getAbsolutePath()));
        assertEquals(1, rowsWithPath(AudioVideoContentProvider.AUDIO_CONTENT_URI, "key_audio_path", part1.getAbsolutePath()));
        assertEquals(1, rowsWithPath(AudioVideoContentProvider.AUDIO_CONTENT_URI, "key_audio_path", part2.getAbsolutePath()));

        share.findViewById(R.id.btnShare).performClick();
        List<String> shared = new ArrayList<>();
        for (Intent send; (send = shadowOf(share).getNextStartedActivity()) != null; ) {
            assertEquals("audio/*", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The last URI segment is compared with the file names, which shows each intent
            // carries a different part.
            shared.add(stream.getLastPathSegment());
        }
        assertEquals(2, shared.size());
        assertTrue(shared.containsAll(Arrays.asList(part1.getName(), part2.getName())));

        ConvertedAudioActivity outputs = Robolectric.buildActivity(ConvertedAudioActivity.class,
                new Intent().putExtra("catalog_id", "Split Audio")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // catalog_id "Split Audio" selects tab 3 on open, without a tab tap.
        assertEquals(3, outputs.viewPager.getCurrentItem());
        List<String> titles = rowTitles(((ConvertedAudioFragment) outputs.fragments.get(3)).recyclerView, R.id.txtAudioTitle);
        assertEquals(2, titles.size());
        assertTrue(titles.containsAll(Arrays.asList(part1.getName(), part2.getName())));
    }

    /**
     * Both output lists: newest update first (not insertion order: a was updated after b); a row whose
     * file is gone from disk (d) is not listed.
     */
    @Test
    public void listsShowNewestUpdateFirstAndSkipFilesGoneFromDisk() {
        File audioDir = new File(SlideShowUtility.getImageFolder());
        File videoDir = new File(SlideShowUtility.getVideoFolder());
        // Records four audio and four video outputs in a, b, c, d order, so insertion order alone
        // would list a first.
        for (String name : new String[]{"a", "b", "c", "d"}) {
            openShare(audioResult(TestSupport.makeAudio(audioDir, "mix_" + name + ".mp3", 1, 440).getAbsolutePath(), 2));
            openShare(videoResult(TestSupport.makeVideo(videoDir, "speed_" + name + ".mp4", 1).getAbsolutePath(), 6));
        }
        // a is moved one day after b, and c keeps the time stamped when it was recorded; the
        // expected order c, a, b follows updated_time, not insertion.
        backdate(AudioVideoContentProvider.AUDIO_CONTENT_URI, "key_audio_path", new File(audioDir, "mix_a.mp3"), "2024-05-02 10:00:00");
        backdate(AudioVideoContentProvider.AUDIO_CONTENT_URI, "key_audio_path", new File(audioDir, "mix_b.mp3"), "2024-05-01 10:00:00");
        backdate(AudioVideoContentProvider.VIDEO_CONTENT_URI, "key_video_path", new File(videoDir, "speed_a.mp4"), "2024-05-02 10:00:00");
        backdate(AudioVideoContentProvider.VIDEO_CONTENT_URI, "key_video_path", new File(videoDir, "speed_b.mp4"), "2024-05-01 10:00:00");
        // d's file is removed while its row stays, so the list must check the disk.
        assertTrue(new File(audioDir, "mix_d.mp3").delete());
        assertTrue(new File(videoDir, "speed_d.mp4").delete());

        ConvertedAudioActivity audio = Robolectric.buildActivity(ConvertedAudioActivity.class,
                new Intent().putExtra("catalog_id", "Mix Audio")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Three titles: d is skipped, and the rest are newest update first.
        assertEquals(Arrays.asList("mix_c.mp3", "mix_a.mp3", "mix_b.mp3"),
                rowTitles(((ConvertedAudioFragment) audio.fragments.get(0)).recyclerView, R.id.txtAudioTitle));

        ConvertedVideoActivity video = Robolectric.buildActivity(ConvertedVideoActivity.class,
                new Intent().putExtra("catalog_id", "Video Speed")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("speed_c.mp4", "speed_a.mp4", "speed_b.mp4"),
                rowTitles(((ConvertedVideoFragment) video.fragments.get(4)).recyclerView, R.id.txtVideoTitle));
    }

    /**
     * Sets updated_time on the row for file and asserts exactly one row changed, which also shows
     * each path was recorded once.
     */
    private static void backdate(Uri table, String pathColumn, File file, String time) {
        ContentValues values = new ContentValues();
        values.put("updated_time", time);
        assertEquals(1, RuntimeEnvironment.getApplication().getContentResolver()
                .update(table, values, pathColumn + " = ?", new String[]{file.getAbsolutePath()}));
    }
}

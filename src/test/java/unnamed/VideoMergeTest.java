/*
 * Exercises merging video clips from the home merge card under Robolectric. clips makes real
 * clips, and answerPicker answers the video picker with a ClipData list. openMergeScreen builds
 * the merge screen that home opens and checks that it lists every clip. Tests then press merge,
 * add, delete or cancel, probe the ffmpeg output handed to the share screen, and check the
 * purchase prompt once a fourth clip is added. setUp grants permissions and resets
 * BillingServiceClient before any activity is built.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ui.activity.BaseActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.activity.VideoToolActivity;
import com.video.editor.converter.R;
import com.video.editor.converter.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Merge from the home "merge" card: clips joined into one mp4, and the premium gate for more than three. */
@RunWith(RobolectricTestRunner.class)
public class VideoMergeTest {
    /**
     * A fresh folder for each test, deleted afterwards, holding the source clips and the rejected
     * .avi file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestSupport.grantPermissions();
        BillingServiceClient.reset();
    }

    /** Real clips, with the metadata of the copies the picker and the app will make told ahead. */
    private File[] clips(int... seconds) throws Exception {
        File[] clips = new File[seconds.length];
        for (int i = 0; i < seconds.length; i++) {
            clips[i] = TestSupport.makeVideo(tmp.getRoot(), "clip " + i + ".mp4", seconds[i]);
            for (File copy : copiesOf(clips[i])) {
                copy.getParentFile().mkdirs();
                Files.copy(clips[i].toPath(), copy.toPath());
                TestSupport.registerMedia(copy);
                assertTrue(copy.delete());
            }
        }
        return clips;
    }

    /** Where the picker copies a clip, and where the app copies it from there. */
    private static File[] copiesOf(File clip) {
        // Order matters: index 0 is the picker's cache copy, which the rejection test expects to
        // be deleted.
        return new File[]{new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked_videos/" + clip.getName()),
                new File(Environment.getExternalStorageDirectory(), "audiovideotool/" + clip.getName())};
    }

    /** Answers the picker the activity opened (request 5333, maybe through a fragment) with several clips. */
    private static void answerPicker(Activity activity, File... clips) {
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the video picker opens", pick);
        // Masking keeps the low 16 bits: when a fragment starts the request, the support library
        // puts the fragment's index in the upper bits.
        assertEquals(5333, pick.requestCode & 0xffff);
        // The first clip creates the ClipData and the rest are appended, so three clips give three
        // items in order.
        ClipData picked = ClipData.newRawUri("videos", Uri.fromFile(clips[0]));
        for (int i = 1; i < clips.length; i++) {
            picked.addItem(new ClipData.Item(Uri.fromFile(clips[i])));
        }
        Intent result = new Intent();
        result.setClipData(picked);
        // startActivityForResult also queues the picker intent as a started activity; clearing it
        // keeps callers polling getNextStartedActivity from seeing the picker.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result);
    }

    /** Home "merge" card → picker → copies → the merge screen (BaseActivity 9 with VideoMergeFragment). */
    private BaseActivity openMergeScreen(File... clips) {
        VideoToolActivity home = Robolectric.buildActivity(VideoToolActivity.class).setup().get();
        home.findViewById(R.id.merge_cardview).performClick();
        answerPicker(home, clips);
        Intent[] open = new Intent[1];
        assertTrue("the merge screen opens",
                TestSupport.idleUntil(() -> (open[0] = shadowOf(home).getNextStartedActivity()) != null, 20000));
        assertEquals(9, open[0].getIntExtra("EXTRA_FRAGMENT_SIGNUP", -1));
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, open[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoMergeFragment merge = mergeOf(screen);
        assertNotNull(merge);
        // Every answered clip must reach the merge list, so copying did not drop any.
        assertEquals(clips.length, merge.movieList.size());
        return screen;
    }

    private static VideoMergeFragment mergeOf(BaseActivity screen) {
        // The merge fragment is registered under its class name as its tag.
        return (VideoMergeFragment) screen.getSupportFragmentManager().findFragmentByTag(VideoMergeFragment.class.getName());
    }

    @Test
    public void twoClipsFromHomeCardAreMergedAndShared() throws Exception {
        File[] clips = clips(3, 2);
        BaseActivity screen = openMergeScreen(clips);

        screen.findViewById(R.id.btnmerge).performClick();
        Intent[] share = new Intent[1];
        assertTrue("the merged clip goes to the share screen",
                TestSupport.idleUntil(() -> (share[0] = shadowOf(screen).getNextStartedActivity()) != null, 60000));
        assertEquals(ShareImgActivity.class.getName(), share[0].getComponent().getClassName());
        assertEquals(3, share[0].getIntExtra("video_type", -1));
        File merged = new File(share[0].getStringExtra("img_path"));
        assertEquals(new File(SlideShowUtility.getVideoFolder()), merged.getParentFile());
        assertTrue(merged.getName().startsWith("Merge_"));
        // Clips of 3 s and 2 s should give 5000 ms, with 400 ms allowed for encoder rounding.
        assertEquals(5000, TestSupport.probeDurationMs(merged), 400);
        // csv=p=0 prints one line per stream, for example "video,480,640" and "audio,,".
        String streams = TestSupport.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
                "-of", "csv=p=0", merged.getAbsolutePath());
        assertTrue(streams, streams.contains("video,480,640") && streams.contains("audio"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fourthClipAddedWhileUnpaidAsksForPremium() throws Exception {
        File[] clips = clips(1, 1, 1, 1);
        // Starts with three clips; the fourth is added afterwards through the screen's add button.
        BaseActivity screen = openMergeScreen(clips[0], clips[1], clips[2]);

        screen.findViewById(R.id.btnadd).performClick();
        answerPicker(screen, clips[3]);
        VideoMergeFragment merge = mergeOf(screen);
        // The added clip is copied in the background, so the test polls until the list holds four.
        assertTrue("the fourth clip joins the list", TestSupport.idleUntil(() -> merge.movieList.size() == 4, 20000));

        // The Save menu asks, and so does the Merge button.
        shadowOf(screen).clickMenuItem(R.id.menu_save);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("merging four clips asks for the purchase", "Purchase", shadowOf(ask).getTitle().toString());
        // Declining closes the dialog without merging, so the merge button below must ask again.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        screen.findViewById(R.id.btnmerge).performClick();
        // A new dialog object proves the merge button raised its own prompt rather than reusing
        // the old one.
        assertNotSame(ask, ShadowAlertDialog.getLatestDialog());
        ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Purchase", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent premium = shadowOf(screen).getNextStartedActivity();
        assertNotNull(premium);
        assertEquals(BaseActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals(4, premium.getIntExtra("EXTRA_FRAGMENT_SIGNUP", -1));
        BaseActivity premiumScreen = Robolectric.buildActivity(BaseActivity.class, premium).setup().get();
        assertNotNull(premiumScreen.getSupportFragmentManager().findFragmentByTag(PremiumPurchaseFragment.class.getName()));
        // The premium intent was already consumed above, so null here means no share screen was
        // started.
        assertNull("nothing is merged", shadowOf(screen).getNextStartedActivity());
        assertFalse(merge.isSaveProcessStart);
    }

    @Test
    public void rejectedClipLeavesTheUsersFileAndTheList() throws Exception {
        File[] clips = clips(1, 1);
        // The same mp4 bytes under an .avi name, so the check the app applies depends on the
        // extension alone.
        File avi = new File(tmp.getRoot(), "party.avi");
        Files.copy(clips[0].toPath(), avi.toPath());

        // From the home card: refused with an alert, the merge screen stays closed.
        VideoToolActivity home = Robolectric.buildActivity(VideoToolActivity.class).setup().get();
        home.findViewById(R.id.merge_cardview).performClick();
        answerPicker(home, avi);
        // The title is a CharSequence, so contentEquals compares its text; an alert with another
        // title does not end the wait.
        assertTrue("the home screen refuses the clip", TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Alert".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 20000));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue("the user's own file stays", avi.exists());
        // Only the picker's copy is removed, never the file the user picked.
        assertFalse("the picker's copy goes", copiesOf(avi)[0].exists());

        // From the merge screen's add button: refused, the list keeps its two clips.
        BaseActivity screen = openMergeScreen(clips);
        VideoMergeFragment merge = mergeOf(screen);
        screen.findViewById(R.id.btnadd).performClick();
        answerPicker(screen, avi);
        // Waits until the copy is gone and the progress dialog has been both created and
        // dismissed.
        assertTrue(TestSupport.idleUntil(() -> !copiesOf(avi)[0].exists() && merge.progress != null && !merge.progress.isShowing(), 20000));
        assertTrue("the user's own file stays", avi.exists());
        assertEquals(2, merge.movieList.size());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /** Deletes the clip of one row of the merge list, confirming the question. */
    private static void deleteRow(BaseActivity screen, int row) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        // Without a measure and layout pass the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 300);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btnDel).performClick();
        // The delete question is an AppCompat dialog, so it is read through ShadowDialog instead
        // of ShadowAlertDialog.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deletingClipsUpdatesThePreviewAndAnEmptyListMergesNothing() throws Exception {
        File[] clips = clips(1, 2);
        BaseActivity screen = openMergeScreen(clips);
        VideoMergeFragment merge = mergeOf(screen);
        TextView length = screen.findViewById(R.id.textTime);
        // The preview shows the first clip, 1 s long.
        assertEquals(MediaUtils.formatTimestamp(1000), length.getText().toString());

        deleteRow(screen, 0);
        assertEquals(1, merge.movieList.size());
        // After clip 0 is removed, the 2 s clip becomes the first and its length is shown.
        assertEquals("the preview moves to the clip left", MediaUtils.formatTimestamp(2000), length.getText().toString());

        deleteRow(screen, 0);
        assertEquals(0, merge.movieList.size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.videoView).getVisibility());
        // An empty list shows the empty view, hides the player and clears the length text.
        assertEquals("", length.getText().toString());

        screen.findViewById(R.id.btnmerge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(merge.isSaveProcessStart);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void mergeAfterADeleteCountsTheLengthOfTheClipsLeft() throws Exception {
        // Deleting row 0 removes the 3 s clip, leaving 1 s + 2 s = 3000 ms.
        File[] clips = clips(3, 1, 2);
        BaseActivity screen = openMergeScreen(clips);
        deleteRow(screen, 0);

        screen.findViewById(R.id.btnmerge).performClick();
        Intent[] share = new Intent[1];
        assertTrue("the merged clip goes to the share screen",
                TestSupport.idleUntil(() -> (share[0] = shadowOf(screen).getNextStartedActivity()) != null, 60000));
        File merged = new File(share[0].getStringExtra("img_path"));
        assertEquals(3000, TestSupport.probeDurationMs(merged), 400);
        // The duration passed to the share screen must match the merged file's real length, not
        // the sum of the original clips.
        assertEquals("the length the export progress counts against", TestSupport.probeDurationMs(merged),
                share[0].getLongExtra("video_duration", -1), 400);
    }

    @Test
    public void cancelledMergeLeavesNoFile() throws Exception {
        // Two 30 s clips keep ffmpeg busy long enough for the cancel to land mid-run.
        File[] clips = clips(30, 30);
        BaseActivity screen = openMergeScreen(clips);
        VideoMergeFragment merge = mergeOf(screen);

        screen.findViewById(R.id.btnmerge).performClick();
        // output1 holds the merge target path, and this test reads it only after the merge button
        // has been pressed.
        File out = new File(merge.output1);
        // Waits until ffmpeg has written bytes, so the cancel interrupts real output.
        assertTrue("ffmpeg is writing", TestSupport.idleUntil(() -> out.length() > 0, 30000));
        merge.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue("the part written is removed", TestSupport.idleUntil(() -> !out.exists(), 30000));
        assertFalse(merge.isSaveProcessStart);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}

/*
 * Robolectric tests of the video filter screen that run a real encode and then measure the written
 * file with ffprobe. One test picks a coloured clip on the home filter card, opens
 * TrimVideoActivity from the recorded intent, applies the first listed filter and checks the share
 * intent, the output folder, the duration and the loss of colour. The other feeds a four-byte file
 * and checks that applying with no filter, or on input ffmpeg cannot read, leaves no output,
 * starts nothing and enables the button again. Waits poll with TestSupport.idleUntil, because the
 * encode runs off the main thread.
 */
package com.ui.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import unnamed.SlideShowUtility;

/** Video filter from the home "filter" card to the share screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoFilterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void grant() {
        // Runs before each test, ahead of any activity being built.
        TestSupport.grantPermissions();
    }

    /** Mean saturation of the first frame (0 for grey pictures), as ffmpeg's signalstats reads it. */
    private static double saturation(File video) {
        // Opens the file through the lavfi movie source with signalstats attached, reads only one
        // packet from the start (%+#1), and prints the SATAVG tag bare in CSV.
        String out = TestSupport.run("ffprobe", "-v", "error", "-f", "lavfi", "-i", "movie=" + video.getAbsolutePath() + ",signalstats",
                "-read_intervals", "%+#1", "-show_entries", "frame_tags=lavfi.signalstats.SATAVG", "-of", "csv=p=0");
        // Only the first output line is parsed, so output ffprobe cannot produce makes parseDouble
        // throw and the test fail.
        return Double.parseDouble(out.trim().split("\n")[0]);
    }

    @Test
    public void filterFromHomeCardGoesToShareScreen() throws Exception {
        File clip = TestSupport.makeVideo(tmp.getRoot(), "street.mp4", 4);
        VideoToolActivity home = TestSupport.pickFromHome(R.id.filter_cardview, clip);

        Intent[] open = new Intent[1];
        // A lambda cannot assign a local, so the one-slot array carries the intent out of the
        // poll; the home screen has up to 20 s to start the filter screen.
        assertTrue(TestSupport.idleUntil(() -> (open[0] = shadowOf(home).getNextStartedActivity()) != null, 20000));
        assertEquals(TrimVideoActivity.class.getName(), open[0].getComponent().getClassName());
        TrimVideoActivity filter = Robolectric.buildActivity(TrimVideoActivity.class, open[0]).setup().get();

        ListView list = filter.findViewById(R.id.filterList);
        // performItemClick calls the list's listener directly, so no row view is needed.
        list.performItemClick(null, 0, 0); // Grayscale
        filter.findViewById(R.id.btnApplyFilter).performClick();
        Intent[] share = new Intent[1];
        assertTrue("the filtered clip goes to the share screen",
                TestSupport.idleUntil(() -> (share[0] = shadowOf(filter).getNextStartedActivity()) != null, 60000));
        assertEquals(ShareImgActivity.class.getName(), share[0].getComponent().getClassName());
        assertEquals(10, share[0].getIntExtra("video_type", -1));
        File out = new File(share[0].getStringExtra("img_path"));
        assertEquals(new File(SlideShowUtility.getVideoFolder()), out.getParentFile());
        // The output must keep the 4 s length of the source within 300 ms.
        assertEquals(4000, TestSupport.probeDurationMs(out), 300);
        // Checking the source first shows that the grey output comes from the filter and not from
        // a colourless source; a grey picture reads 0, give or take 1.
        assertTrue("the source has colour", saturation(clip) > 20);
        assertEquals("the saved clip is grey", 0, saturation(out), 1);
        assertTrue(filter.isFinishing());
    }

    @Test
    public void applyWithoutAFilterOrOnAnUnreadableClipSavesNothing() throws Exception {
        File clip = tmp.newFile("broken.mp4");
        // Four bytes are not a video, so ffmpeg fails when it reads the file.
        Files.write(clip.toPath(), new byte[]{1, 2, 3, 4});
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TrimVideoActivity.class).putExtra("videoPath", clip.getAbsolutePath());
        TrimVideoActivity filter = Robolectric.buildActivity(TrimVideoActivity.class, open).setup().get();

        // No filter is chosen yet, so apply only shows a toast.
        filter.findViewById(R.id.btnApplyFilter).performClick();
        assertEquals(filter.getString(R.string.videob_filter_none), ShadowToast.getTextOfLatestToast());

        ((ListView) filter.findViewById(R.id.filterList)).performItemClick(null, 2, 2);
        filter.findViewById(R.id.btnApplyFilter).performClick();
        assertTrue(TestSupport.idleUntil(() -> filter.getString(R.string.err_process_video).equals(ShadowToast.getTextOfLatestToast()), 30000));
        // listFiles returns null when the folder does not exist, and that counts as no leftover
        // Filter_ files.
        File[] left = new File(SlideShowUtility.getVideoFolder()).listFiles((dir, name) -> name.startsWith("Filter_"));
        assertEquals("no output is left", 0, left == null ? 0 : left.length);
        assertNull(shadowOf(filter).getNextStartedActivity());
        // The button must be enabled again so that the user can retry.
        assertTrue(filter.findViewById(R.id.btnApplyFilter).isEnabled());
    }
}

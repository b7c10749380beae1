/*
 * Robolectric tests for the in-house ads the app gets from its server: the "More apps" dialog on
 * the home screen and on a tool screen, and the ad list on the share screen. Each test waits,
 * through TestSupport.idleUntil or the main looper, until the ads or the device registration have
 * arrived. It then reads names from the RecyclerView rows with the name helper, taps an install
 * button and checks that the store intent uses the ad's URL. Last, it checks that the server
 * records the click with the fields each screen sends.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ui.activity.BaseFragmentActivity;
import com.ui.activity.ShareImgActivity;
import com.ui.activity.VideoToolActivity;
import com.video.editor.converter.R;
import com.video.editor.converter.ServerTest;
import com.video.editor.converter.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The in-house ads from the server: the home "More apps" screen and the share screen's list; taps are counted. */
@RunWith(RobolectricTestRunner.class)
public class InHouseAdsTest extends ServerTest {
    /**
     * Reads the text of one TextView in a row; the row has to be laid out for AudioFlow.row to
     * return it.
     */
    private static String name(RecyclerView list, int position, int textId) {
        return ((TextView) AudioFlow.row(list, position).findViewById(textId)).getText().toString();
    }

    @Test
    public void moreAppsListsTheServersFeaturedAdsAndCountsATap() {
        // At start the app registers the device; the server's app id then goes with its ad requests.
        assertTrue(TestSupport.idleUntil(() -> AppPreferences.getInstance().getAppId() == 1, 15000));
        assertEquals("com.video.editor.converter",
                server.getRegisteredDevices().get(0).get("package_name").getAsString());
        VideoToolActivity home = AudioFlow.home();
        // Takes the activity the home screen started at launch out of the queue, so the next
        // getNextStartedActivity returns the store intent.
        shadowOf(home).getNextStartedActivity();

        home.findViewById(R.id.btnMoreApp).performClick();
        // Running the main looper lets the dialog and its child fragment transaction finish before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        MoreAppsDialog dialog = AudioFlow.fragment(home, MoreAppsDialog.class);
        // The featured list lives in a child fragment of the dialog, inside layoutMoreAppsHost.
        FeaturedAdsFragment featured = (FeaturedAdsFragment) dialog.getChildFragmentManager()
                .findFragmentById(R.id.layoutMoreAppsHost);
        assertNotNull(featured);
        assertTrue("the featured ads come from the server",
                TestSupport.idleUntil(() -> featured.firstFiveAds.size() == 5 && featured.otherAds.size() == 2, 15000));

        // The server's seven featured apps, in its order: five across the top, the rest below.
        assertEquals(View.VISIBLE, featured.itemsLayer.getVisibility());
        assertEquals(View.GONE, featured.errorView.getVisibility());
        assertEquals("Sample App 1", name(featured.firstFiveList, 0, R.id.txtFirstAppName));
        assertEquals("Sample App 5", name(featured.firstFiveList, 4, R.id.txtFirstAppName));
        assertEquals("Sample App 6", name(featured.otherItemsList, 0, R.id.txtNewAppName));
        assertEquals("Sample App 7", name(featured.otherItemsList, 1, R.id.txtNewAppName));

        // The install button on the second lower row opens the ad's store URL with ACTION_VIEW and
        // reports a click, which the server counts under 107.
        featured.otherItemsList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnInstall).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(featured.otherAds.get(1).getUrl()), store.getData());
        assertTrue("the tap is counted on the server", TestSupport.idleUntil(() -> server.getClickCount(107) == 1, 10000));
        JsonObject click = server.getClicks().get(server.getClicks().size() - 1);
        // A featured click carries is_featured 1 and the app id from the registration.
        assertEquals(1, click.get("is_featured").getAsInt());
        assertEquals(1, click.get("app_id").getAsInt());
    }

    @Test
    public void moreAppsSliderKeepsSlidingAfterThePauseAndResume() {
        // The slider reads the banners cached at start; more than one is needed for it to turn a
        // page.
        assertTrue("the ads' banners are cached at start",
                TestSupport.idleUntil(() -> new AdsStorage(RuntimeEnvironment.getApplication()).getAds().size() > 1, 15000));
        // The controller is kept so the home screen can be paused and resumed.
        ActivityController<VideoToolActivity> controller = Robolectric.buildActivity(VideoToolActivity.class).setup();
        AudioFlow.idle(1000);
        VideoToolActivity home = controller.get();
        home.findViewById(R.id.btnMoreApp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FeaturedAdsFragment featured = (FeaturedAdsFragment) AudioFlow.fragment(home, MoreAppsDialog.class)
                .getChildFragmentManager().findFragmentById(R.id.layoutMoreAppsHost);
        assertNotNull("the slider shows the stored ads", featured.sliderViewPager.getAdapter());

        // After the pause and resume, 3 s of idling must move the slider exactly one page; no
        // move, or a move of two, fails the check.
        controller.pause().resume();
        int page = featured.sliderViewPager.getCurrentItem();
        AudioFlow.idle(3000);
        assertEquals("the slider turns a page after the screen comes back", page + 1,
                featured.sliderViewPager.getCurrentItem());
    }

    @Test
    public void moreAppsButtonOfAToolScreenOpensMoreApps() {
        // The recorder tool screen needs its permissions granted before it can open.
        TestSupport.grantPermissions();
        Intent open = AudioFlow.tapCard(AudioFlow.home(), R.id.record_audio_cardview);
        BaseFragmentActivity tool = Robolectric.buildActivity(BaseFragmentActivity.class, open).setup().get();
        AudioFlow.fragment(tool, AudioRecorderFragment.class);
        tool.findViewById(R.id.btnMoreApp).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The button starts no activity; the dialog opens on the tool screen itself.
        assertNull("no screen without a tool is opened", shadowOf(tool).getNextStartedActivity());
        AudioFlow.fragment(tool, MoreAppsDialog.class);
    }

    @Test
    public void shareScreenListsTheStoredAdsAndCountsAnInstallTap() {
        TestSupport.startProcess();
        // The stored ad list holds 5 entries once the started process has loaded them.
        assertTrue(TestSupport.idleUntil(() -> InHouseAdManager.getInstance().getAllAds().size() == 5, 15000));
        File song = TestSupport.makeAudio(RuntimeEnvironment.getApplication().getCacheDir(), "done.mp3", 1, 440);
        Intent result = new Intent(RuntimeEnvironment.getApplication(), ShareImgActivity.class)
                .putExtra("img_path", song.getAbsolutePath()).putExtra("audio_opt", 1).putExtra("is_from_video", 1);
        ShareImgActivity share = Robolectric.buildActivity(ShareImgActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Takes an activity started during setup out of the queue, so the install tap's intent
        // comes next.
        shadowOf(share).getNextStartedActivity();

        // The app's category of the server's ads (5 of its 7), in a shuffled order.
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < share.listAllAd.getAdapter().getItemCount(); i++) {
            shown.add(name(share.listAllAd, i, R.id.txtAppName));
        }
        assertEquals(new HashSet<>(Arrays.asList("Sample App 1", "Sample App 2", "Sample App 3", "Sample App 4",
                "Sample App 5")), shown);

        String tapped = name(share.listAllAd, 2, R.id.txtAppName);
        // The ad is looked up by the name shown in row 2, because the shuffled order makes row
        // positions change from run to run.
        AppModel ad = InHouseAdManager.getInstance().getAllAds().stream().filter(a -> tapped.equals(a.getName()))
                .findFirst().get();
        share.listAllAd.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btnInstall).performClick();
        Intent store = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(ad.getUrl()), store.getData());
        assertTrue("the tap is counted on the server",
                TestSupport.idleUntil(() -> server.getClickCount(ad.getAdsId()) == 1, 10000));
        JsonObject click = server.getClicks().get(server.getClicks().size() - 1);
        // A share-screen click is sent with source 1 and is_featured 0, unlike the featured click
        // above.
        assertEquals(1, click.get("source").getAsInt());
        assertEquals(0, click.get("is_featured").getAsInt());
    }
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ui.activity.VideoToolActivity;
import com.video.editor.converter.R;
import com.video.editor.converter.TestSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.server.AppServer;

/** Issue 12: the home "More apps" button shows the server's featured in-house ads; a tap is counted. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String name(RecyclerView list, int position, int textId) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }

    @Test
    public void moreAppsListsTheServersFeaturedAdsAndCountsATap() {
        // At start the app registers the device; the server's app id then goes with its ad requests.
        assertTrue(TestSupport.idleUntil(() -> AppPreferences.getInstance().getAppId() == 1, 15000));
        assertEquals("com.video.editor.converter",
                server.getRegisteredDevices().get(0).get("package_name").getAsString());
        VideoToolActivity home = Robolectric.buildActivity(VideoToolActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(home).getNextStartedActivity();

        home.findViewById(R.id.btnMoreApp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MoreAppsDialog dialog = AudioFlow.fragment(home, MoreAppsDialog.class);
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

        featured.otherItemsList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnInstall).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(featured.otherAds.get(1).getUrl()), store.getData());
        assertTrue("the tap is counted on the server", TestSupport.idleUntil(() -> server.getClickCount(107) == 1, 10000));
        assertEquals(1, server.getClicks().get(0).get("is_featured").getAsInt());
        assertEquals(1, server.getClicks().get(0).get("app_id").getAsInt());
    }
}

/*
 * Robolectric tests for the premium screen, reached as a user would: home, then Settings, then
 * Premium, each screen built from the intent the one before it started. The billing client is
 * static and reset before each test. Each test then runs the buy or restore action with either no
 * outcome queued, or a purchase queued with completeNextPurchaseFlowWith. It idles the main looper
 * and checks the session's ad-free flag, the success dialog and the button texts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ui.activity.BaseActivity;
import com.ui.activity.VideoToolActivity;
import com.video.editor.converter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The premium screen as the user reaches it: home → Settings → Premium, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PremiumPurchaseTest {

    @Before
    public void setUp() {
        // The billing client's state is static and would otherwise carry over from one test to the
        // next.
        BillingServiceClient.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started intent, checks its target class and screen extra, then builds that
     * activity and lets its startup work run; the default −1 makes a missing extra fail the check.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type, int screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(screen, intent.getIntExtra("EXTRA_FRAGMENT_SIGNUP", -1));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Home → Settings button → Premium button, each screen built from the intent the previous one started. */
    private static BaseActivity openPremiumFromSettings() {
        VideoToolActivity home = Robolectric.buildActivity(VideoToolActivity.class).setup().get();
        idle();
        // The store's prices change after the home screen has asked for them: the premium screen asks again.
        BillingServiceClient.putSkuDetails(new SkuDetails("monthly_premium", "subs", 1990000L, "USD"));
        BillingServiceClient.putSkuDetails(new SkuDetails("six_monthly_premium", "subs", 8990000L, "USD"));
        BillingServiceClient.putSkuDetails(new SkuDetails("yearly_premium", "subs", 14990000L, "USD"));
        home.findViewById(R.id.btnSetting).performClick();
        // Settings opens as screen 1 and Premium as screen 4, both in BaseActivity.
        BaseActivity settings = next(home, BaseActivity.class, 1);
        settings.findViewById(R.id.btnPremium).performClick();
        return next(settings, BaseActivity.class, 4);
    }

    private static PremiumPurchaseFragment premiumFragment(BaseActivity activity) {
        // The fragment is looked up by the tag equal to its class name.
        return (PremiumPurchaseFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PremiumPurchaseFragment.class.getName());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth first for a visible TextView with exactly this text, so a
     * message can be found wherever it appears in the window.
     */
    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showsStorePricesAndCancelledPurchaseLeavesAdsOn() {
        BaseActivity premium = openPremiumFromSettings();
        PremiumPurchaseFragment fragment = premiumFragment(premium);
        assertNotNull("Settings → Premium shows the premium screen", fragment);

        assertEquals("$1.99", text(premium, R.id.txtOneMonthPrice));
        assertEquals("$8.99", text(premium, R.id.txtSixMonthFullPrice));
        assertEquals("$14.99", text(premium, R.id.txtTwelveMonthFullPrice));
        // The formatted texts carry the store's prices and the app's name.
        assertTrue(text(premium, R.id.txtMonthlyPrice).contains("USD $1.99"));
        assertTrue(text(premium, R.id.txtSixMonthlyPrice).contains("USD $8.99"));
        assertTrue(text(premium, R.id.txtYearlyPrice).contains("USD $14.99"));
        // Six months at $1.99 cost $11.94, and $8.99 is about 75 % of that, which matches the 25%
        // OFF label.
        assertEquals("25% OFF", text(premium, R.id.keywordSixMonths));
        assertTrue(text(premium, R.id.txtSubsDescription).contains(premium.getString(R.string.app_name)));
        // $3.99 is not one of the three subscription prices set above.
        assertTrue(text(premium, R.id.btnInAppPurchase).contains("$3.99"));

        View buy = premium.findViewById(R.id.btnSubsPurchase);
        assertTrue(buy.isShown());
        buy.performClick();
        // The flag is set as soon as the click happens and stays set until the looper runs the
        // billing answer.
        assertTrue("the purchase flow is waiting for the store", fragment.isProcessRunning);
        idle();

        // With nothing queued for the flow, it comes back without a purchase, so the app stays
        // with ads and the buy button stays visible.
        assertFalse("the cancelled flow has come back", fragment.isProcessRunning);
        assertFalse(SessionManager.getInstance().isPurchasedAdFree());
        assertNull(premium.getSupportFragmentManager().findFragmentByTag(PurchaseSuccessDialog.class.getName()));
        assertTrue("the user can still buy", buy.isShown());
    }

    @Test
    public void boughtSubscriptionIsAcknowledgedAndTurnsAdsOff() {
        BaseActivity premium = openPremiumFromSettings();
        PurchaseInfo bought = new PurchaseInfo("GPA.2", "monthly_premium", "token-2", PurchaseInfo.PURCHASED, false, true);
        // Queues this purchase as the answer to the next flow; isAcknowledged later turning true
        // shows that the app acknowledged it.
        BillingServiceClient.completeNextPurchaseFlowWith(bought, BillingServiceClient.SUBS);

        premium.findViewById(R.id.btnSubsPurchase).performClick();
        idle();

        assertTrue(bought.isAcknowledged());
        assertTrue(SessionManager.getInstance().isPurchasedAdFree());
        // The saved purchase details include the purchase token.
        assertTrue(SessionManager.getInstance().getPurchasedDetail().contains("token-2"));
        assertNotNull("the celebration shows",
                premium.getSupportFragmentManager().findFragmentByTag(PurchaseSuccessDialog.class.getName()));
        // After the purchase, the buy button offers managing subscriptions instead.
        assertEquals(premium.getString(R.string.btnManageSubscriptions), text(premium, R.id.btnSubsPurchase));
    }

    @Test
    public void restoreWithNothingBoughtSaysNothingToRestore() {
        BaseActivity premium = openPremiumFromSettings();

        // Nothing was bought in this test, and setUp cleared the billing state, so the restore
        // finds nothing.
        premium.findViewById(R.id.txtViewRestorePurchase).performClick();
        idle();

        assertTrue(showsText(premium.getWindow().getDecorView(), premium.getString(R.string.purchase_text_nothing_to_restore)));
        assertFalse(SessionManager.getInstance().isPurchasedAdFree());
    }
}

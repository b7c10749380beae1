/*
 * Sells a one-time ad-free item, up to three subscription tiers, or both, as chosen by string
 * resources. The lifecycle order matters: onCreate loads IDs, labels and the default selection,
 * onCreateView binds views, onViewCreated wires clicks and draws the configured mode, and onResume
 * syncs billing, creating the BillingManager on first use. When billing is ready, SKU details are
 * queried, stored as JSON in AppConfig2 and drawn as prices. Loaded purchases are acknowledged and
 * stored, and they turn the screen into an owned, manage or resubscribe state. One
 * isProcessRunning flag, set before each async billing call and cleared in its callback, allows
 * one request at a time.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ui.obLogger.ObLogger;
import com.video.editor.converter.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener: onClick dispatches on view ID, so a view wired in
 * onViewCreated does nothing unless onClick has a case for its ID.
 */
public class PremiumPurchaseFragment extends BaseFragment implements View.OnClickListener {

    public static String logTag = "PurchaseAppFragmentRedesign";
    /**
     * Horizontal strip of feature cards, filled by setupPremiumList and emptied and dropped by
     * releaseViews.
     */
    public RecyclerView listAllPremium;
    public DecimalFormat decimalFormat;

    public ArrayList<String> premiumCardList = new ArrayList<>();
    public PremiumCardAdapter premiumAdapter;
    /**
     * Selected tier: 1 is monthly, 2 six-monthly and 3 twelve-monthly, mapped to product IDs by
     * getSkuIdForPeriod. The value 4 comes only from the default selection and stands for the
     * one-time item in both mode. Any value other than 1 to 3 leaves no tier highlighted.
     */
    public int SUBSCRIPTION_TYPE = 0;

    public RelativeLayout layTwelveMonthOfferLabel;
    public RelativeLayout laySixMonthOfferLabel;
    public RelativeLayout layOneMonthOfferLabel;
    public LinearLayout layTwelveMonths;
    public LinearLayout laySixMonths;
    public LinearLayout layOneMonths;
    /**
     * The shimmer runs while the subscription button reads continue or resubscribe and stops for
     * manage. releaseResources detaches it and drops it.
     */
    public ShimmerFrameLayout shimmerEffect;
    public TextView txtTwelveMonthCurrency;
    public TextView keywordOneMonth;
    public TextView keywordTwelveMonths;
    public Button btnInAppPurchase;
    public TextView txtSixMonthCurrency;
    public TextView txtOneMonthCurrency;
    public TextView txtOneMonthPrice;
    public TextView txtTwelveMonthPrice;
    public TextView txtSixMonthPrice;
    public TextView txtTwelveMonthFullPrice;
    public TextView txtSixMonthFullPrice;
    public TextView txtOneMonthLabel;
    public TextView txtPerMonthLabel;
    public TextView txtPerTwelveMonthLabel;
    public TextView txtTwelveMonthLabel;
    public TextView txtSixMonthLabel;
    public TextView keywordSixMonths;
    public TextView txtPerSixMonthLabel;
    public RelativeLayout containerSubPurchase;
    public LinearLayout containerSubsDetails;
    /**
     * Container toggled by showPurchaseFlow and hidePurchaseFlow; showConsumeButton also makes it
     * visible again.
     */
    public LinearLayout relativeWhiteSimmerBg;
    public TextView txtYearlyPrice, txtSixMonthlyPrice, txtMonthlyPrice;
    public TextView txtAppNamePro, txtSubsDescription;
    public Button btnSubsPurchase, btnConsume;
    /**
     * Owned view for the one-time item. It is shown alternately with the restore views: showing
     * one hides the other.
     */
    public LinearLayout laySuccessOneTimePurchased;
    public TextView btnRestoreSubs;
    public TextView txtViewTermsOfUseLink, txtViewPrivacyPolicyLink, txtViewNoCommitTagLine, txtViewRestorePurchase;
    /**
     * Created by initBillingManager. Billing calls first check that it is non-null and that
     * getResponseCode() returns 0, which getBillingErrorDesc names success. Otherwise they build a
     * new manager instead of making the call.
     */
    public BillingManager mBillingManager;
    public TextView tempButton;
    public ImageView btnClose;

    // consume
    public PurchaseInfo purchaseToConsume = null;

    public Gson gson;

    public String appNAME = "CardMaker";
    /**
     * Product IDs and mode names stay empty until onCreate fills them from string resources. An
     * empty tier ID hides that tier in hideUnusedSubs and keeps it out of the SKU query.
     */
    public String PURCHASE_ID_AD_FREE = "";
    public String MONTHLY_PURCHASE_ID = "";
    public String SIX_MONTHLY_PURCHASE_ID = "";
    public String TWELVE_MONTHLY_PURCHASE_ID = "";
    public String PURCHASE_TYPE_INAPP = "";
    public String PURCHASE_TYPE_SUB = "";
    public String PURCHASE_TYPE_BOTH = "";
    /**
     * What the user is about to buy, compared with PURCHASE_TYPE_INAPP or PURCHASE_TYPE_SUB. It is
     * set from the default selection, from a stored purchase or by clicks, and it gates both
     * purchase launchers.
     */
    public String CURRANT_PURCHASE_TYPE = "";
    /**
     * Which products the screen offers, fixed by resources to the in-app, subs or both mode
     * string. It picks the layout, the SKU lists and the UI that is redrawn after a reset.
     */
    public String APPLICATION_PURCHASE_TYPE = "";

    /**
     * Read from the fragment arguments under come_from in onCreate; it keeps its empty default
     * when there are no arguments.
     */
    public String COME_FROM = "";

    public boolean isPurchaseButtonClick = false;
    /**
     * Single-flight guard for billing. It is set true right before an async call, and it goes back
     * to false in that call's callback or in the listener's consume, ready, loaded, failed or
     * unavailable handlers. A call made while it is true only logs and returns, so requests stay
     * blocked until one of those paths clears it.
     */
    public boolean isProcessRunning = false;
    /**
     * Static, so every instance shares it, and each onCreate sets it again from resources. Values
     * 1 to 3 pick a subscription tier; 4 picks the one-time item in both mode.
     */
    public static int defaultPurchaseSelection;
    /**
     * Set when this screen launches a purchase. onPurchaseSuccessful shows the celebration only
     * while it is true; showCelebrationDialog, onPurchaseFailed and onBillingUnavailable clear it.
     */
    public boolean isCelebrationDialogShow = false;

    //App Resources
    public String PaymentKey = "";
    public String btnContinue = "";
    public String btnManageSubscriptions = "";
    public String btnResubscribe = "";
    public String btnConsume_ = "";


    /**
     * Fallback price texts from resources. The set...DefaultPrice methods and setDefaultInAppPrice
     * show them whenever no stored SKU details can be parsed for a product.
     */
    public String MONTHLY_PURCHASE_AMOUNT = "";
    public String SIX_MONTHLY_PURCHASE_AMOUNT = "";
    public String TWELVE_MONTHLY_PURCHASE_AMOUNT = "";
    public String LIFE_TIME_PURCHASE_AMOUNT_WITH_CURRENCY = "";

    public String PER_MONTH_OF_MONTH = "";
    public String PER_MONTH_OF_SIX_MONTHLY = "";
    public String PER_MONTH_OF_TWELVE_MONTHLY = "";
    public String PRICE_CURRENCY = "";

    public String app_subs_description = "";
    public String app_name_pro = "";
    public String app_subs_description_monthly_price = "";
    public String app_subs_description_six_monthly_price = "";
    public String app_subs_description_yearly_price = "";

    public String btn_buy = "";
    public String in_app_price = "";

    public String REMOVE_ADS_AMOUNT = "";
    /**
     * Format strings with one argument: either a computed saving such as 34% or the fallback
     * SIX_MONTH_OFFER or TWELVE_MONTH_OFFER text.
     */
    public String SIX_MONTH_OFFER_LABEL = "";
    public String TWELVE_MONTH_OFFER_LABEL = "";

    public String SIX_MONTH_OFFER = "";
    public String TWELVE_MONTH_OFFER = "";

    public String please_wait = "";
    public String pending_dialog_title = "";
    public String pending_dialog_msg = "";
    public String price_change_dialog_title = "";
    public String price_change_dialog_msg = "";
    public String terms_of_use_link = "";
    public String privacy_policy_link = "";
    public String purchase_text_nothing_to_restore = "";
    public String purchase_text_restored_successfully = "";


    /**
     * This runs after onCreateView has bound the views and onCreate has loaded the IDs and mode
     * strings, so the mode checks and drawing methods below can use both.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPremiumList();
        btnClose.setOnClickListener(this);

        layOneMonths.setOnClickListener(this);
        laySixMonths.setOnClickListener(this);
        layTwelveMonths.setOnClickListener(this);

        btnInAppPurchase.setOnClickListener(this);
        btnConsume.setOnClickListener(this);

        // Subs
        btnSubsPurchase.setOnClickListener(this);
        tempButton.setOnClickListener(this);

        //Links
        txtViewTermsOfUseLink.setOnClickListener(this);
        txtViewPrivacyPolicyLink.setOnClickListener(this);

        //Restore
        txtViewRestorePurchase.setOnClickListener(this);
        btnRestoreSubs.setOnClickListener(this);

        // The mode chooses which sections show. setDefaultSelectionIfPurchase runs last so that a
        // stored purchase overrides this default view, for example by switching to the owned view
        // for the ad-free item or by selecting the owned tier.
        if (isInAppPurchaseType()) {
            ObLogger.c(logTag, "onViewCreated: isApplicationPurchaseTypeInApp");
            showInAppPurchaseUI();
        } else if (isSubsPurchaseType()) {
            ObLogger.c(logTag, "onViewCreated: isApplicationPurchaseTypeSubs");
            showSubsPurchaseUI();
        } else if (isBothPurchaseType()) {
            ObLogger.c(logTag, "onViewCreated: isApplicationPurchaseTypeBoth ");
            showBothPurchaseUI();
        }
        setDefaultSelectionIfPurchase();
    }

    /**
     * Fills the card strip with four asset paths, shown side by side. The ConfigManager is passed
     * as the ImageLoader that the adapter calls once per bound card.
     */
    public final void setupPremiumList() {

        ArrayList<String> premiumCards = new ArrayList<>();

        premiumCards.add("premium_card/img_removeads.png");
        premiumCards.add("premium_card/unlimited_music.png");
        premiumCards.add("premium_card/unlimited_merge_video.png");
        premiumCards.add("premium_card/priority_customer_support.png");

        ConfigManager bgImageManager = new ConfigManager(baseActivity.getApplicationContext());

        PremiumCardAdapter premiumCardAdapter = new PremiumCardAdapter(bgImageManager, premiumCards);
        listAllPremium.setLayoutManager(new LinearLayoutManager(baseActivity, LinearLayoutManager.HORIZONTAL, false));
        listAllPremium.setAdapter(premiumCardAdapter);
    }


    /**
     * Binds each path in premiumCards to one card image through the injected ImageLoader. The item
     * count is the list size, so the list must not change without notifying the adapter.
     */
    public class PremiumCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public ArrayList<String> premiumCards = new ArrayList<>();
        public ImageLoader imageLoader;

        public PremiumCardAdapter(ImageLoader imageLoader, ArrayList<String> premiumCards) {

            this.imageLoader = imageLoader;
            this.premiumCards = premiumCards;
            ObLogger.c("bgImageAdapter", "Premium Card List : " + premiumCards.size());
        }

        @Override
        public int getItemCount() {
            return premiumCards.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_premium, parent, false);
            return new CardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {


            // onCreateViewHolder always returns a CardViewHolder, so this check lets every row
            // through here.
            if (holder instanceof PremiumPurchaseFragment.PremiumCardAdapter.CardViewHolder) {
                PremiumPurchaseFragment.PremiumCardAdapter.CardViewHolder cardViewHolder = (PremiumPurchaseFragment.PremiumCardAdapter.CardViewHolder) holder;


                String tempURL = premiumCards.get(position);

                // A null or empty path is turned into null, so a single check below decides
                // whether to load; no load starts for such a row.
                if (tempURL == null || tempURL.length() <= 0) {
                    tempURL = null;
                }

                ObLogger.c("bgImageAdapter", "tempURL: " + tempURL);

                if (tempURL != null) {
                    // Both listener methods return false. Under Glide's RequestListener contract,
                    // this lets the request go on to set the image or the error drawable on the
                    // target as usual.
                    imageLoader.load(cardViewHolder.cardImage, tempURL, new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    });
                }

            }
        }

        /**
         * Holds the card image, looked up once by the premiumCard ID in the card_premium layout.
         */
        public class CardViewHolder extends RecyclerView.ViewHolder {
            public AppCompatImageView cardImage;

            public CardViewHolder(View view) {
                super(view);
                cardImage = view.findViewById(R.id.premiumCard);
            }
        }
    }

    /**
     * Returns the token of the stored purchase JSON only when AppConfig2 says the user has
     * purchased. Otherwise, or when the JSON has no token, it returns an empty string. Both
     * purchase launchers pass this value to the BillingManager with the new purchase.
     */
    public final String getSavedPurchaseToken() {
        if (AppConfig2.getInstance().isPurchasedAdFree()) {
            // The stored JSON is parsed again on every call; no parsed copy is cached.
            PurchaseInfo purchase = getGson().fromJson(AppConfig2.getInstance().getPurchasedDetail(), PurchaseInfo.class);
            if (purchase != null && purchase.getPurchaseToken() != null && !purchase.getPurchaseToken().isEmpty()) {
                return purchase.getPurchaseToken();
            }
        }
        return "";
    }

    /**
     * Asks billing for subscription details of the given SKUs and stores each tier's details as
     * JSON in AppConfig2, where updateSubsPrices and getSelectedSkuDetails read them. It is
     * guarded by isProcessRunning. The callback clears the flag first, so calls started from
     * inside it, such as the price-change flow, can take the flag again.
     */
    public final void querySubsSkus(final ArrayList<String> subsSkus) {

        if (!isProcessRunning) {
            isProcessRunning = true;
            // The "subs" product type selects subscriptions; queryInAppAndSubsSkus uses "inapp"
            // for the one-time item.
            mBillingManager.querySkuDetailsAsync("subs", subsSkus, new ActionCallback() {

                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    ObLogger.c(logTag, "Fetched onSkuDetail with responseCode" + billingResult.getResponseCode());

                    isProcessRunning = false;

                    // 0 is the success code (see getBillingErrorDesc). Any other code only shows
                    // the manager's description in a snackbar and leaves the stored prices as they
                    // were.
                    if (billingResult.getResponseCode() == 0) {
                        ObLogger.c(logTag, "querySubs: onSkuDetailsResponse: BillingClient.BillingResponse.OK");
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {
                            ObLogger.c(logTag, "querySubs: onSkuDetailsResponse: skuDetailsList");

                            // purchaseID is the SKU of the stored purchase, or empty when none is
                            // stored. It is used below to tell whether the user owns the tier
                            // whose details just arrived.
                            String purchaseID = "";
                            PurchaseInfo purchase = getGson().fromJson(AppConfig2.getInstance().getPurchasedDetail(), PurchaseInfo.class);

                            if (purchase != null && purchase.getSku() != null && !purchase.getSku().isEmpty()) {
                                purchaseID = purchase.getSku();
                            }

                            for (SkuDetails k : skuDetailsList) {
                                if (k != null) {
                                    String sku = k.getSku();
                                    String price = k.getPrice();
                                    String priceCurrencyCode = k.getPriceCurrencyCode();
                                    long priceAmountMicros = k.getPriceAmountMicros();
                                    String originalPrice = k.getOriginalPrice();

                                    // Each returned SKU is matched to one tier; a SKU that matches
                                    // no tier is ignored.
                                    if (getSkuIdForPeriod(1).equals(sku)) {

                                        // This per-month figure only feeds the log lines; the
                                        // stored JSON drives the display.
                                        float price_per_month = priceAmountMicros / 1000000;


                                        ObLogger.b(logTag, "MONTHLY Currant Price : " + price);
                                        ObLogger.b(logTag, "MONTHLY Currant price_amount_micros : " + priceAmountMicros);
                                        ObLogger.b(logTag, "MONTHLY Currant price_per_month : " + price_per_month);
                                        ObLogger.b(logTag, "MONTHLY Currant Currency : " + priceCurrencyCode);
                                        ObLogger.b(logTag, "MONTHLY Currant original_price : " + originalPrice);


                                        SkuDetails skuDetails_ = getGson().fromJson(AppConfig2.getInstance().getMonthlyPriceDetails(), SkuDetails.class);

                                        // Price-rise rule: when the user owns this tier and the
                                        // stored price in micros is lower than the new one, the
                                        // new details are not stored, and a dialog offers the
                                        // price-change flow instead. Example: stored 4,990,000 and
                                        // fetched 5,990,000 gives the dialog; fetched 4,990,000 or
                                        // less overwrites the stored JSON.
                                        if (purchaseID != null && !purchaseID.isEmpty() && skuDetails_ != null && getSkuIdForPeriod(1).equals(purchaseID) && skuDetails_.getPriceAmountMicros() < priceAmountMicros) {

                                            ObLogger.c(logTag, "querySubs :onSkuDetailsResponse: user has purchased monthly subscription and price changed");
                                            showPriceChangedDialog(k);

                                        } else {
                                            // The fresh JSON replaces the stored one in every
                                            // other case, including when the user owns nothing or
                                            // owns another tier.
                                            AppConfig2.getInstance().setMonthlyPriceDetails(getGson().toJson(k));
                                        }


                                    } else if (getSkuIdForPeriod(2).equals(sku)) {

                                        // As in the monthly branch, this value is only logged.
                                        float price_per_month = priceAmountMicros / 1000000 / 6;

                                        ObLogger.b(logTag, "SIX_MONTHLY Currant Price : " + price);
                                        ObLogger.b(logTag, "SIX_MONTHLY Currant price_amount_micros : " + priceAmountMicros);
                                        ObLogger.b(logTag, "SIX_MONTHLY Currant price_per_month : " + price_per_month);
                                        ObLogger.b(logTag, "SIX_MONTHLY Currant Currency : " + priceCurrencyCode);

                                        SkuDetails skuDetails_ = getGson().fromJson(AppConfig2.getInstance().getSixMonthlyPriceDetails(), SkuDetails.class);

                                        // The same price-rise rule, applied to the six-month SKU
                                        // and its stored details.
                                        if (purchaseID != null && !purchaseID.isEmpty() && skuDetails_ != null && getSkuIdForPeriod(2).equals(purchaseID) && skuDetails_.getPriceAmountMicros() < priceAmountMicros) {
                                            ObLogger.c(logTag, "querySubs :onSkuDetailsResponse: user has purchased 6 monthly subscription and price changed");
                                            showPriceChangedDialog(k);

                                        } else {
                                            AppConfig2.getInstance().setSixMonthlyPriceDetails(getGson().toJson(k));
                                        }


                                    } else if (getSkuIdForPeriod(3).equals(sku)) {

                                        float price_per_month = priceAmountMicros / 1000000 / 12;

                                        ObLogger.b(logTag, "TWELVE_MONTHLY Currant Price : " + price);
                                        ObLogger.b(logTag, "TWELVE_MONTHLY Currant price_amount_micros : " + priceAmountMicros);
                                        ObLogger.b(logTag, "TWELVE_MONTHLY Currant price_per_month : " + price_per_month);
                                        ObLogger.b(logTag, "TWELVE_MONTHLY Currant Currency : " + priceCurrencyCode);

                                        SkuDetails skuDetails_ = getGson().fromJson(AppConfig2.getInstance().getTwelveMonthlyPriceDetails(), SkuDetails.class);

                                        // The same price-rise rule, applied to the twelve-month
                                        // SKU and its stored details.
                                        if (purchaseID != null && !purchaseID.isEmpty() && skuDetails_ != null && getSkuIdForPeriod(3).equals(purchaseID) && skuDetails_.getPriceAmountMicros() < priceAmountMicros) {
                                            ObLogger.c(logTag, "querySubs: onSkuDetailsResponse: user has purchased yearly subscription and price changed");
                                            showPriceChangedDialog(k);

                                        } else {
                                            AppConfig2.getInstance().setTwelveMonthlyPriceDetails(getGson().toJson(k));
                                        }
                                    }
                                }
                            }
                            // The response can arrive after onDestroyView has nulled the views,
                            // and updateSubsPrices uses them without checks, so prices are redrawn
                            // only while a view exists.
                            if (getView() != null) {
                                updateSubsPrices();
                            }
                        } else {
                            ObLogger.b(logTag, "skuDetailsList is null");
                        }
                    } else {
                        ObLogger.c(logTag, "querySubs: onSkuDetailsResponse: billingResult.getDebugMessage():  " + billingResult.getDebugMessage());
                        showSnackbar(mBillingManager.getResponseDescription(billingResult.getResponseCode()));
                    }
                }
            });
        } else {
            ObLogger.b(logTag, "querySubs mBillingManager: isProcessRunning :- " + isProcessRunning);
        }
    }

    /**
     * Builds the SKU lists for the configured mode and starts the matching detail query once
     * billing is ready; onBillingReady and the test button call it. Empty tier IDs are left out,
     * so a mode with only a yearly ID queries one subscription SKU. In both mode only the in-app
     * query starts here, and its callback chains the subscription query.
     */
    public final void queryInventory3() {
        ObLogger.b(logTag, "Setup successful. Querying inventory.");
        ArrayList<String> inAppSkus = new ArrayList<>();
        ArrayList<String> subsSkus = new ArrayList<>();
        try {
            if (isInAppPurchaseType()) {
                // In-app mode queries only the ad-free product, even when tier IDs are set.
                inAppSkus.add(PURCHASE_ID_AD_FREE);
            } else if (isSubsPurchaseType()) {
                String sku = getSkuIdForPeriod(1);
                if (sku != null && !sku.isEmpty()) {
                    subsSkus.add(sku);
                }
                sku = getSkuIdForPeriod(2);
                if (sku != null && !sku.isEmpty()) {
                    subsSkus.add(sku);
                }
                sku = getSkuIdForPeriod(3);
                if (sku != null && !sku.isEmpty()) {
                    subsSkus.add(sku);
                }
            } else if (isBothPurchaseType()) {
                inAppSkus.add(PURCHASE_ID_AD_FREE);
                String sku = getSkuIdForPeriod(1);
                if (sku != null && !sku.isEmpty()) {
                    subsSkus.add(sku);
                }
                sku = getSkuIdForPeriod(2);
                if (sku != null && !sku.isEmpty()) {
                    subsSkus.add(sku);
                }
                sku = getSkuIdForPeriod(3);
                if (sku != null && !sku.isEmpty()) {
                    subsSkus.add(sku);
                }
            }
            // Without a ready manager nothing is queried; the lists are dropped and only a log
            // line remains.
            if (mBillingManager != null && mBillingManager.getResponseCode() == 0) {
                ObLogger.c(logTag, "queryInventory: mBillingManager != nul , BillingClient.BillingResponse.OK");

                if (isInAppPurchaseType()) {
                    ObLogger.c(logTag, "queryInventory: -----------isApplicationPurchaseTypeInApp-----------");
                    // In-app mode passes a null subscription list, which the chaining check in
                    // queryInAppAndSubsSkus treats as nothing to follow.
                    queryInAppAndSubsSkus(inAppSkus, null);
                } else if (isSubsPurchaseType()) {
                    ObLogger.c(logTag, "queryInventory: -----------isApplicationPurchaseTypeSubs-----------");
                    querySubsSkus(subsSkus);
                } else if (isBothPurchaseType()) {
                    ObLogger.c(logTag, "queryInventory: -----------isApplicationPurchaseTypeBoth-----------");
                    queryInAppAndSubsSkus(inAppSkus, subsSkus);
                }
            } else {
                ObLogger.b(logTag, "initInAppPayment(): Either mBillingManager is null or billing client not setted up");
            }
        } catch (IllegalThreadStateException ex) {
            // An IllegalThreadStateException is recorded to Crashlytics as a message built by
            // AppIntentUtils. No query runs, and the screen keeps whatever prices it already
            // shows.
            String errorMessage = AppIntentUtils.buildFatalErrorMessage("InAppBilling", "queryInventory()", "Querying inventory set Up", "Error querying inventory. Another async operation in progress.", -1, appNAME, "This error will come from try/catch.");
            if (FirebaseCrashlytics.getInstance() != null) {
                FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
            }
        }
    }

    /**
     * Queries in-app details, stores the ad-free item's price string and full JSON in AppConfig2,
     * and redraws the buy button. In both mode it then starts querySubsSkus from inside the
     * callback, after isProcessRunning has been cleared. Starting both queries side by side would
     * have the second one refused by the flag.
     */
    public final void queryInAppAndSubsSkus(final ArrayList<String> inAppSkus, final ArrayList<String> subsSkus) {

        if (!isProcessRunning) {
            isProcessRunning = true;
            // The subscription list is carried in the closure until this callback runs.
            mBillingManager.querySkuDetailsAsync("inapp", inAppSkus, new ActionCallback() {

                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    ObLogger.c(logTag, "Fetched onSkuDetail with responseCode" + billingResult.getResponseCode());

                    isProcessRunning = false;

                    if (billingResult.getResponseCode() == 0) {
                        if (skuDetailsList != null && skuDetailsList.size() > 0) {

                            for (SkuDetails k : skuDetailsList) {
                                if (k != null) {
                                    String sku = k.getSku();
                                    String price = k.getPrice();
                                    String priceCurrencyCode = k.getPriceCurrencyCode();

                                    // Only the ad-free SKU is stored. setRemoveAdsPurchaseDetails
                                    // keeps the JSON that launchAdFreePurchase and
                                    // updateInAppPrice later parse back into SkuDetails.
                                    if (PURCHASE_ID_AD_FREE.equals(sku)) {
                                        ObLogger.b(logTag, "Currant Price : " + price);
                                        ObLogger.b(logTag, "Currant Currency : " + priceCurrencyCode);
                                        AppConfig2.getInstance().setPurchasePrice(price);
                                        AppConfig2.getInstance().setRemoveAdsPurchaseDetails(getGson().toJson(k));
                                    }
                                }
                            }

                            // Redrawn only when at least one detail came back. updateInAppPrice
                            // null-checks the button, so a late response after onDestroyView does
                            // not touch a released view.
                            updateInAppPrice();

                        } else {
                            ObLogger.b(logTag, "skuDetailsList is null");
                        }
                    } else {
                        ObLogger.c(logTag, "queryInApp: billingResult.getDebugMessage():  " + billingResult.getDebugMessage());
                        showSnackbar(mBillingManager.getResponseDescription(billingResult.getResponseCode()));
                    }

                    // The subscription query follows whether or not the in-app query succeeded, so
                    // a failed in-app lookup still lets tier prices load.
                    if (isBothPurchaseType()) {
                        if (subsSkus != null && subsSkus.size() > 0) {
                            ObLogger.c(logTag, "queryInApp > querySubs()");
                            querySubsSkus(subsSkus);
                        }
                    }
                }
            });
        } else {
            ObLogger.b(logTag, "queryInApp mBillingManager: isProcessRunning :- " + isProcessRunning);
        }
    }

    /*Life Time InApp Status Track*/
    public final boolean isCurrentInApp() {
        ObLogger.c(logTag, "isCurrentPurchaseTypeInApp: ");
        // True when the pending choice is the one-time item. The consume click, handleAlreadyOwned
        // and launchInAppPurchaseFlow depend on it.
        return CURRANT_PURCHASE_TYPE.equals(PURCHASE_TYPE_INAPP);
    }

    /*Subscription On Status Track*/
    public final boolean isCurrentSubs() {
        ObLogger.c(logTag, "isCurrentPurchaseTypeSubs: ");
        // True when the pending choice is a subscription; launchSubsPurchaseFlow calls
        // purchaseSubs2 only in this state.
        return CURRANT_PURCHASE_TYPE.equals(PURCHASE_TYPE_SUB);
    }

    /*AD FREE PURCHASE*/
    public final void launchAdFreePurchase() {
        ObLogger.c(logTag, "Launching purchase flow for Ad free version.");
        try {
            // The details and the token are read before the flag check. They come from what the
            // last in-app query and the last stored purchase left in AppConfig2.
            SkuDetails skuDetails = getGson().fromJson(AppConfig2.getInstance().getRemoveAdsPurchaseDetails(), SkuDetails.class);
            String newToken = getSavedPurchaseToken();
            if (!isProcessRunning) {
                isProcessRunning = true;
                // The celebration is armed before the flow starts, so onPurchaseSuccessful shows
                // it when this purchase is later handled from a loaded purchase list.
                isCelebrationDialogShow = true;
                mBillingManager.purchaseItem(PURCHASE_ID_AD_FREE, skuDetails, newToken);
            } else {
                ObLogger.b(logTag, "purchaseInApp mBillingManager: isProcessRunning :- " + isProcessRunning);
            }
        } catch (Throwable ex) {
            // Any Throwable from the launch is recorded to Crashlytics and shown to the user in an
            // error dialog through complain.
            String errorMessage = AppIntentUtils.buildFatalErrorMessage("InAppBilling", "purchaseInApp()", "initiatePurchaseFlow", "Error querying inventory. Another async operation in progress.", -1, appNAME, "This error getting in try/catch.");
            if (FirebaseCrashlytics.getInstance() != null) {
                FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
            }
            complain("Error launching purchase flow. Another async operation in progress.");
        }
    }

    /**
     * With upDateType true, it resets the tier to the default selection and derives the current
     * purchase type from the mode; with false it changes nothing and only logs. In both mode,
     * selections 1 to 3 mean a subscription and 4 means the one-time item. Any other value leaves
     * CURRANT_PURCHASE_TYPE as it was, which is empty on first use.
     */
    public final void setCurrentPurchaseType(boolean upDateType) {
        ObLogger.c(logTag, "setCurrentPurchaseType: ");
        if (upDateType) {
            // The tier is reset together with the type, so after a consume or a not-purchased
            // reset with true, the tier the user had picked is replaced by the default.
            SUBSCRIPTION_TYPE = defaultPurchaseSelection;
            if (isInAppPurchaseType()) {
                CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_INAPP;
            } else if (isSubsPurchaseType()) {
                CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_SUB;
            } else if (isBothPurchaseType()) {
                if (defaultPurchaseSelection == 1 || defaultPurchaseSelection == 2 || defaultPurchaseSelection == 3) {
                    CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_SUB;
                } else if (defaultPurchaseSelection == 4) {
                    CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_INAPP;
                }
            }
        }
        ObLogger.c(logTag, "setCurrentPurchaseType: Set To CURRANT_PURCHASE_TYPE = " + CURRANT_PURCHASE_TYPE);
    }

    /**
     * The three mode checks compare resource strings. Every caller tests them in the order in-app,
     * subs, both, so the first match wins.
     */
    public final boolean isInAppPurchaseType() {
        ObLogger.c(logTag, "isApplicationPurchaseTypeInApp: ");
        return APPLICATION_PURCHASE_TYPE.equals(PURCHASE_TYPE_INAPP);
    }

    public final boolean isSubsPurchaseType() {
        ObLogger.c(logTag, "isApplicationPurchaseTypeSubs: ");
        return APPLICATION_PURCHASE_TYPE.equals(PURCHASE_TYPE_SUB);
    }

    public final boolean isBothPurchaseType() {
        ObLogger.c(logTag, "isApplicationPurchaseTypeBoth: ");
        return APPLICATION_PURCHASE_TYPE.equals(PURCHASE_TYPE_BOTH);
    }

    public final void setDefaultSelectedOneTimePurchase() {
        ObLogger.c(logTag, "setDefaultSelectedOneTimePurchase: ");
        if (defaultPurchaseSelection == 4 || isCurrentInApp()) {
            selectInAppUI();
        }

    }

    /**
     * Every resume hides the toolbar and starts a billing sync without a progress bar. On the
     * first resume, that sync creates the BillingManager.
     */
    @Override
    public void onResume() {
        super.onResume();
        ObLogger.c(logTag, "onResume: Sync billing call");
        hideToolbar();
        syncBilling(false);
    }

    /**
     * With a ready manager, it asks for purchases, optionally behind a progress bar that stays
     * until a listener handler hides it. Otherwise it builds a new manager, whose onBillingReady
     * then queries prices rather than purchases. While another call holds the flag, a sync only
     * logs.
     */
    public final void syncBilling(boolean bProgressFlag) {
        ObLogger.c(logTag, "syncBilling: ");
        // A missing manager or a non-zero response code leads to a fresh setup instead of a
        // purchase query.
        if (mBillingManager != null && mBillingManager.getResponseCode() == 0) {
            if (!isProcessRunning) {
                isProcessRunning = true;
                if (bProgressFlag) {
                    showProgressBarWithoutHide();
                }
                mBillingManager.queryPurchases2(bProgressFlag);
            } else {
                ObLogger.b(logTag, "syncBilling mBillingManager: isProcessRunning :- " + isProcessRunning);
            }
        } else {
            ObLogger.c(logTag, "syncBilling >  initInAppPayment()");
            initBillingManager(bProgressFlag);
        }
    }

    /**
     * Restore is the same sync with the progress bar shown. The restored and nothing-to-restore
     * snackbars come from onPurchasesLoaded when its isImpendingCall argument is true.
     */
    public final void launchRestorePurchase() {
        ObLogger.c(logTag, "launchBtnRestorePurchaseFlow: ");
        syncBilling(true);
    }

    /**
     * Moves the screen to the stored purchase. The ad-free SKU shows the owned view and possibly
     * the consume button; a tier SKU selects that tier, so the subscription button reads manage or
     * resubscribe. With no stored SKU it does nothing, though getPurchasedSubsId may have started
     * a billing sync.
     */
    public final void setDefaultSelectionIfPurchase() {
        ObLogger.c(logTag, "setDefaultSelectionIfPurchase: ");
        String sub_ID = getPurchasedSubsId();
        // getPurchasedSubsId returns either a non-empty SKU or an empty string, never null, so
        // isEmpty can be called directly.
        if (!sub_ID.isEmpty()) {
            if (PURCHASE_ID_AD_FREE.equals(sub_ID)) {
                CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_INAPP;
                showSuccessInAppPurchase();
                hidePurchaseFlow();
                // The purchase passed on is the stored JSON parsed again, so the consume button
                // reflects AppConfig2 rather than a fresh billing result.
                updateConsumeButton(getGson().fromJson(AppConfig2.getInstance().getPurchasedDetail(), PurchaseInfo.class));
            } else if (getSkuIdForPeriod(1).equals(sub_ID)) {
                CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_SUB;
                SUBSCRIPTION_TYPE = 1;
                updateSubsSelectionUI();
            } else if (getSkuIdForPeriod(2).equals(sub_ID)) {
                CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_SUB;
                SUBSCRIPTION_TYPE = 2;
                updateSubsSelectionUI();
            } else if (getSkuIdForPeriod(3).equals(sub_ID)) {
                CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_SUB;
                SUBSCRIPTION_TYPE = 3;
                updateSubsSelectionUI();
            }
        }
    }


    /*UI FUNCTIONS*/
    public final void enableBtnReSubscribe() {
        // Shown when the owned subscription is no longer auto-renewing. The shimmer runs here,
        // while showManageSubsButton stops it.
        ObLogger.c(logTag, "enablePurchaseBtnReSubscribe: ");
        if (btnSubsPurchase != null) {
            btnSubsPurchase.setText(btnResubscribe);
        }
        if (shimmerEffect != null) {
            shimmerEffect.showShimmer(true);
        }
    }

    /**
     * The owned view and the restore views are shown alternately: this shows the owned view and
     * hides the restore views, and hideSuccessInAppPurchase does the reverse.
     */
    public final void showSuccessInAppPurchase() {
        ObLogger.c(logTag, "enableSuccessInAppPurchase: ");
        hideRestoreViews();
        if (laySuccessOneTimePurchased != null) {
            laySuccessOneTimePurchased.setVisibility(View.VISIBLE);
        }
    }

    public final void hideSuccessInAppPurchase() {
        ObLogger.c(logTag, "disableSuccessInAppPurchase: ");
        showRestoreViews();
        if (laySuccessOneTimePurchased != null) {
            laySuccessOneTimePurchased.setVisibility(View.GONE);
        }
    }

    public final void hideRestoreViews() {
        if (txtViewRestorePurchase != null) {
            txtViewRestorePurchase.setVisibility(View.GONE);
        }
        if (btnRestoreSubs != null) {
            btnRestoreSubs.setVisibility(View.GONE);
        }
        if (txtViewNoCommitTagLine != null) {
            txtViewNoCommitTagLine.setVisibility(View.GONE);
        }
    }

    public final void showRestoreViews() {
        if (txtViewRestorePurchase != null) {
            txtViewRestorePurchase.setVisibility(View.VISIBLE);
        }
        if (btnRestoreSubs != null) {
            btnRestoreSubs.setVisibility(View.VISIBLE);
        }
        if (txtViewNoCommitTagLine != null) {
            txtViewNoCommitTagLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tier whose product ID resource is empty is removed together with its offer label. No code
     * here makes these tier layouts visible again once they are hidden.
     */
    public final void hideUnusedSubs() {

        ObLogger.c(logTag, "disableUnUsedSubs: ");

        // These layouts are used without null checks, so this must run while the view exists.
        if (MONTHLY_PURCHASE_ID == null || MONTHLY_PURCHASE_ID.isEmpty()) {
            layOneMonths.setVisibility(View.GONE);
            layOneMonthOfferLabel.setVisibility(View.GONE);
        }
        if (SIX_MONTHLY_PURCHASE_ID == null || SIX_MONTHLY_PURCHASE_ID.isEmpty()) {
            laySixMonths.setVisibility(View.GONE);
            laySixMonthOfferLabel.setVisibility(View.GONE);
        }
        if (TWELVE_MONTHLY_PURCHASE_ID == null || TWELVE_MONTHLY_PURCHASE_ID.isEmpty()) {
            layTwelveMonths.setVisibility(View.GONE);
            layTwelveMonthOfferLabel.setVisibility(View.GONE);
        }
    }

    /**
     * showSubsDetails and hideSubsDetails toggle only containerSubsDetails, which showSubsSection
     * and hideSubsSection also toggle, together with the purchase container.
     */
    public final void showSubsDetails() {

        ObLogger.c(logTag, "enableSuccessInAppPurchase: ");

        if (containerSubsDetails != null) {
            containerSubsDetails.setVisibility(View.VISIBLE);
        }
    }

    public final void hideSubsDetails() {

        ObLogger.c(logTag, "enableSuccessInAppPurchase: ");

        if (containerSubsDetails != null) {
            containerSubsDetails.setVisibility(View.GONE);
        }
    }


    /**
     * Resets all three tiers to the unselected look, then highlights the tier in SUBSCRIPTION_TYPE
     * and shows its offer keyword; the monthly keyword stays hidden in every branch. A value
     * outside 1 to 3 leaves every tier unselected and the subscription button hidden by
     * resetSubsTierColors. Views are used without null checks, so this must not run after
     * onDestroyView.
     */
    public final void updateSubsSelectionUI() {
        resetSubsTierColors();

        switch (SUBSCRIPTION_TYPE) {

            // The monthly tier turns its label, price and currency blue. The six- and twelve-month
            // tiers turn the label and full price blue and keep the per-month figure grey.
            case 1: {
                showSubsButton();
                keywordSixMonths.setVisibility(View.GONE);
                keywordTwelveMonths.setVisibility(View.GONE);
                keywordOneMonth.setVisibility(View.GONE);
                txtOneMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_blue));
                txtPerMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
                txtOneMonthPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_blue));
                txtOneMonthCurrency.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_blue));
                layOneMonths.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.border_rect_blue));
                break;
            }

            case 2: {
                showSubsButton();
                keywordSixMonths.setVisibility(View.VISIBLE);
                keywordTwelveMonths.setVisibility(View.GONE);
                keywordOneMonth.setVisibility(View.GONE);
                txtSixMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_blue));
                txtPerSixMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
                txtSixMonthPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
                txtSixMonthFullPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_blue));
                txtSixMonthCurrency.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
                laySixMonths.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.border_rect_blue));
                break;
            }

            case 3: {
                showSubsButton();
                keywordSixMonths.setVisibility(View.GONE);
                keywordTwelveMonths.setVisibility(View.VISIBLE);
                keywordOneMonth.setVisibility(View.GONE);
                txtTwelveMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_blue));
                txtPerTwelveMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
                txtTwelveMonthPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
                txtTwelveMonthFullPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_blue));
                txtTwelveMonthCurrency.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
                layTwelveMonths.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.border_rect_blue));
                break;
            }
        }

        // This runs after the colours, so the button text matches the tier just selected.
        updateSubsPurchaseButton();
    }

    /**
     * Returns every tier to black or grey text on the grey border, and hides the subscription
     * button and all keywords. A caller must show the button again for a selected tier, as the
     * cases in updateSubsSelectionUI do.
     */
    public final void resetSubsTierColors() {
        hideSubsButton();
        hideSubsOfferLabels();
        txtOneMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        txtOneMonthPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        txtPerMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
        txtOneMonthCurrency.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        layOneMonths.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.border_rect_gray));
        txtSixMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        txtPerSixMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
        txtSixMonthPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
        txtSixMonthFullPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        txtSixMonthCurrency.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
        txtSixMonthFullPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        laySixMonths.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.border_rect_gray));
        txtTwelveMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        txtPerTwelveMonthLabel.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
        txtTwelveMonthPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
        txtTwelveMonthFullPrice.setTextColor(ContextCompat.getColor(baseActivity, R.color.black));
        txtTwelveMonthCurrency.setTextColor(ContextCompat.getColor(baseActivity, R.color.color_price_gray));
        layTwelveMonths.setBackground(ContextCompat.getDrawable(baseActivity, R.drawable.border_rect_gray));
    }

    public final void hideSubsOfferLabels() {
        if (keywordTwelveMonths != null && keywordSixMonths != null && keywordOneMonth != null) {
            keywordOneMonth.setVisibility(View.GONE);
            keywordSixMonths.setVisibility(View.GONE);
            keywordTwelveMonths.setVisibility(View.GONE);
        }
        ObLogger.c(logTag, "disableSubsOfferLabel: ");
    }

    /**
     * Picks the subscription button text from the stored purchase and the selected tier. The same
     * SKU with auto-renewal gives manage; the same SKU without it gives resubscribe; anything else
     * gives continue. If AppConfig2 says purchased but the JSON does not parse, the text is left
     * unchanged.
     */
    public final void updateSubsPurchaseButton() {
        String sub_ID = getSelectedSubsId();
        if (AppConfig2.getInstance().isPurchasedAdFree()) {
            PurchaseInfo purchase = getGson().fromJson(AppConfig2.getInstance().getPurchasedDetail(), PurchaseInfo.class);

            if (purchase != null) {
                String purchase_Id = purchase.getSku();
                // The stored SKU must be the selected tier. Owning the one-time item or another
                // tier still shows continue for this tier.
                if (purchase_Id != null && !purchase_Id.isEmpty() && sub_ID.equals(purchase_Id)) {
                    if (purchase.isAutoRenewing()) {
                        showManageSubsButton();
                        showSubsSuccessLog();
                    } else {
                        enableBtnReSubscribe();
                        showSubsSuccessLog();
                    }
                } else {
                    ObLogger.c(logTag, "updateSubsPurchaseButton: btnContinue due to purchase_Id = NULL && not match ");
                    showContinueButton();
                }
            } else {
                ObLogger.b(logTag, "USER HAS PURCHASE PRO but Purchase Detail NOT FOUND!");
            }
        } else {
            ObLogger.c(logTag, "updateSubsPurchaseButton:btnContinue due to  isPurchasedAdFree=FALSE");
            showContinueButton();
        }
    }

    public final void showSubsSuccessLog() {
        ObLogger.c(logTag, "purchaseSuccessSubsUI: ");
        ObLogger.c(logTag, "purchaseSuccessSubsUI:\t ******** InApp purchase UI hide Reason behind hide INAPP UI is we can not upgrade subscription to InApp purchase.*******");
    }

    /**
     * Handles the already-owned billing error. For the one-time item, it switches to the owned
     * view with no purchase, so the consume button stays hidden. For a subscription, it marks the
     * status as purchased and redraws the tier selection.
     */
    public final void handleAlreadyOwned() {


        if (isCurrentInApp()) {
            clearPurchaseUI(null);
        } else {
            resetPurchaseState();
        }
    }

    public final void hideInAppSuccess() {
        ObLogger.c(logTag, "disableInApp: ");
        if (laySuccessOneTimePurchased != null) {
            laySuccessOneTimePurchased.setVisibility(View.GONE);
        }
    }

    public final void hideConsumeButton() {
        ObLogger.c(logTag, "disableBtnConsume: ");
        if (btnConsume != null) {
            btnConsume.setVisibility(View.GONE);
        }
    }

    public final void hideInAppButton() {
        ObLogger.c(logTag, "disableBtnInApp: ");
        if (btnInAppPurchase != null) {
            btnInAppPurchase.setVisibility(View.GONE);
        }
        if (btnConsume != null) {
            btnConsume.setVisibility(View.GONE);
        }
    }

    /**
     * This also makes relativeWhiteSimmerBg visible. When clearPurchaseUI reaches it, that
     * reverses the hidePurchaseFlow step made just before.
     */
    public final void showConsumeButton() {
        ObLogger.c(logTag, "enableBtnConsume: ");
        if (relativeWhiteSimmerBg != null) {
            relativeWhiteSimmerBg.setVisibility(View.VISIBLE);
        }
        if (btnConsume != null) {
            btnConsume.setText(btnConsume_);
        }
        if (btnConsume != null) {
            btnConsume.setVisibility(View.VISIBLE);
        }
    }

    public final void hidePurchaseFlow() {
        ObLogger.c(logTag, "hidePurchaseFlow: ");
        if (relativeWhiteSimmerBg != null) {
            relativeWhiteSimmerBg.setVisibility(View.GONE);
        }
    }

    public final void showPurchaseFlow() {
        ObLogger.c(logTag, "showPurchaseFlow: ");
        if (relativeWhiteSimmerBg != null) {
            relativeWhiteSimmerBg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The buy and consume buttons share one place: showing the buy button hides consume, and
     * hideInAppButton hides both.
     */
    public final void showInAppButton() {
        ObLogger.c(logTag, "enableBtnInApp: ");
        if (btnInAppPurchase != null) {
            btnInAppPurchase.setVisibility(View.VISIBLE);
        }
        if (btnConsume != null) {
            btnConsume.setVisibility(View.GONE);
        }
    }

    public final void showSubsButton() {
        ObLogger.c(logTag, "enableBtnSubs: ");
        if (btnSubsPurchase != null) {
            btnSubsPurchase.setVisibility(View.VISIBLE);
        }
    }

    public final void hideSubsButton() {
        ObLogger.c(logTag, "disableBtnSubs: ");
        if (btnSubsPurchase != null) {
            btnSubsPurchase.setVisibility(View.GONE);
        }
    }

    public final void enableInAppFlow() {
        ObLogger.c(logTag, "enableInApp: ");
    }

    public final void selectInAppUI() {
        ObLogger.c(logTag, "selectInAppUI: One time purchase UI updated");
    }

    /**
     * btn_buy is a format string with one argument; the fallback passes the resource price, which
     * already includes its currency.
     */
    public final void setDefaultInAppPrice() {
        ObLogger.c(logTag, "setDefaultInAppPrice: ");
        if (btnInAppPurchase != null) {
            btnInAppPurchase.setText(String.format(btn_buy, LIFE_TIME_PURCHASE_AMOUNT_WITH_CURRENCY));
        }
    }

    public final void unSelectInAppUI() {
        ObLogger.c(logTag, "unSelectInAppUI: ");
    }

    /**
     * Uses the stored ad-free details when they are present and parse, otherwise the resource
     * fallback. Only the buy button label changes, and it is null-checked.
     */
    public final void updateInAppPrice() {
        if (!AppConfig2.getInstance().getRemoveAdsPurchaseDetails().isEmpty()) {
            SkuDetails lifeTimeSkuDetails = getGson().fromJson(AppConfig2.getInstance().getRemoveAdsPurchaseDetails(), SkuDetails.class);
            if (lifeTimeSkuDetails != null) {
                if (btnInAppPurchase != null) {
                    btnInAppPurchase.setText(String.format(btn_buy, lifeTimeSkuDetails.getPrice()));
                }
            } else {
                ObLogger.c(logTag, "updateInAppPriceByCurrency: lifeTimeSkuDetails==null then setDefault Price OneTime purchase UI");
                setDefaultInAppPrice();
            }
        } else {
            ObLogger.c(logTag, "updateInAppPriceByCurrency: setDefault Price OneTime purchase UI");
            setDefaultInAppPrice();
        }
    }

    /**
     * Draws both products, and the order matters. updateSubsSelectionUI hides the subscription
     * button when the selection is the one-time item, and setDefaultSelectedBtnPurchaseUI runs
     * last to show the one button that fits CURRANT_PURCHASE_TYPE. Example: default selection 4
     * gives no highlighted tier, the buy button shown and the subscription button hidden.
     */
    public final void showBothPurchaseUI() {
        ObLogger.c(logTag, "lunchBothPurchaseUI: ");
        showPurchaseFlow();
        enableInAppFlow();
        hideSuccessInAppPurchase();
        updateInAppPrice();
        unSelectInAppUI();
        setDefaultSelectedOneTimePurchase();
        showSubsDetails();
        showSubsSection();
        hideUnusedSubs();
        updateSubsPrices();
        updateSubsSelectionUI();
        setDefaultSelectedBtnPurchaseUI();
    }

    /**
     * Shows exactly one purchase button for the current choice. When CURRANT_PURCHASE_TYPE matches
     * neither type, both buttons stay as earlier steps left them.
     */
    public final void setDefaultSelectedBtnPurchaseUI() {
        ObLogger.c(logTag, "setDefaultSelectedBtnPurchaseUI: ");
        if (isCurrentInApp()) {
            showInAppButton();
            hideSubsButton();
        } else if (isCurrentSubs()) {
            showSubsButton();
            hideInAppButton();
        }
    }

    /**
     * One-time mode: hides every subscription part and shows the buy button with the stored or
     * fallback price.
     */
    public final void showInAppPurchaseUI() {
        ObLogger.c(logTag, "lunchInAppPurchaseUI: ");
        showPurchaseFlow();
        hideSubsSection();
        hideSubsButton();
        hideSubsDetails();
        enableInAppFlow();
        showInAppButton();
        hideSuccessInAppPurchase();
        updateInAppPrice();
        unSelectInAppUI();
        selectInAppUI();
    }

    /**
     * Subscription mode: hides the buy and consume buttons and the owned view, keeps only the
     * tiers that have IDs, fills their prices, then highlights the selected tier.
     */
    public final void showSubsPurchaseUI() {
        ObLogger.c(logTag, "lunchSubsPurchaseUI: ");
        showPurchaseFlow();
        hideInAppSuccess();
        hideInAppButton();
        hideSuccessInAppPurchase();
        showSubsDetails();
        showSubsSection();
        showSubsButton();
        hideUnusedSubs();
        updateSubsPrices();
        updateSubsSelectionUI();
    }

    /**
     * Redraws each tier from its stored SKU details. For each tier it falls back to resource texts
     * when the JSON is empty or does not parse. The monthly micros are kept for the saving labels;
     * if the monthly tier falls back, they stay 0 and reach calculateSavingPercent as 0.
     */
    public final void updateSubsPrices() {

        long monthlyPriceAmountMicros = 0;
        if (!AppConfig2.getInstance().getMonthlyPriceDetails().isEmpty()) {
            SkuDetails monthlySkuDetails = getGson().fromJson(AppConfig2.getInstance().getMonthlyPriceDetails(), SkuDetails.class);
            if (monthlySkuDetails != null) {
                monthlyPriceAmountMicros = monthlySkuDetails.getPriceAmountMicros();
                txtOneMonthCurrency.setText(monthlySkuDetails.getPriceCurrencyCode());
                txtOneMonthPrice.setText(String.valueOf(monthlySkuDetails.getPrice()));
                // The description line gets the currency code, a space and the price string as its
                // single format argument.
                txtMonthlyPrice.setText(String.format(app_subs_description_monthly_price, monthlySkuDetails.getPriceCurrencyCode() + " " + monthlySkuDetails.getPrice()));
            } else {
                ObLogger.c(logTag, "updateSubsPriceByCurrency: monthlySkuDetails=null");
                setOneMonthDefaultPrice();
            }
        } else {
            ObLogger.c(logTag, "updateSubsPriceByCurrency: getMonthlyPriceDetails=empty");
            setOneMonthDefaultPrice();
        }

        if (!AppConfig2.getInstance().getSixMonthlyPriceDetails().isEmpty()) {
            SkuDetails sixMonthlySkuDetails = getGson().fromJson(AppConfig2.getInstance().getSixMonthlyPriceDetails(), SkuDetails.class);
            if (sixMonthlySkuDetails != null) {
                long sixMonthlyPriceAmountMicros = sixMonthlySkuDetails.getPriceAmountMicros();
                txtSixMonthCurrency.setText(sixMonthlySkuDetails.getPriceCurrencyCode());
                // The per-month figure is rounded up to a whole unit: 19,990,000 micros gives
                // 19.99 / 6 ≈ 3.33, shown as 4.
                txtSixMonthPrice.setText(String.valueOf((int) Math.ceil(((float) sixMonthlyPriceAmountMicros / 1000000) / 6)));
                // The full price uses the price string from billing as is, while the per-month
                // figure above is a rounded whole number.
                txtSixMonthFullPrice.setText(sixMonthlySkuDetails.getPrice());
                txtSixMonthlyPrice.setText(String.format(app_subs_description_six_monthly_price, sixMonthlySkuDetails.getPriceCurrencyCode() + " " + sixMonthlySkuDetails.getPrice()));
                // Saving against six monthly payments: with 4,990,000 monthly and 19,990,000
                // six-month micros, the label shows 34%.
                int off = calculateSavingPercent(1, monthlyPriceAmountMicros, 2, sixMonthlyPriceAmountMicros);
                keywordSixMonths.setText(String.format(SIX_MONTH_OFFER_LABEL, off + "%"));
            } else {
                ObLogger.c(logTag, "updateSubsPriceByCurrency: sixMonthlySkuDetails=null");
                setSixMonthDefaultPrice();
            }
        } else {
            ObLogger.c(logTag, "updateSubsPriceByCurrency: getSixMonthlyPriceDetails=empty");
            setSixMonthDefaultPrice();
        }

        if (!AppConfig2.getInstance().getTwelveMonthlyPriceDetails().isEmpty()) {
            SkuDetails twelveMonthlySkuDetails = getGson().fromJson(AppConfig2.getInstance().getTwelveMonthlyPriceDetails(), SkuDetails.class);
            if (twelveMonthlySkuDetails != null) {
                long yearlyPriceAmountMicros = twelveMonthlySkuDetails.getPriceAmountMicros();
                txtTwelveMonthCurrency.setText(twelveMonthlySkuDetails.getPriceCurrencyCode());
                // The yearly price over 12, rounded up: 39,990,000 micros gives 39.99 / 12 ≈ 3.33,
                // shown as 4.
                txtTwelveMonthPrice.setText(String.valueOf((int) Math.ceil(((float) yearlyPriceAmountMicros / 1000000) / 12)));
                txtTwelveMonthFullPrice.setText(twelveMonthlySkuDetails.getPrice());
                txtYearlyPrice.setText(String.format(app_subs_description_yearly_price, twelveMonthlySkuDetails.getPriceCurrencyCode() + " " + twelveMonthlySkuDetails.getPrice()));
                // Saving against twelve monthly payments: 4,990,000 and 39,990,000 micros give 100
                // − 39.99 / 59.88 × 100 ≈ 33.2, rounded up to 34.
                int off = calculateSavingPercent(1, monthlyPriceAmountMicros, 3, yearlyPriceAmountMicros);
                keywordTwelveMonths.setText(String.format(TWELVE_MONTH_OFFER_LABEL, off + "%"));
            } else {
                ObLogger.c(logTag, "updateSubsPriceByCurrency: twelveMonthlySkuDetails=null");
                setTwelveMonthDefaultPrice();
            }
        } else {
            ObLogger.c(logTag, "updateSubsPriceByCurrency: getTwelveMonthlyPriceDetails=empty");
            setTwelveMonthDefaultPrice();
        }
        // These run whether or not any tier used stored details; both formats take the app name as
        // their argument.
        txtAppNamePro.setText(String.format(app_name_pro, appNAME));
        txtSubsDescription.setText(String.format(app_subs_description, appNAME));
    }

    /**
     * Fallback for the monthly tier. It sets no keyword text, since updateSubsSelectionUI hides
     * the monthly keyword in every branch.
     */
    public final void setOneMonthDefaultPrice() {
        ObLogger.c(logTag, "setOneMonthDefaultPrice: ");
        txtOneMonthCurrency.setText(PRICE_CURRENCY);
        txtOneMonthPrice.setText(MONTHLY_PURCHASE_AMOUNT);
        txtMonthlyPrice.setText(String.format(app_subs_description_monthly_price, MONTHLY_PURCHASE_AMOUNT));
    }

    public final void setSixMonthDefaultPrice() {
        ObLogger.c(logTag, "setSixMonthDefaultPrice: ");
        txtSixMonthCurrency.setText(PRICE_CURRENCY);
        txtSixMonthPrice.setText(PER_MONTH_OF_SIX_MONTHLY);
        txtSixMonthFullPrice.setText(SIX_MONTHLY_PURCHASE_AMOUNT);
        txtSixMonthlyPrice.setText(String.format(app_subs_description_six_monthly_price, SIX_MONTHLY_PURCHASE_AMOUNT));
        keywordSixMonths.setText(String.format(SIX_MONTH_OFFER_LABEL, SIX_MONTH_OFFER));
    }

    public final void setTwelveMonthDefaultPrice() {
        ObLogger.c(logTag, "setTwelveMonthPrice: ");
        txtTwelveMonthCurrency.setText(PRICE_CURRENCY);
        txtTwelveMonthPrice.setText(PER_MONTH_OF_TWELVE_MONTHLY);
        txtTwelveMonthFullPrice.setText(TWELVE_MONTHLY_PURCHASE_AMOUNT);
        txtYearlyPrice.setText(String.format(app_subs_description_yearly_price, TWELVE_MONTHLY_PURCHASE_AMOUNT));
        keywordTwelveMonths.setText(String.format(TWELVE_MONTH_OFFER_LABEL, TWELVE_MONTH_OFFER));
    }

    /** Percentage saved by plan B compared with plan A, using the prices in currency units (with cents). */
    public final int calculateSavingPercent(int cycleA, long priceAmountMicrosA, int cycleB, long priceAmountMicrosB) {
        // Cycles 1, 2 and 3 map to 1, 6 and 12 months. cycleDaysA is how many A periods fit in one
        // B period, by integer division, and the result is ceil(100 − priceB / (priceA ×
        // cycleDaysA) × 100). Example: A monthly at 4,990,000 and B six-month at 19,990,000 give
        // 6, then 19.99 / 29.94 × 100 ≈ 66.77, then 33.23, rounded up to 34. Both callers here
        // pass cycleA 1; an unknown cycleA leaves periodA 0, and the integer division throws
        // ArithmeticException.
        int periodA = 0, periodB = 0;
        switch (cycleA) {
            case 1:
                periodA = 1;
                break;
            case 2:
                periodA = 6;
                break;
            case 3:
                periodA = 12;
                break;
        }
        switch (cycleB) {
            case 1:
                periodB = 1;
                break;
            case 2:
                periodB = 6;
                break;
            case 3:
                periodB = 12;
                break;
        }
        // Integer division: B at 12 months over A at 6 gives 2, while B at 6 over A at 12 gives 0,
        // which makes the denominator below 0.
        int cycleDaysA = periodB / periodA;
        // When priceAmountMicrosA is 0, the float division gives infinity and the int cast returns
        // Integer.MIN_VALUE. A B price above A × cycleDaysA gives a negative percent.
        return (int) Math.ceil(100 - ((float) priceAmountMicrosB / 1000000) / (((float) priceAmountMicrosA / 1000000) * cycleDaysA) * 100);

    }

    /**
     * Shows both subscription containers; hideSubsSection hides the same two.
     */
    public final void showSubsSection() {
        ObLogger.c(logTag, "enableSubs: ");
        if (containerSubsDetails != null) {
            containerSubsDetails.setVisibility(View.VISIBLE);
        }
        if (containerSubPurchase != null) {
            containerSubPurchase.setVisibility(View.VISIBLE);
        }
    }

    public final void hideSubsSection() {
        ObLogger.c(logTag, "disableSubs: ");
        if (containerSubsDetails != null) {
            containerSubsDetails.setVisibility(View.GONE);
        }
        if (containerSubPurchase != null) {
            containerSubPurchase.setVisibility(View.GONE);
        }
    }

    /*Misc Operations*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and looks up views; listeners and content are set in onViewCreated. A view
        // field that is never looked up here stays null, and the null-guarded show and hide
        // helpers skip it.
        View rootView = inflater.inflate(R.layout.fragment_premium_redesign, container, false);
        keywordSixMonths = rootView.findViewById(R.id.keywordSixMonths);
        keywordOneMonth = rootView.findViewById(R.id.keywordOneMonth);
        keywordTwelveMonths = rootView.findViewById(R.id.keywordTwelveMonths);
        layOneMonths = rootView.findViewById(R.id.layOneMonths);
        txtOneMonthPrice = rootView.findViewById(R.id.txtOneMonthPrice);
        txtPerMonthLabel = rootView.findViewById(R.id.txtPerMonthLabel);
        txtOneMonthLabel = rootView.findViewById(R.id.txtOneMonthLabel);
        txtOneMonthLabel = rootView.findViewById(R.id.txtOneMonthLabel);
        txtOneMonthCurrency = rootView.findViewById(R.id.txtOneMonthCurrency);
        laySixMonths = rootView.findViewById(R.id.laySixMonths);
        txtSixMonthFullPrice = rootView.findViewById(R.id.txtSixMonthFullPrice);
        txtSixMonthPrice = rootView.findViewById(R.id.txtSixMonthPrice);
        txtPerSixMonthLabel = rootView.findViewById(R.id.txtPerSixMonthLabel);
        txtSixMonthLabel = rootView.findViewById(R.id.txtSixMonthLabel);
        txtSixMonthCurrency = rootView.findViewById(R.id.txtSixMonthCurrency);
        layTwelveMonths = rootView.findViewById(R.id.layTwelveMonths);
        txtTwelveMonthFullPrice = rootView.findViewById(R.id.txtTwelveMonthFullPrice);
        txtTwelveMonthPrice = rootView.findViewById(R.id.txtTwelveMonthPrice);
        txtPerTwelveMonthLabel = rootView.findViewById(R.id.txtPerTwelveMonthLabel);
        txtTwelveMonthLabel = rootView.findViewById(R.id.txtTwelveMonthLabel);
        txtTwelveMonthCurrency = rootView.findViewById(R.id.txtTwelveMonthCurrency);
        btnInAppPurchase = rootView.findViewById(R.id.btnInAppPurchase);
        btnConsume = rootView.findViewById(R.id.btnConsume);
        btnSubsPurchase = rootView.findViewById(R.id.btnSubsPurchase);
        containerSubPurchase = rootView.findViewById(R.id.containerSubPurchase);
        layTwelveMonthOfferLabel = rootView.findViewById(R.id.layTwelveMonthOfferLabel);
        laySixMonthOfferLabel = rootView.findViewById(R.id.laySixMonthOfferLabel);
        layOneMonthOfferLabel = rootView.findViewById(R.id.layOneMonthOfferLabel);

        listAllPremium = rootView.findViewById(R.id.listAllPremium);
        btnClose = rootView.findViewById(R.id.btnClose);
        tempButton = rootView.findViewById(R.id.tempButton);
        shimmerEffect = rootView.findViewById(R.id.shimmer_view_container);
        txtYearlyPrice = rootView.findViewById(R.id.txtYearlyPrice);
        txtSixMonthlyPrice = rootView.findViewById(R.id.txtSixMonthlyPrice);
        txtMonthlyPrice = rootView.findViewById(R.id.txtMonthlyPrice);
        txtAppNamePro = rootView.findViewById(R.id.txtAppNamePro);
        txtSubsDescription = rootView.findViewById(R.id.txtSubsDescription);
        containerSubsDetails = rootView.findViewById(R.id.containerSubsDetails);
        laySuccessOneTimePurchased = rootView.findViewById(R.id.laySuccessOneTimePurchased);
        relativeWhiteSimmerBg = rootView.findViewById(R.id.relativeWhiteSimmerBg);
        txtViewTermsOfUseLink = rootView.findViewById(R.id.txtViewTermsOfUseLink);
        txtViewPrivacyPolicyLink = rootView.findViewById(R.id.txtViewPrivacyPolicyLink);
        txtViewRestorePurchase = rootView.findViewById(R.id.txtViewRestorePurchase);
        btnRestoreSubs = rootView.findViewById(R.id.btn_restore_subs);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional. Without them COME_FROM keeps its empty default; a bundle that
        // lacks the key sets it to null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            COME_FROM = bundle.getString("come_from");
        }

        // Creates the Gson instance early; getGson rebuilds it later if releaseResources has
        // cleared it.
        getGson();
        decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);
        setToolbarTitle(R.string.drawer_premium);

        appNAME = getString(R.string.app_name);
        PURCHASE_ID_AD_FREE = getString(R.string.PURCHASE_ID_AD_FREE);
        MONTHLY_PURCHASE_ID = getString(R.string.MONTHLY_PURCHASE_ID);
        SIX_MONTHLY_PURCHASE_ID = getString(R.string.SIX_MONTHLY_PURCHASE_ID);
        TWELVE_MONTHLY_PURCHASE_ID = getString(R.string.TWELVE_MONTHLY_PURCHASE_ID);
        PURCHASE_TYPE_INAPP = getString(R.string.INAPP);
        PURCHASE_TYPE_SUB = getString(R.string.SUBS);
        PURCHASE_TYPE_BOTH = getString(R.string.BOTH);
        APPLICATION_PURCHASE_TYPE = getString(R.string.APPLICATION_PURCHASE_TYPE);
        // DEFAULT_PURCHASE_SELECTION must be an integer string, or Integer.parseInt throws
        // NumberFormatException and onCreate fails. It seeds both the static default and
        // SUBSCRIPTION_TYPE.
        defaultPurchaseSelection = Integer.parseInt(getString(R.string.DEFAULT_PURCHASE_SELECTION));
        SUBSCRIPTION_TYPE = defaultPurchaseSelection;
        PaymentKey = getString(R.string.PaymentKey);
        btnContinue = getString(R.string.btnContinue);
        btnManageSubscriptions = getString(R.string.btnManageSubscriptions);
        btnResubscribe = getString(R.string.btnResubscribe);
        btnConsume_ = getString(R.string.btnConsume);


        MONTHLY_PURCHASE_AMOUNT = getString(R.string.MONTHLY_PURCHASE_AMOUNT);
        SIX_MONTHLY_PURCHASE_AMOUNT = getString(R.string.SIX_MONTHLY_PURCHASE_AMOUNT);
        TWELVE_MONTHLY_PURCHASE_AMOUNT = getString(R.string.TWELVE_MONTHLY_PURCHASE_AMOUNT);
        LIFE_TIME_PURCHASE_AMOUNT_WITH_CURRENCY = getString(R.string.LIFE_TIME_PURCHASE_AMOUNT_WITH_CURRENCY);
        PER_MONTH_OF_MONTH = getString(R.string.PER_MONTH_OF_MONTH);
        PER_MONTH_OF_SIX_MONTHLY = getString(R.string.PER_MONTH_OF_SIX_MONTHLY);
        PER_MONTH_OF_TWELVE_MONTHLY = getString(R.string.PER_MONTH_OF_TWELVE_MONTHLY);
        PRICE_CURRENCY = getString(R.string.PRICE_CURRENCY);
        app_subs_description = getString(R.string.app_subs_description);
        app_name_pro = getString(R.string.app_name_pro);
        app_subs_description_monthly_price = getString(R.string.app_subs_description_monthly_price);
        app_subs_description_six_monthly_price = getString(R.string.app_subs_description_six_monthly_price);
        app_subs_description_yearly_price = getString(R.string.app_subs_description_yearly_price);
        btn_buy = getString(R.string.btn_buy);
        in_app_price = getString(R.string.in_app_price);
        REMOVE_ADS_AMOUNT = getString(R.string.REMOVE_ADS_AMOUNT);
        SIX_MONTH_OFFER_LABEL = getString(R.string.SIX_MONTH_OFFER_LABEL);
        TWELVE_MONTH_OFFER_LABEL = getString(R.string.TWELVE_MONTH_OFFER_LABEL);
        SIX_MONTH_OFFER = getString(R.string.SIX_MONTH_OFFER);
        TWELVE_MONTH_OFFER = getString(R.string.TWELVE_MONTH_OFFER);
        please_wait = getString(R.string.please_wait);
        pending_dialog_title = getString(R.string.pending_dialog_title);
        pending_dialog_msg = getString(R.string.pending_dialog_msg);
        price_change_dialog_title = getString(R.string.price_change_dialog_title);
        price_change_dialog_msg = getString(R.string.price_change_dialog_msg);
        terms_of_use_link = getString(R.string.terms_of_use_link);
        privacy_policy_link = getString(R.string.privacy_policy_link);
        purchase_text_restored_successfully = getString(R.string.purchase_text_restored_successfully);
        purchase_text_nothing_to_restore = getString(R.string.purchase_text_nothing_to_restore);
        // This runs after all IDs and mode strings are loaded, because the mode checks inside
        // compare against them. It sets CURRANT_PURCHASE_TYPE for the first draw in onViewCreated.
        setCurrentPurchaseType(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ObLogger.b(logTag, "**onActivityResult() of Fragment**");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides any progress bar a pending call left, destroys the BillingManager, then clears cached
     * objects. releaseResources also runs from onDetach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideProgressBar();
        ObLogger.b(logTag, "Destroying helper.");
        if (mBillingManager != null) {
            mBillingManager.destroy();
        }
        releaseResources();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ObLogger.b(logTag, "onDetach: ");
        releaseResources();
    }

    /**
     * Releases view references once the view is gone. The null-guarded helpers then do nothing,
     * while unguarded methods such as updateSubsSelectionUI and updateSubsPrices must not be
     * reached after this.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ObLogger.b(logTag, "onDestroyView: ");
        releaseViews();
    }

    /**
     * Every step checks for null first, so running this from both onDestroy and onDetach throws no
     * NullPointerException. premiumCardList is set to null here, and releaseViews checks it before
     * clearing.
     */
    public final void releaseResources() {

        if (gson != null) {
            gson = null;
        }

        if (decimalFormat != null) {
            decimalFormat = null;
        }

        if (purchaseToConsume != null) {
            purchaseToConsume = null;
        }

        if (appNAME != null) {
            appNAME = null;
        }

        if (premiumCardList != null) {
            premiumCardList.clear();
            premiumCardList = null;
        }

        if (shimmerEffect != null) {
            shimmerEffect.onDetachedFromWindow();
            shimmerEffect = null;
        }
    }

    /**
     * Removes click listeners and the adapter and nulls the view fields, so that nothing here
     * keeps the destroyed view tree reachable. Each listener is removed before its field is
     * nulled, because the reference is needed to do that.
     */
    public final void releaseViews() {

        if (listAllPremium != null) {
            listAllPremium.setAdapter(null);
            listAllPremium.removeAllViews();
            listAllPremium = null;
        }

        if (btnClose != null) {
            btnClose.setOnClickListener(null);
            btnClose = null;
        }

        if (premiumAdapter != null) {
            premiumAdapter = null;
        }

        if (premiumCardList != null) {
            premiumCardList.clear();
        }

        if (tempButton != null) {
            tempButton.setOnClickListener(null);
            tempButton = null;
        }

        if (layTwelveMonths != null) {
            layTwelveMonths.setOnClickListener(null);
            layTwelveMonths.removeAllViews();
            layTwelveMonths = null;
        }
        if (laySixMonths != null) {
            laySixMonths.setOnClickListener(null);
            laySixMonths.removeAllViews();
            laySixMonths = null;
        }
        if (layOneMonths != null) {
            layOneMonths.setOnClickListener(null);
            layOneMonths.removeAllViews();
            layOneMonths = null;
        }
        if (txtTwelveMonthLabel != null) {
            txtTwelveMonthLabel = null;
        }
        if (txtPerTwelveMonthLabel != null) {
            txtPerTwelveMonthLabel = null;
        }
        if (txtTwelveMonthPrice != null) {
            txtTwelveMonthPrice = null;
        }
        if (txtTwelveMonthFullPrice != null) {
            txtTwelveMonthFullPrice = null;
        }

        if (txtSixMonthLabel != null) {
            txtSixMonthLabel = null;
        }
        if (txtPerSixMonthLabel != null) {
            txtPerSixMonthLabel = null;
        }
        if (txtSixMonthPrice != null) {
            txtSixMonthPrice = null;
        }
        if (txtSixMonthFullPrice != null) {
            txtSixMonthFullPrice = null;
        }
        if (txtOneMonthLabel != null) {
            txtOneMonthLabel = null;
        }
        if (txtPerMonthLabel != null) {
            txtPerMonthLabel = null;
        }
        if (txtOneMonthPrice != null) {
            txtOneMonthPrice = null;
        }
        if (txtOneMonthCurrency != null) {
            txtOneMonthCurrency = null;
        }
        if (txtSixMonthCurrency != null) {
            txtSixMonthCurrency = null;
        }
        if (txtTwelveMonthCurrency != null) {
            txtTwelveMonthCurrency = null;
        }
        if (keywordTwelveMonths != null) {
            keywordTwelveMonths = null;
        }
        if (keywordSixMonths != null) {
            keywordSixMonths = null;
        }
        if (btnSubsPurchase != null) {
            btnSubsPurchase.setOnClickListener(null);
            btnSubsPurchase = null;
        }
        if (btnInAppPurchase != null) {
            btnInAppPurchase.setOnClickListener(null);
            btnInAppPurchase = null;
        }
        if (containerSubsDetails != null) {
            containerSubsDetails = null;
        }
        if (btnConsume != null) {
            btnConsume.setOnClickListener(null);
            btnConsume = null;
        }
        if (containerSubPurchase != null) {
            containerSubPurchase.removeAllViews();
            containerSubPurchase = null;
        }
        if (txtAppNamePro != null) {
            txtAppNamePro = null;
        }
        if (txtSubsDescription != null) {
            txtSubsDescription = null;
        }
        if (txtMonthlyPrice != null) {
            txtMonthlyPrice = null;
        }
        if (txtSixMonthlyPrice != null) {
            txtSixMonthlyPrice = null;
        }
        if (txtYearlyPrice != null) {
            txtYearlyPrice = null;
        }

        if (txtViewTermsOfUseLink != null) {
            txtViewTermsOfUseLink.setOnClickListener(null);
            txtViewTermsOfUseLink = null;
        }

        if (txtViewPrivacyPolicyLink != null) {
            txtViewPrivacyPolicyLink.setOnClickListener(null);
            txtViewPrivacyPolicyLink = null;
        }
    }

    /**
     * Lazy accessor used for every JSON read and write in this class; it makes a new instance
     * after releaseResources has set the field to null.
     */
    public final Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Dispatches every click by view ID. Tier taps always set the current type to subscription but
     * redraw only when the tier actually changes. The buy and subscribe buttons set the type
     * first, because their launchers check it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnClose: {
                // Close finishes the whole hosting activity, not only this fragment, and only when
                // AppIntentUtils reports it alive.
                if (AppIntentUtils.isActivityAlive(baseActivity)) {
                    baseActivity.finish();
                }
                break;
            }

            case R.id.btnConsume: {
                // Consume needs the build flag, a one-time current choice, a ready manager and a
                // stored purchaseToConsume. If the manager or the stored purchase is missing, it
                // shows a snackbar and builds a new manager instead. While another call holds the
                // flag, the tap only logs.
                if (ApiConfig.consumeEnabled && isCurrentInApp()) {
                    if (mBillingManager != null && mBillingManager.getResponseCode() == 0 && purchaseToConsume != null) {
                        if (!isProcessRunning) {
                            isProcessRunning = true;
                            showProgressBarWithoutHide(please_wait);
                            // Consumption is keyed by the stored purchase's token and order ID;
                            // onConsumeFinished later clears the flag and hides this progress bar.
                            mBillingManager.consumeItem(purchaseToConsume.getPurchaseToken(), purchaseToConsume.getOrderId());
                        } else {
                            ObLogger.b(logTag, "btnConsume mBillingManager: isProcessRunning :- " + isProcessRunning);
                        }

                    } else {
                        showSnackbar("Either purchase not initialized (BillingManager = null) or purchaseToConsume is null,please try again");
                        initBillingManager(false);
                    }
                }
                break;
            }
            case R.id.layOneMonths: {
                CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_SUB;
                // A repeat tap on the tier that is already selected skips the redraw.
                if (SUBSCRIPTION_TYPE != 1) {
                    SUBSCRIPTION_TYPE = 1;
                    unSelectInAppUI();
                    updateSubsSelectionUI();
                }

                break;
            }
            case R.id.laySixMonths: {
                CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_SUB;
                if (SUBSCRIPTION_TYPE != 2) {
                    SUBSCRIPTION_TYPE = 2;
                    unSelectInAppUI();
                    updateSubsSelectionUI();
                }
                break;
            }

            case R.id.layTwelveMonths: {
                CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_SUB;
                if (SUBSCRIPTION_TYPE != 3) {
                    SUBSCRIPTION_TYPE = 3;
                    unSelectInAppUI();
                    updateSubsSelectionUI();
                }
                break;
            }
            case R.id.btnInAppPurchase: {
                ObLogger.b(logTag, "Launch InApp purchase flow");
                // The type is set before launching, because launchInAppPurchaseFlow proceeds only
                // when isCurrentInApp is true.
                CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_INAPP;
                launchInAppPurchaseFlow();
                break;
            }
            case R.id.btnSubsPurchase: {

                ObLogger.b(logTag, "Launch Subs purchase flow");
                CURRANT_PURCHASE_TYPE = PURCHASE_TYPE_SUB;
                launchSubsPurchaseFlow();

                break;
            }
            case R.id.txtViewRestorePurchase:
            case R.id.btn_restore_subs: {
                ObLogger.c(logTag, "onClick: txtViewRestorePurchase");
                launchRestorePurchase();
                break;
            }

            // Test path: with a ready manager, it reads subscription purchases synchronously and
            // runs the price queries again only when the list is null. Otherwise it rebuilds the
            // manager.
            case R.id.tempButton: {

                ObLogger.c(logTag, "onClick: tempButton");
                if (mBillingManager != null && mBillingManager.getResponseCode() == 0) {
                    // queryPurchasesByType returns its result directly, not through the listener,
                    // and it does not take isProcessRunning.
                    PurchaseInfo.PurchasesResult purchasesResult = mBillingManager.queryPurchasesByType("subs");
                    ObLogger.c(logTag, "PurchasesResult : " + purchasesResult.getPurchasesList());
                    if (purchasesResult.getPurchasesList() == null) {
                        queryInventory3();
                    }

                } else {
                    showSnackbar("Either purchase not initialized or purchaseToConsume is null,please try again");
                    initBillingManager(false);
                }
                break;
            }
            // Links open only while the activity is alive and the fragment is attached; openUrl
            // repeats that check and also needs an app that can handle the URI.
            case R.id.txtViewTermsOfUseLink: {
                if (AppIntentUtils.isActivityAlive(baseActivity) && isAdded()) {
                    openUrl(Uri.parse(terms_of_use_link));
                }
                break;
            }
            case R.id.txtViewPrivacyPolicyLink: {
                if (AppIntentUtils.isActivityAlive(baseActivity) && isAdded()) {
                    openUrl(Uri.parse(privacy_policy_link));
                }
                break;
            }
        }
    }

    /**
     * With a ready manager and a one-time choice, it starts the ad-free purchase. Without a ready
     * manager, the tap only rebuilds the manager, and the user must tap again.
     */
    public final void launchInAppPurchaseFlow() {
        ObLogger.c(logTag, "lunchInAppPurchaseFlow: ");
        if (mBillingManager != null && mBillingManager.getResponseCode() == 0) {
            if (isCurrentInApp()) {
                launchAdFreePurchase();
            }
        } else {
            initBillingManager(false);
        }
    }

    /**
     * Replaces mBillingManager with a new one built from the activity and PaymentKey, and shows a
     * progress bar that the consume, loaded, failed and unavailable handlers hide. Every async
     * billing outcome lands in this listener, and each handler clears isProcessRunning first so
     * the next request can start.
     */
    public final void initBillingManager(boolean showProgress) {
        showProgressBarWithoutHide(please_wait);
        mBillingManager = new BillingManager(showProgress, baseActivity, PaymentKey,
                new BillingManager.BillingListener() {

                    // resultCode is logged but not branched on. The handler reports success,
                    // clears the stored purchase and redraws the not-purchased UI with the default
                    // selection.
                    @Override
                    public void onConsumeFinished(String purchaseToken, int resultCode) {
                        ObLogger.c(logTag, "onConsumeFinished()" + resultCode);
                        isProcessRunning = false;
                        hideProgressBar();
                        showSnackbar("Item consume success.");
                        userHasNotPurchase(true, false);
                    }

                    // Once billing is ready, product details are queried; purchases are loaded
                    // separately through syncBilling.
                    @Override
                    public void onBillingReady() {
                        ObLogger.c(logTag, "onBillingClientSetupFinished()");
                        isProcessRunning = false;
                        queryInventory3();
                    }

                    // Rebuilds the screen from a purchase list. Each purchased item (state 1) is
                    // acknowledged and stored through onPurchaseSuccessful, so with several
                    // purchases the last one handled ends up in AppConfig2. Pending items (state
                    // 2) lead to the pending dialog. If no item is purchased, or the list is
                    // empty, the screen resets to not purchased.
                    @Override
                    public void onPurchasesLoaded(List<PurchaseInfo> purchases, boolean isImpendingCall) {

                        ObLogger.c(logTag, "onPurchasesUpdated: " + purchases);
                        isProcessRunning = false;

                        hideProgressBar();
                        try {

                            if (purchases != null && purchases.size() > 0) {
                                ObLogger.c(logTag, "onPurchasesUpdated() => " + purchases.size());

                                boolean ifUserHasAtLeastOnePurchase = false;
                                // the pending-payment dialog is shown for the last purchase in the list
                                PurchaseInfo lastPurchase = null;
                                boolean ifUserHasAtLeastOnePendingPurchase = false;

                                for (PurchaseInfo purchase : purchases) {
                                    lastPurchase = purchase;
                                    // A purchased item whose SKU matches no configured ID is not
                                    // stored, but it still counts as a purchase, so the
                                    // not-purchased reset below is skipped.
                                    if (purchase.getPurchaseState() == 1) {

                                        if (PURCHASE_ID_AD_FREE.equals(purchase.getSku())) {

                                            ObLogger.c(logTag, "onPurchasesUpdated: User has purchased consumable product.");
                                            // The acknowledgement is requested before the purchase
                                            // is stored; handlePurchase3 skips it while another
                                            // call holds isProcessRunning.
                                            handlePurchase3(purchase);
                                            onPurchaseSuccessful(purchase, true, isImpendingCall);

                                        } else if (getSkuIdForPeriod(1).equals(purchase.getSku())) {

                                            ObLogger.c(logTag, "onPurchasesUpdated: User has purchased monthly subs product.");
                                            handlePurchase3(purchase);
                                            onPurchaseSuccessful(purchase, false, isImpendingCall);

                                        } else if (getSkuIdForPeriod(2).equals(purchase.getSku())) {

                                            ObLogger.c(logTag, "onPurchasesUpdated: User has purchased six monthly subs product.");
                                            handlePurchase3(purchase);
                                            onPurchaseSuccessful(purchase, false, isImpendingCall);

                                        } else if (getSkuIdForPeriod(3).equals(purchase.getSku())) {

                                            ObLogger.c(logTag, "onPurchasesUpdated: User has purchased twelve monthly product.");
                                            handlePurchase3(purchase);
                                            onPurchaseSuccessful(purchase, false, isImpendingCall);
                                        }
                                        ifUserHasAtLeastOnePurchase = true;
                                    } else if (purchase.getPurchaseState() == 2) {
                                        ObLogger.c(logTag, "onPurchasesUpdated: PENDING");
                                        ifUserHasAtLeastOnePendingPurchase = true;

                                    } else if (purchase.getPurchaseState() == 0) {
                                        ObLogger.c(logTag, "onPurchasesUpdated: UNSPECIFIED_STATE");
                                    }
                                }

                                if (ifUserHasAtLeastOnePendingPurchase) {
                                    if (lastPurchase != null) {
                                        showPendingPaymentDialog(lastPurchase);
                                    }
                                } else {
                                    ObLogger.c(logTag, "onPurchasesUpdated: no pending payments");
                                }

                                if (!ifUserHasAtLeastOnePurchase) {
                                    ObLogger.c(logTag, "onPurchasesUpdated > ifUserHasAtLeastOnePurchase = FALSE > userHasNotPurchase");
                                    // true resets the tier and type to the defaults;
                                    // isImpendingCall decides whether the nothing-to-restore
                                    // snackbar appears.
                                    userHasNotPurchase(true, isImpendingCall);
                                }
                            } else {
                                ObLogger.c(logTag, "onPurchasesUpdated > userHasNotPurchase");
                                // An empty or null list passes false, so the user's current tier
                                // and type are kept.
                                userHasNotPurchase(false, isImpendingCall);
                            }
                        } catch (Throwable ex) {
                            // Any error while the list is processed is printed and swallowed,
                            // leaving the UI as far as it got.
                            ex.printStackTrace();
                        }
                    }

                    // Error codes follow getBillingErrorDesc. Timeout, unsupported feature,
                    // network down, unsupported API version, unavailable item and fatal error show
                    // the message. Already owned (7) switches to the owned state. User cancel (1)
                    // and other codes only log. The celebration flag is cleared, so a later
                    // success from a sync shows no celebration.
                    @Override
                    public void onPurchaseFailed(int errorCode, String errorMessage) {
                        ObLogger.c(logTag, "onBillingError: " + errorMessage);
                        isCelebrationDialogShow = false;
                        isProcessRunning = false;
                        hideProgressBar();
                        switch (errorCode) {
                            case -3:
                            case -2:
                            case 2:
                            case 3:
                            case 4:
                            case 6:
                                showSnackbar(errorMessage);
                                break;

                            case 7: {
                                ObLogger.c(logTag, "onBillingError:  ITEM_ALREADY_OWNED > userHasAlreadyOwnedPremium() ");
                                handleAlreadyOwned();
                                break;
                            }

                            default: {
                                ObLogger.c(logTag, "onBillingError:  message :- " + errorMessage);
                            }
                        }
                    }


                    // Clears both flags and the progress bar; no purchase UI changes.
                    @Override
                    public void onBillingUnavailable() {
                        ObLogger.c(logTag, "onCancelProcess: ");
                        isCelebrationDialogShow = false;
                        isProcessRunning = false;
                        hideProgressBar();
                    }
                });
    }

    /**
     * Acknowledges an item that is purchased but not yet acknowledged; other states are ignored. A
     * failed acknowledgement is only recorded to Crashlytics, with the code's text from
     * getBillingErrorDesc; nothing here retries it.
     */
    public final void handlePurchase3(PurchaseInfo purchase) {

        ObLogger.c(logTag, "handlePurchase: PurchaseState :- " + purchase.getPurchaseState());

        if (purchase.getPurchaseState() == 1) {
            ObLogger.c(logTag, "handlePurchase: PURCHASED isAcknowledged :- " + purchase.isAcknowledged());

            // A purchase that is already acknowledged, or any purchase when no manager exists,
            // gets no request.
            if (!purchase.isAcknowledged() && mBillingManager != null) {
                AcknowledgeParams.AcknowledgeParamsBuilder acknowledgeParamsBuilder = AcknowledgeParams.builder();
                acknowledgeParamsBuilder.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgeParams acknowledgeParams = acknowledgeParamsBuilder.build();
                // While another request holds isProcessRunning, the acknowledgement is skipped and
                // only logged. The purchase is tried again the next time it is loaded
                // unacknowledged.
                if (!isProcessRunning) {
                    isProcessRunning = true;
                    mBillingManager.sendRequest(acknowledgeParams, new AcknowledgePurchaseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            isProcessRunning = false;
                            ObLogger.c(logTag, "onAcknowledgePurchaseResponse: ");
                            if (billingResult.getResponseCode() == 0) {
                                ObLogger.c(logTag, "onAcknowledgePurchaseResponse: SuccessFully Acknowledged");
                            } else {
                                String errorMessage = AppIntentUtils.buildFatalErrorMessage("InAppBilling", "handlePurchase()", "onAcknowledgePurchaseResponse", getBillingErrorDesc(billingResult.getResponseCode()), billingResult.getResponseCode(), appNAME, "This error will come when Acknowledge Purchase is fail.");
                                if (FirebaseCrashlytics.getInstance() != null) {
                                    FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
                                }
                            }
                        }
                    });
                } else {
                    ObLogger.b(logTag, "handlePurchase mBillingManager: isProcessRunning :- " + isProcessRunning);
                }

            } else {
                ObLogger.c(logTag, "handlePurchase: purchase.isAcknowledged() : " + purchase.isAcknowledged() + "or BillingManager = NULL");
            }
        }
    }

    /**
     * Maps billing response codes -3 to 8 to readable text, and any other code to Unknown error.
     * Here it only feeds the Crashlytics message for a failed acknowledgement.
     */
    public final String getBillingErrorDesc(int error_code) {
        ObLogger.b(logTag, "getResponseDesc() : " + error_code);
        switch (error_code) {
            case -3:
                return "The request has reached the maximum timeout before Google Play responds.";
            case -2:
                return "Requested feature is not supported by Play Store on the current device.";
            case -1:
                return "Play Store service is not connected now-potentially transient state.";
            case 0:
                return "Success.";
            case 1:
                return "User pressed back or canceled a dialog.";
            case 2:
                return "Network connection is down.";
            case 3:
                return "Billing API version is not supported for the type requested.";
            case 4:
                return "Requested product is not available for purchase.";
            case 5:
                return "Invalid arguments provided to the API.";
            case 6:
                return "Fatal error during the API action.";
            case 7:
                return "Failure to purchase since item is already owned.";
            case 8:
                return "Failure to consume since item is not owned.";
        }
        return "Unknown error";
    }

    /**
     * Clears the stored purchase and status, optionally resets the selection to the defaults,
     * shows nothing-to-restore when asked, and redraws the purchase UI for the configured mode. It
     * is called after a consume, when the loaded list has no purchased item, and when the list is
     * empty.
     */
    public final void userHasNotPurchase(boolean isCurrentToo, boolean showDialog) {
        ObLogger.c(logTag, "userHasNotPurchase: ");
        ObLogger.b(logTag, "*************** User has not Purchase version *****************");
        // The JSON is cleared first, so getPurchasedSubsId and getSavedPurchaseToken return empty
        // during the redraw below.
        AppConfig2.getInstance().setPurchasedDetail("");

        AppConfig2.getInstance().setPurchaseStatus(false);
        // isCurrentToo true resets SUBSCRIPTION_TYPE and CURRANT_PURCHASE_TYPE to the defaults;
        // false leaves the user's choice as it is.
        setCurrentPurchaseType(isCurrentToo);

        if (showDialog) {
            showSnackbar(purchase_text_nothing_to_restore);
        }

        if (isInAppPurchaseType()) {
            ObLogger.c(logTag, "userHasNotPurchase: isApplicationPurchaseTypeInApp()");
            showInAppPurchaseUI();
        } else if (isSubsPurchaseType()) {
            ObLogger.c(logTag, "userHasNotPurchase: isApplicationPurchaseTypeSubs()");
            showSubsPurchaseUI();
        } else if (isBothPurchaseType()) {
            ObLogger.c(logTag, "userHasNotPurchase: isApplicationPurchaseTypeBoth()");
            showBothPurchaseUI();
        }
    }

    /**
     * Stores the purchase JSON, which getPurchasedSubsId, getSavedPurchaseToken and the button
     * logic read later. The celebration shows only for purchases launched from this screen:
     * auto-renewing ones always, and non-renewing ones only when they are one-time. One-time
     * purchases move to the owned view; subscriptions mark the status and redraw the tiers.
     */
    public final void onPurchaseSuccessful(PurchaseInfo purchase, boolean isInAppPurchase, boolean showDialog) {
        ObLogger.b(logTag, "*************** User Purchase successful  *****************");
        if (purchase != null && purchase.getOriginalJson() != null && !purchase.getOriginalJson().isEmpty()) {
            ObLogger.b(logTag, "successfullyPurchase : Original JSON:" + purchase.getOriginalJson());
        }

        AppConfig2.getInstance().setPurchasedDetail(getGson().toJson(purchase));
        // A non-renewing subscription gets no celebration, and the flag stays set until another
        // handler clears it.
        if (isCelebrationDialogShow && purchase != null) {
            if (purchase.isAutoRenewing()) {
                ObLogger.c(logTag, "successfullyPurchase: Display Celebration Dialog");
                showCelebrationDialog();
            } else {
                if (isInAppPurchase) {
                    showCelebrationDialog();
                }
                ObLogger.c(logTag, "successfullyPurchase: ReSubscribe Purchase");
            }
        }

        if (showDialog) {
            ObLogger.b(logTag, "successfullyPurchase:show Restore Successfully Dialog ");
            showSnackbar(purchase_text_restored_successfully);
        }

        if (isInAppPurchase) {
            clearPurchaseUI(purchase);
        } else {
            resetPurchaseState();
        }
    }

    /**
     * Marks the status as purchased and hides every offer, leaving the owned view. The consume
     * button appears only when a purchase is given and consume is enabled.
     */
    public final void clearPurchaseUI(PurchaseInfo purchase) {
        AppConfig2.getInstance().setPurchaseStatus(true);
        hideInAppButton();
        hideInAppSuccess();
        hideSubsButton();
        hideSubsSection();
        hideSubsDetails();
        hidePurchaseFlow();
        showSuccessInAppPurchase();
        updateConsumeButton(purchase);
    }

    /**
     * Consume is offered only when the build flag is on and the mode sells the one-time item.
     * purchaseToConsume is set only when the button is shown, so hiding the button keeps the
     * previous value.
     */
    public final void updateConsumeButton(PurchaseInfo purchase) {
        ObLogger.b(logTag, "enableConsumeBtnIfRequired: ");
        if (ApiConfig.consumeEnabled && (isInAppPurchaseType() || isBothPurchaseType())) {
            if (purchase != null) {
                ObLogger.c(logTag, "updateInAppPurchaseButton: PurchaseFound So , laybtnConsume SHOW");
                showConsumeButton();
                purchaseToConsume = purchase;
            } else {
                ObLogger.c(logTag, "updateInAppPurchaseButton: Purchase NULL");
                hideConsumeButton();
            }
        } else {
            ObLogger.c(logTag, "updateInAppPurchaseButton: laybtnConsume HIDE");
            hideConsumeButton();
        }
    }


    /**
     * Starts a billing flow for the new SKU details. Whatever the result, accepted, cancelled or
     * failed, the new details are stored for their tier. The stored price then equals the fetched
     * one, so querySubsSkus no longer sees a rise.
     */
    public final void launchPriceChangeFlow(final SkuDetails skuDetails) {

        SkuPurchase.Builder skuPurchaseBuilder = SkuPurchase.builder();
        skuPurchaseBuilder.setSkuDetails(skuDetails);
        SkuPurchase skuPurchase = skuPurchaseBuilder.build();
        // Needs a manager, built parameters and a live activity; otherwise the flow is skipped and
        // only logged. The stored details then stay unchanged, so the dialog can appear again on
        // the next query.
        if (mBillingManager != null && skuPurchase != null && AppIntentUtils.isActivityAlive(baseActivity)) {
            if (!isProcessRunning) {
                isProcessRunning = true;
                mBillingManager.launchBillingFlow(baseActivity, skuPurchase, new ResultListener() {
                    @Override
                    public void onResult(BillingResult billingResult) {
                        if (skuDetails != null && skuDetails.getSku() != null && !skuDetails.getSku().isEmpty()) {
                            String sku = skuDetails.getSku();
                            if (getSkuIdForPeriod(1).equals(sku)) {
                                AppConfig2.getInstance().setMonthlyPriceDetails(getGson().toJson(skuDetails));
                            } else if (getSkuIdForPeriod(2).equals(sku)) {
                                AppConfig2.getInstance().setSixMonthlyPriceDetails(getGson().toJson(skuDetails));
                            } else if (getSkuIdForPeriod(3).equals(sku)) {
                                AppConfig2.getInstance().setTwelveMonthlyPriceDetails(getGson().toJson(skuDetails));
                            }
                        }

                        // The flag is cleared for every outcome; 0 is logged as accepted, 1 as
                        // cancelled, and any other code as cancelled for another reason.
                        isProcessRunning = false;
                        if (billingResult.getResponseCode() == 0) {
                            ObLogger.c(logTag, "onPriceChangeConfirmationResult: new Price Accepted.");
                        } else if (billingResult.getResponseCode() == 1) {
                            ObLogger.c(logTag, "onPriceChangeConfirmationResult: new Price Canceled.");
                        } else {
                            ObLogger.c(logTag, "launchPriceChangeConfirmation: billingResult.getDebugMessage():  " + billingResult.getDebugMessage());
                            ObLogger.c(logTag, "onPriceChangeConfirmationResult: new Price Canceled due to other reason.");
                        }
                    }
                });
            } else {
                ObLogger.b(logTag, "launchPriceChangeConfirmation mBillingManager: isProcessRunning :- " + isProcessRunning);
            }
        } else {
            ObLogger.c(logTag, "launchPriceChangeConfirmation: mBillingManager=getting NULL || priceChangeFlowParams=getting NULL || baseActivity=getting NULL");
        }
    }

    /**
     * Shows a one-button dialog whose click dismisses it and starts the price-change flow. Nothing
     * is shown for null details or when the activity is gone.
     */
    public final void showPriceChangedDialog(final SkuDetails skuDetails) {
        ObLogger.c(logTag, "showPriceChangedDialog: ");

        if (skuDetails != null) {

            AppDialog appDialog = ConfirmDialogFactory.create(
                    price_change_dialog_title, price_change_dialog_msg, "OK");

            appDialog.setDialogClickListener(new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which, Object data) {
                    ObLogger.c(logTag, "showPriceChangedDialog > onDialogClick: OK");
                    dialog.dismiss();
                    launchPriceChangeFlow(skuDetails);
                }
            });

            if (AppIntentUtils.isActivityAlive(baseActivity)) {
                AppDialog.show(appDialog, baseActivity);
            }
        }
    }

    /**
     * Dialog for a pending payment. OK opens the Play subscription page for the purchase's SKU and
     * this package when the purchase auto-renews, and otherwise only logs; the other button
     * dismisses.
     */
    public final void showPendingPaymentDialog(final PurchaseInfo purchase) {
        ObLogger.c(logTag, "showPendingPaymentDialog: ");

        AppDialog appDialog = ConfirmDialogFactory.create(
                pending_dialog_title, pending_dialog_msg, "OK", "CANCEL");

        appDialog.setDialogClickListener(new DialogClickListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which, Object data) {

                if (which == DialogInterface.BUTTON_POSITIVE) {
                    ObLogger.c(logTag, "showPendingPaymentDialog > onDialogClick: OK");
                    if (purchase != null && purchase.getSku() != null && !purchase.getSku().isEmpty() && AppIntentUtils.isActivityAlive(baseActivity)) {
                        if (purchase.isAutoRenewing()) {
                            AppIntentUtils.openWebLink(baseActivity, "https://play.google.com/store/account/subscriptions?sku=" + purchase.getSku() + "&package=" + baseActivity.getPackageName());
                        } else {
                            ObLogger.c(logTag, "showPendingPaymentDialog > onDialogClick : purchase.isAutoRenewing = false ");
                        }
                    } else {
                        ObLogger.c(logTag, "showPendingPaymentDialog > onDialogClick : purchase==NULL && purchase.getSku()==NUll && purchase.getSku().isEmpty() ");
                    }
                } else {
                    dialog.dismiss();
                }

            }
        });

        if (AppIntentUtils.isActivityAlive(baseActivity) && isAdded()) {
            AppDialog.show(appDialog, baseActivity);
        }
    }

    /**
     * Three outcomes for the selected tier. If the stored purchase is this tier and auto-renews,
     * the Play subscription page opens instead of a purchase. Otherwise, with a ready manager and
     * a subscription choice, purchaseSubs2 runs with the stored details. Without a ready manager,
     * the manager is rebuilt and the tap must be repeated.
     */
    public final void launchSubsPurchaseFlow() {
        ObLogger.b(logTag, "lunchSubsPurchaseFlow:");
        PurchaseInfo savedPurchase = getGson().fromJson(AppConfig2.getInstance().getPurchasedDetail(), PurchaseInfo.class);

        if (savedPurchase != null) {
            String savedPurchaseID = savedPurchase.getSku();
            // The match is by SKU only; a stored purchase of another tier falls through to a
            // purchase of the selected one.
            if (savedPurchaseID != null && (!savedPurchaseID.isEmpty() && getSelectedSubsId().equals(savedPurchaseID))) {
                if (savedPurchase.isAutoRenewing()) {
                    isCelebrationDialogShow = false;
                    ObLogger.c(logTag, "lunchSubsPurchaseFlow: Manage Subscription");
                    AppIntentUtils.openWebLink(baseActivity, "https://play.google.com/store/account/subscriptions?sku=" + getSelectedSubsId() + "&package=" + baseActivity.getPackageName());

                } else {
                    ObLogger.c(logTag, "lunchSubsPurchaseFlow: Resubscribe");
                    if (mBillingManager != null && mBillingManager.getResponseCode() == 0) {
                        // Resubscribing uses the same purchaseSubs2 path as a new purchase.
                        if (isCurrentSubs())
                            purchaseSubs2(getSelectedSubsId(), getSelectedSkuDetails());

                    } else {
                        initBillingManager(false);
                    }
                }
            } else {
                if (mBillingManager != null && mBillingManager.getResponseCode() == 0) {
                    if (isCurrentSubs())
                        purchaseSubs2(getSelectedSubsId(), getSelectedSkuDetails());
                } else {
                    initBillingManager(false);
                }
            }
        } else {
            if (mBillingManager != null && mBillingManager.getResponseCode() == 0) {
                if (isCurrentSubs())
                    purchaseSubs2(getSelectedSubsId(), getSelectedSkuDetails());
            } else {
                initBillingManager(false);
            }
        }

    }

    /**
     * Empty for a selection outside 1 to 3, such as the one-time choice 4, so
     * updateSubsPurchaseButton never matches a stored SKU then.
     */
    public final String getSelectedSubsId() {
        String subsId = "";
        switch (SUBSCRIPTION_TYPE) {
            case 1:
                subsId = getSkuIdForPeriod(1);
                break;
            case 2:
                subsId = getSkuIdForPeriod(2);
                break;
            case 3:
                subsId = getSkuIdForPeriod(3);
                break;
        }
        return subsId;
    }

    /**
     * Parses the stored details for the selected tier on every call; it is null for selections
     * outside 1 to 3.
     */
    public final SkuDetails getSelectedSkuDetails() {
        SkuDetails skuDetails = null;
        switch (SUBSCRIPTION_TYPE) {
            case 1:
                skuDetails = getGson().fromJson(AppConfig2.getInstance().getMonthlyPriceDetails(), SkuDetails.class);
                break;
            case 2:
                skuDetails = getGson().fromJson(AppConfig2.getInstance().getSixMonthlyPriceDetails(), SkuDetails.class);
                break;
            case 3:
                skuDetails = getGson().fromJson(AppConfig2.getInstance().getTwelveMonthlyPriceDetails(), SkuDetails.class);
                break;
        }
        return skuDetails;
    }

    /**
     * Periods 1, 2 and 3 give the monthly, six-month and twelve-month product IDs. Any other
     * period gives an empty string.
     */
    public final String getSkuIdForPeriod(int period) {
        String skuId = "";
        switch (period) {
            case 1:
                skuId = MONTHLY_PURCHASE_ID;
                break;
            case 2:
                skuId = SIX_MONTHLY_PURCHASE_ID;
                break;
            case 3:
                skuId = TWELVE_MONTHLY_PURCHASE_ID;
                break;
        }
        return skuId;
    }

    /**
     * Checks subscription support first and reports an unsupported device in an error dialog. When
     * a purchase is stored, its SKU and the saved token go to purchaseItemWithOldSku; otherwise
     * purchaseItem starts a plain purchase. getPurchasedSubsId may start a sync that takes
     * isProcessRunning, and then this call only logs.
     */
    public final void purchaseSubs2(String sub_id, SkuDetails skuDetails) {
        // This runs before the flag check and uses mBillingManager without a null check. Both
        // callers reach it only after confirming a ready manager.
        if (!mBillingManager.areSubscriptionsSupported()) {
            complain("Subscriptions not supported on your device yet. Sorry!");
            return;
        }
        ObLogger.c(logTag, "Launching purchase flow for Ad free version.");
        try {
            String oldSkuId = getPurchasedSubsId();
            String newToken = getSavedPurchaseToken();
            if (!isProcessRunning) {
                isProcessRunning = true;
                // An empty stored SKU means no earlier purchase. Any stored SKU, subscription or
                // one-time, takes the old-SKU path.
                if (!oldSkuId.isEmpty()) {
                    isCelebrationDialogShow = true;
                    mBillingManager.purchaseItemWithOldSku(sub_id, skuDetails, oldSkuId, 1, newToken);
                } else {
                    isCelebrationDialogShow = true;
                    mBillingManager.purchaseItem(sub_id, skuDetails, newToken);
                }
            } else {
                ObLogger.b(logTag, "purchaseSubs mBillingManager: isProcessRunning :- " + isProcessRunning);
            }
        } catch (Throwable ex) {
            String errorMessage = AppIntentUtils.buildFatalErrorMessage("InAppBilling", "purchaseSubs()", "initiatePurchaseFlow", "Error querying inventory. Another async operation in progress.", -1, appNAME, "This error getting in try/catch.");
            if (FirebaseCrashlytics.getInstance() != null) {
                FirebaseCrashlytics.getInstance().recordException(new Exception(errorMessage));
            }
            complain("Error launching purchase flow. Another async operation in progress.");
        }
    }

    /**
     * Returns the stored purchase's SKU, one-time or subscription, only when the status flag is
     * set. If the flag is set but the JSON has no SKU, it starts a silent syncBilling and returns
     * an empty string.
     */
    public final String getPurchasedSubsId() {
        if (AppConfig2.getInstance().isPurchasedAdFree()) {
            PurchaseInfo purchase = getGson().fromJson(AppConfig2.getInstance().getPurchasedDetail(), PurchaseInfo.class);
            if (purchase != null && purchase.getSku() != null && !purchase.getSku().isEmpty()) {
                return purchase.getSku();
            } else {
                syncBilling(false);
            }
        }
        return "";
    }

    /**
     * Sets the manage text and stops the shimmer; the continue and resubscribe states keep it
     * running.
     */
    public final void showManageSubsButton() {
        ObLogger.c(logTag, "enablePurchaseBtnManageSubs: ");
        if (btnSubsPurchase != null) {
            btnSubsPurchase.setText(btnManageSubscriptions);
        }
        if (shimmerEffect != null) {
            shimmerEffect.hideShimmer();
        }
    }

    public final void showContinueButton() {
        ObLogger.c(logTag, "enablePurchaseBtnSubsContinue: ");
        if (btnSubsPurchase != null) {
            btnSubsPurchase.setText(btnContinue);
            if (shimmerEffect != null) {
                shimmerEffect.showShimmer(true);
            }
        }
    }

    /**
     * Clears the flag before anything else, so at most one dialog follows each launched purchase,
     * even when the activity is gone and nothing is shown.
     */
    public final void showCelebrationDialog() {

        isCelebrationDialogShow = false;

        if (AppIntentUtils.isActivityAlive(baseActivity) && isAdded()) {

            FragmentManager fm = baseActivity.getSupportFragmentManager();
            if (fm != null) {
                PurchaseSuccessDialog celebrationFragment = new PurchaseSuccessDialog();
                // Style 0 is DialogFragment.STYLE_NORMAL, combined here with a light full-screen
                // theme that has no title bar.
                celebrationFragment.setStyle(0, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                celebrationFragment.show(fm, PurchaseSuccessDialog.class.getName());
            }
        }
    }

    /**
     * Marks the status as purchased and redraws the tiers, which also updates the subscription
     * button text from the stored purchase.
     */
    public final void resetPurchaseState() {
        AppConfig2.getInstance().setPurchaseStatus(true);
        updateSubsSelectionUI();
    }

    /**
     * Anchors on btnConsume, so nothing shows after onDestroyView nulls it, or while the fragment
     * is not visible to the user. Exceptions are printed and dropped.
     */
    public final void showSnackbar(final String message) {

        try {

            if (btnConsume != null && getUserVisibleHint() && AppIntentUtils.isActivityAlive(baseActivity)) {
                Snackbar.make(btnConsume, message, Snackbar.LENGTH_LONG).show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the viewer only when an exported activity resolves for the URI; otherwise a toast
     * reports that no app was found.
     */
    public final void openUrl(Uri uri) {


        if (AppIntentUtils.isActivityAlive(baseActivity) && isAdded()) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            ActivityInfo activityInfo = browserIntent.resolveActivityInfo(baseActivity.getPackageManager(), browserIntent.getFlags());
            // A match that is not exported is treated like no match, because startActivity from
            // another app could not open it.
            if (activityInfo != null && activityInfo.exported) {
                startActivity(browserIntent);
            } else {
                Toast.makeText(baseActivity, R.string.err_no_app_found, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Error dialog helper for purchase launch failures. It is skipped when the activity is gone or
     * the fragment is detached, and any failure while building it is printed and swallowed.
     */
    public void complain(String message) {
        try {
            ObLogger.b(logTag, "Showing alert dialog: " + message);

            AppDialog appDialog = ConfirmDialogFactory.create(
                    "Error", message, "OK");

            if (AppIntentUtils.isActivityAlive(baseActivity) && isAdded()) {
                AppDialog.show(appDialog, baseActivity);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }


}

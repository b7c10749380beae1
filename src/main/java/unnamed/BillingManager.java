/*
 * Wraps a billing client connection for in-app purchases and subscriptions and reports outcomes to
 * one BillingListener. Construction builds the client with this object as its purchase-update
 * listener and connects at once. A successful connection (response code 0) sets setupFinished,
 * calls onBillingReady and queries owned purchases. queryPurchases2, purchase launches, SKU
 * queries and consumption all go through executeWhenReady, which runs them at once when connected
 * or reconnects first. Both purchase queries and purchase-flow updates end in onPurchasesUpdated,
 * which hands the list and the refreshRequested flag to the listener and then clears the flag.
 * Failed guards, such as a missing client, an inactive activity or null input, generally call
 * onBillingUnavailable rather than throwing.
 */
package unnamed;

import android.app.Activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.video.editor.converter.R;
import com.ui.obLogger.ObLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements PurchaseUpdateListener so that the client built in the constructor delivers purchase
 * results straight to onPurchasesUpdated.
 */
public class BillingManager implements PurchaseUpdateListener {
    /**
     * A reference to the billing client
     **/
    public BillingServiceClient billingClient;
    /**
     * May be null; each callback site checks it first, so a manager without a listener runs
     * silently and startSetup then skips the initial purchase query.
     */
    public final BillingListener listener;

    /**
     * True if billing service is connected now.
     */
    public boolean setupFinished;
    /**
     * True if there's a re-request for the purchases data.
     */
    public boolean refreshRequested;
    /**
     * Activity used to launch the purchase flow
     */
    public final Activity activity;

    /**
     * App name used in error reports
     */
    public String appName = "Video Effect Maker";

    /**
     * Loaded SKU details and tokens scheduled for consumption.
     */
    public List<SkuDetails> purchases;
    /**
     * Created lazily by the first consumeItem call; this class only adds tokens and never removes
     * them, so a given token is accepted for consumption once per manager.
     */
    public Set<String> consumingTokens;

    /**
     * Response Code
     */
    public int responseCode = -1;

    /**
     * True once setup was retried after a service disconnect
     */
    public boolean setupRetried = false;

    /**
     * Setup begins inside the constructor, so callers cannot delay the connection, and the
     * listener passed here can receive onBillingReady, onPurchasesLoaded or onPurchaseFailed as
     * soon as the client responds.
     */
    public BillingManager(boolean refreshRequested,
                          Activity activity,
                          String mBase64EncodedPublicKey,
                          BillingListener listener) {
        ObLogger.info("BillingManager", "Creating Billing client.");
        this.refreshRequested = refreshRequested;
        this.activity = activity;
        this.listener = listener;

        BillingServiceClient.Builder builderNew;
        builderNew = BillingServiceClient.newBuilder(activity);
        builderNew.enablePendingPurchases();
        // The listener is registered on the builder before build(), so purchase updates from the
        // built client reach this object from the start.
        builderNew.setListener(this);
        billingClient = builderNew.build();
        // Starts empty; SkuDetailsCallback refills it with SKU details after each non-empty SKU
        // query.
        purchases = new ArrayList<>();
        // Replaces the hard-coded default with the app's string resource; within this class the
        // name is used only in Crashlytics messages.
        appName = this.activity.getString(R.string.app_name);
        // Billing manager initialization flow: start must-have setup (connection to Google Play); when done, query purchases.
        ObLogger.info("BillingManager", "Starting setup.");
        startSetup();

    }

    /**
     * These static accessors give SkuDetailsQueryTask and SkuDetailsCallback the client, the
     * listener and the SKU list.
     */
    public static BillingServiceClient getBillingClient(BillingManager manager) {
        return manager.billingClient;
    }

    public static BillingListener getListener(BillingManager manager) {
        return manager.listener;
    }

    public static List<SkuDetails> getPurchases(BillingManager manager) {
        return manager.purchases;
    }

    /**
     * Used by the constructor and by the one-time retry in queryPurchases2; each call opens a new
     * connection through connectAndRun, and the ready-then-query sequence runs only if a listener
     * is set.
     */
    public final void startSetup() {
        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        connectAndRun(new Runnable() {
            @Override
            public void run() {
                // Notifying the listener that billing client is ready
                if (listener != null) {
                    listener.onBillingReady();
                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    ObLogger.info("BillingManager", "Setup successful. Querying inventory.");
                    // Passes the current flag, so a refresh requested in the constructor is
                    // reported with the first loaded purchases.
                    queryPurchases2(refreshRequested);
                }
            }
        });
    }

    /**
     * Does not check setupFinished: when the client exists it always calls startConnection, and
     * onConnected runs only on result code 0. A non-zero result goes to onPurchaseFailed instead,
     * and the action is dropped, not queued.
     */
    public void connectAndRun(final Runnable onConnected) {
        if (billingClient == null) {
            if (listener != null) {
                listener.onBillingUnavailable();
            }
            return;
        }
        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        billingClient.startConnection(new DownloadCallback() {
            @Override
            public void onComplete() {
                // Handled as a disconnect: clearing setupFinished makes the next executeWhenReady
                // reconnect before running its action.
                setupFinished = false;
                ObLogger.error("BillingManager", "onBillingServiceDisconnected()");
                if (listener != null) {
                    listener.onBillingUnavailable();
                }
            }

            @Override
            public void onResult(BillingResult result) {
                // Keeps the last connection result for getResponseCode; it stays -1 until the
                // first result arrives.
                responseCode = result.getResponseCode();
                if (result.getResponseCode() == 0) {
                    setupFinished = true;
                    if (onConnected != null) {
                        onConnected.run();
                    }
                } else {
                    if (listener != null) {
                        listener.onPurchaseFailed(result.getResponseCode(), getResponseDescription(result.getResponseCode()));
                    }
                }
            }
        });
    }
    /**
     * Code 0 from isFeatureSupported means supported; a null client reports false instead of
     * failing.
     */
    public boolean areSubscriptionsSupported() {
        if (billingClient == null) {
            return false;
        }
        int responseCode = billingClient.isFeatureSupported("subscriptions").getResponseCode();
        return responseCode == 0;
    }

    /**
     * Always queries in-app purchases, adds subscription purchases when the feature is supported,
     * and then passes the in-app result object to onQueryInventoryFinished whether or not the
     * subscription step succeeded.
     */
    public void queryPurchases2(boolean refreshRequested) {
        this.refreshRequested = refreshRequested;
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                // Start time used only for the elapsed-time log lines.
                long time = System.currentTimeMillis();
                if (billingClient == null) {
                    if (listener != null) {
                        listener.onBillingUnavailable();
                    }
                    return;
                }

                PurchaseInfo.PurchasesResult purchasesResults =  billingClient.queryPurchases("inapp");
                ObLogger.info("BillingManager",
                        "Querying purchases elapsed time: " + (System.currentTimeMillis() - time) + "ms");
                // isFeatureSupported is called on every query, so support is not cached between
                // refreshes.
                if (areSubscriptionsSupported()) {
                    PurchaseInfo.PurchasesResult subscriptionResult =
                            billingClient.queryPurchases("subs");
                    ObLogger.info("BillingManager",
                            "Querying purchases and subscriptions elapsed time: " +
                                    (System.currentTimeMillis() - time) + "ms");

                    if(subscriptionResult != null) {
                        ObLogger.info("BillingManager",
                                "Querying subscriptions result code: "
                                        + subscriptionResult.getResponseCode());

                        if (subscriptionResult.getResponseCode() == 0) {
                            // Subscription purchases are appended to the in-app result's own list,
                            // so the single result passed on below carries both. Example: 2 in-app
                            // and 1 subscription purchase give a list of 3; with zero
                            // subscriptions the list is left as it is and only a log line is
                            // written.
                            if(purchasesResults != null && subscriptionResult.getPurchasesList()!= null && subscriptionResult.getPurchasesList().size() > 0
                                    && purchasesResults.getPurchasesList() != null) {
                                purchasesResults.getPurchasesList().addAll(subscriptionResult.getPurchasesList());
                            } else {
                                ObLogger.info("BillingManager", "run: subscriptionResult.getPurchasesList(): null");
                            }
                        } else if (subscriptionResult.getResponseCode() == -1) {
                            if(!setupRetried) {
                                setupRetried = true;
                                startSetup();
                            }
                        } else {
                            // Other subscription error codes are recorded in Crashlytics as
                            // non-fatal exceptions; the catch keeps a reporting failure from
                            // skipping the in-app delivery below.
                            try {
                                String description = AppIntentUtils.buildFatalErrorMessage("InAppBilling",
                                        "queryPurchases()",
                                        "PurchasesResult Object",
                                        "queryPurchases() Got an error response trying to query subscription purchases",
                                        subscriptionResult.getResponseCode(), appName,
                                        getResponseDescription(subscriptionResult.getResponseCode()));

                                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                                if(crashlytics!=null){
                                    crashlytics.recordException(new Exception(description));
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }else {
                        ObLogger.error("BillingManager", "subscriptionResult is null");
                    }
                } else {
                    // Reached when subscriptions are unsupported: a good in-app result is only
                    // logged, a bad one is sent to Crashlytics, and in both cases the result is
                    // still delivered.
                    if(purchasesResults.getResponseCode() == 0) {
                        ObLogger.info("BillingManager",
                                "Skipped subscription purchases query since they are not supported");
                    } else {
                        String description = AppIntentUtils.buildFatalErrorMessage("InAppBilling",
                                "queryPurchases()",
                                "PurchasesResult Object",
                                "queryPurchases() got an error when queryPurchases(InAPP) > ResultCode!=OK OR also Subscription not supported",
                                purchasesResults.getResponseCode(), appName,
                                getResponseDescription(purchasesResults.getResponseCode()));

                        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                        if(crashlytics!=null){
                            crashlytics.recordException(new Exception(description));
                        }
                    }
                }

                onQueryInventoryFinished(purchasesResults);

            }

        });
    }

    /**
     * Only a ready client is disconnected and nulled; a client that is not ready is left in place.
     * After nulling, later operations report onBillingUnavailable.
     */
    public void destroy() {
        ObLogger.info("BillingManager", "Destroying the manager.");

        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Handle a callback that purchases were queried
     */
    public final void onQueryInventoryFinished(PurchaseInfo.PurchasesResult result) {
        ObLogger.error("BillingManager", "Query inventory finished.");
        // A client destroyed while the query was pending counts as unavailable; otherwise the
        // result takes the same path as purchase-flow updates, through onPurchasesUpdated.
        if (billingClient == null) {
            ObLogger.error("BillingManager",
                    "Billing client was null or result code (" + result.getResponseCode() + ") was bad - quitting");
            if (listener != null) {
                listener.onBillingUnavailable();
            }
            return;
        } else {
            ObLogger.info("BillingManager", "Query inventory was successful.");

            onPurchasesUpdated(result.getBillingResult(), result.getPurchasesList());
        }
    }

    /**
     * Launch the billing flow for a purchase.
     */
    public void purchaseItem(String skuID, SkuDetails skuDetails, String purchaseToken) {
        // Passes an empty oldSku with mode 1, so the replacement branch is never taken and a plain
        // purchase flow is launched.
        purchaseItemWithOldSku(skuID, skuDetails, "", 1, purchaseToken);
    }

    /**
     * Launch the billing flow for a purchase. Optionally replace an existing purchase.
     */
    public void purchaseItemWithOldSku(final String skuID, final SkuDetails skuDetails,
                                       final String oldSku, final int changeMode, final String purchaseToken) {
        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                if (billingClient == null) {
                    if (listener != null) {
                        listener.onBillingUnavailable();
                    }
                    return;
                }
                ObLogger.info("BillingManager", "Launching in-app purchase flow. Replace old SKU? " +
                        (oldSku != null && !oldSku.isEmpty()));
                if (skuDetails != null) {
                    PurchaseFlowParams purchaseParams;
                    // Replacement needs a non-empty oldSku that differs from skuID and a
                    // changeMode other than -1. Example: oldSku "a", skuID "b" and mode 1 set the
                    // old SKU with purchaseToken and proration mode 1, while oldSku "b" with skuID
                    // "b" falls back to a plain purchase.
                    if (oldSku != null && !oldSku.isEmpty() && !oldSku.equals(skuID) && changeMode != -1) {
                        PurchaseFlowParams.Builder purchaseParamsBuilder = PurchaseFlowParams.newBuilder();
                        purchaseParamsBuilder.setSkuDetails(skuDetails);
                        purchaseParamsBuilder.setOldSku(oldSku, purchaseToken);
                        purchaseParamsBuilder.setReplaceSkusProrationMode(changeMode);
                        purchaseParams = purchaseParamsBuilder.build();
                    } else {
                        PurchaseFlowParams.Builder purchaseParamsBuilder = PurchaseFlowParams.newBuilder();
                        purchaseParamsBuilder.setSkuDetails(skuDetails);
                        purchaseParams = purchaseParamsBuilder.build();
                    }

                    // The activity is checked inside the deferred action because the action may
                    // run only after a reconnect, when the activity could already be gone.
                    if (AppIntentUtils.isActivityAlive(activity) && purchaseParams != null) {
                        ObLogger.info("BillingManager", "initiatePurchaseFlow : launchBillingFlow: ");
                        billingClient.launchBillingFlow(activity, purchaseParams);
                    } else {
                        ObLogger.info("BillingManager", "initiatePurchaseFlow : > purchaseParams NULL  " +
                                "&& Activity Getting NULL");
                        if (listener != null) {
                            listener.onBillingUnavailable();
                        }
                    }
                } else {
                    ObLogger.info("BillingManager", "initiatePurchaseFlow : > " +
                            "SkuDetails Getting NULL ");
                    if (listener != null) {
                        listener.onBillingUnavailable();
                    }
                }
            }
        });
    }



    public void querySkuDetailsAsync( String type, final List<String> skuList, final ActionCallback callback) {
        // The query runs through SkuDetailsQueryTask, whose callback replaces this manager's
        // purchases list before calling back.
        executeWhenReady(new SkuDetailsQueryTask(this, skuList, type, callback));

    }

    /**
     * Start consumption of an in-app item.
     */
    public void consumeItem(final String token, final String cycleID) {
        ObLogger.error("BillingManager", "Consuming Item......");
        // A null set means no consumption has been requested yet, so there is nothing to compare;
        // otherwise a repeated token is refused and reported as unavailable instead of being
        // consumed twice.
        if (consumingTokens == null) {
            consumingTokens = new HashSet<>();
        } else if (consumingTokens.contains(token)) {
            ObLogger.info("BillingManager", "Token was already scheduled to be consumed - skipping...");
            if (listener != null) {
                listener.onBillingUnavailable();
            }
            return;
        }
        // The token is recorded before the client is checked, so even a consume that never reaches
        // the client blocks later attempts with the same token.
        consumingTokens.add(token);

        final ItemSelectionListener consumeResponseListener = new ItemSelectionListener() {
            @Override
            public final void onItemSelected(BillingResult result, String token) {
                if (listener != null) {
                    // Uses the token handed back by the client callback, which shadows the outer
                    // token parameter.
                    listener.onConsumeFinished(token, result.getResponseCode());
                }
            }
        };


        // The parameters are built on the caller's thread right away; only the consumeAsync call
        // waits for a connection.
        PurchaseToken.Builder tokenBuilder = PurchaseToken.builder();
        tokenBuilder.withToken(token);

        final PurchaseToken consumeParams = tokenBuilder.build();

        executeWhenReady(new Runnable() {
            @Override
            public void run() {
                if (billingClient == null) {
                    if (listener != null) {
                        listener.onBillingUnavailable();
                    }
                    return;
                }
                billingClient.consumeAsync(consumeParams, consumeResponseListener);
            }
        });
    }

    /**
     * Bypasses executeWhenReady: it does not reconnect and returns null when the client is gone,
     * so callers must handle null.
     */
    public PurchaseInfo.PurchasesResult queryPurchasesByType(String type) {
        if (billingClient == null) {
            return null;
        }
        return billingClient.queryPurchases(type);
    }

    public void sendRequest(AcknowledgeParams acknowledgeParams,
                            AcknowledgePurchaseListener acknowledgePurchaseListener) {
        // Also skips executeWhenReady, so it relies on an existing client; a null client or null
        // params are reported as unavailable.
        if (billingClient == null || acknowledgeParams == null) {
            if (listener != null) {
                listener.onBillingUnavailable();
            }
            return;
        }
        billingClient.acknowledgePurchase(acknowledgeParams, acknowledgePurchaseListener);
    }

    /**
     * Run the action right away when connected, otherwise connect first and run it afterwards.
     */
    public final void executeWhenReady(Runnable action) {
        // setupFinished is set by a code-0 connection result and cleared by the disconnect
        // callback; when it is false, the action runs later from the connection callback, or never
        // if that connection fails.
        if (setupFinished) {
            action.run();
        } else {
            connectAndRun(action);
        }
    }

    /**
     * Callbacks for billing events.
     */
    public interface BillingListener {
        /**
         * Called after a successful connection and before the initial purchase query.
         */
        void onBillingReady();

        /**
         * Raised for many guard failures: a missing client, a dead activity, null SKU details or
         * params, a repeated consume token, and a disconnect.
         */
        void onBillingUnavailable();

        /**
         * Called when purchases have been loaded or updated.
         */
        void onPurchasesLoaded(List<PurchaseInfo> purchases, boolean refreshRequested);

        /**
         * Called when in-app purchase failed
         */
        void onPurchaseFailed(int responsecode, String msg);

        /**
         * Called when consume finished.
         */
        void onConsumeFinished(String token, int intresult);
    }

    /**
     * A code-0 result with a null list counts as a failure, while code 0 with an empty list is
     * delivered as loaded. A user cancel (code 1) reaches onPurchaseFailed with its description.
     * In both branches refreshRequested is cleared only when a listener exists.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<PurchaseInfo> purchase) {
        if (result.getResponseCode() == 0 && purchase != null) {
            if (listener != null) {
                listener.onPurchasesLoaded(purchase, refreshRequested);
                refreshRequested = false;
            }
        } else {
            // Handle an error, e.g. the user cancelling the purchase flow.
            if (listener != null) {
                listener.onPurchaseFailed(result.getResponseCode(), getResponseDescription(result.getResponseCode()));
                refreshRequested = false;
            }
        }
    }

    /**
     * Maps the billing response codes -3 to 8 to fixed text; any other value, such as 12, yields
     * "Unknown error". Each lookup is also logged at error level.
     */
    public String getResponseDescription(int code) {
        ObLogger.error("BillingManager", "getResponseDesc() : " + code);
        switch (code) {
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
            default:
                return "Unknown error";
        }
    }

    /**
     * Starts a price change flow for the SkuPurchase, using its own activity argument rather than
     * the stored one, and does not wait for a connection.
     */
    public void launchBillingFlow(Activity activity, SkuPurchase skuPurchase, ResultListener resultListener) {
        if (billingClient == null || !AppIntentUtils.isActivityAlive(activity) || skuPurchase == null) {
            if (listener != null) {
                listener.onBillingUnavailable();
            }
            return;
        }
        billingClient.launchPriceChangeFlow(activity, skuPurchase, resultListener);
    }

}

// Stand-in for Play Billing's BillingClient (com.android.billingclient.api.BillingClient, billing 3.0.x),
// under the name this app uses. There is no Play Store here: the stand-in answers as Play does for an account
// that has bought nothing. It connects (code 0), finds no purchases, lists SKU details for the ids asked,
// and every purchase flow ends cancelled by the user (code 1). It never answers "already owned" (7).
// Only a test's own call puts a purchase on the account: reportPurchase(...) (bought elsewhere, reported
// to connected clients) or completeNextPurchaseFlowWith(...) (the next purchase flow ends with it). The
// account state is static (one Play account per process) and reset() clears it. Callbacks arrive on the
// main thread.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingServiceClient {
    public static final String INAPP = "inapp";
    public static final String SUBS = "subs";

    /** Store listing used for an id that has no entry of its own: in-app and subscription price. */
    public static final long LISTED_INAPP_PRICE_MICROS = 3990000L;
    public static final long LISTED_SUBS_PRICE_MICROS = 2490000L;
    public static final String LISTED_CURRENCY = "USD";

    private static final List<String> SUPPORTED_FEATURES = Arrays.asList("subscriptions", "subscriptionsUpdate", "priceChangeConfirmation");

    // The Play account and store listing shared by every client in the process.
    private static final Map<String, SkuDetails> listing = new HashMap<>();
    private static final List<PurchaseInfo> ownedPurchases = new ArrayList<>();
    private static final Map<String, String> ownedTypes = new HashMap<>();
    private static final List<BillingServiceClient> connectedClients = new ArrayList<>();
    private static PurchaseInfo nextFlowPurchase;
    private static String nextFlowPurchaseType;

    private final Context context;
    private final PurchaseUpdateListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingServiceClient(Context context, PurchaseUpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    // ----- calls a test makes (the stand-in's own controls) -----

    /** Puts an id on the store listing with its own price. */
    public static synchronized void putSkuDetails(SkuDetails skuDetails) {
        listing.put(skuDetails.getSku(), skuDetails);
    }

    /**
     * Puts a purchase on the account (type "inapp" or "subs") and reports it, as a finished purchase
     * flow does, to the listener of every connected client.
     */
    public static void reportPurchase(final PurchaseInfo purchase, String skuType) {
        final List<BillingServiceClient> clients;
        synchronized (BillingServiceClient.class) {
            ownedPurchases.add(purchase);
            ownedTypes.put(purchase.getPurchaseToken(), skuType);
            clients = new ArrayList<>(connectedClients);
        }
        for (final BillingServiceClient client : clients) {
            client.post(new Runnable() {
                @Override
                public void run() {
                    List<PurchaseInfo> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    client.listener.onPurchasesUpdated(BillingResult.of(BillingResult.OK, ""), purchases);
                }
            });
        }
    }

    /**
     * Makes the next purchase flow end as bought: the purchase is put on the account (type "inapp" or
     * "subs") and the flow's listener gets it with code OK.
     */
    public static synchronized void completeNextPurchaseFlowWith(PurchaseInfo purchase, String skuType) {
        nextFlowPurchase = purchase;
        nextFlowPurchaseType = skuType;
    }

    /** Empties the account and the listing and forgets connected clients. */
    public static synchronized void reset() {
        nextFlowPurchase = null;
        nextFlowPurchaseType = null;
        listing.clear();
        ownedPurchases.clear();
        ownedTypes.clear();
        connectedClients.clear();
    }

    // ----- BillingClient -----

    public void startConnection(final DownloadCallback stateListener) {
        synchronized (BillingServiceClient.class) {
            connected = true;
            // Clients of an earlier application instance (an earlier test's app) are gone.
            for (int i = connectedClients.size() - 1; i >= 0; i--) {
                if (connectedClients.get(i).context.getApplicationContext() != context.getApplicationContext()) {
                    connectedClients.remove(i);
                }
            }
            if (!connectedClients.contains(this)) {
                connectedClients.add(this);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onResult(BillingResult.of(BillingResult.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return connected;
    }

    public void endConnection() {
        synchronized (BillingServiceClient.class) {
            connected = false;
            connectedClients.remove(this);
        }
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!connected) {
            return BillingResult.of(BillingResult.SERVICE_DISCONNECTED, "Service disconnected.");
        }
        return SUPPORTED_FEATURES.contains(feature)
                ? BillingResult.of(BillingResult.OK, "")
                : BillingResult.of(BillingResult.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    /** The purchases on the account of the given type, in a new list the caller may change. */
    public PurchaseInfo.PurchasesResult queryPurchases(String skuType) {
        if (!connected) {
            return new PurchaseInfo.PurchasesResult(BillingResult.of(BillingResult.SERVICE_DISCONNECTED, "Service disconnected."), null);
        }
        List<PurchaseInfo> purchases = new ArrayList<>();
        synchronized (BillingServiceClient.class) {
            for (PurchaseInfo purchase : ownedPurchases) {
                if (skuType.equals(ownedTypes.get(purchase.getPurchaseToken()))) {
                    purchases.add(purchase);
                }
            }
        }
        return new PurchaseInfo.PurchasesResult(BillingResult.of(BillingResult.OK, ""), purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final ActionCallback callback) {
        if (!connected) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSkuDetailsResponse(BillingResult.of(BillingResult.SERVICE_DISCONNECTED, "Service disconnected."), null);
                }
            });
            return;
        }
        final List<SkuDetails> details = new ArrayList<>();
        synchronized (BillingServiceClient.class) {
            for (String sku : params.getSkusList()) {
                if (sku == null || sku.isEmpty()) {
                    continue;
                }
                SkuDetails listed = listing.get(sku);
                if (listed == null) {
                    long micros = SUBS.equals(params.getSkuType()) ? LISTED_SUBS_PRICE_MICROS : LISTED_INAPP_PRICE_MICROS;
                    listed = new SkuDetails(sku, params.getSkuType(), micros, LISTED_CURRENCY);
                }
                details.add(listed);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSkuDetailsResponse(BillingResult.of(BillingResult.OK, ""), details);
            }
        });
    }

    /**
     * The flow opens and the user leaves it: the listener gets USER_CANCELED with no purchases
     * (unless a test has called completeNextPurchaseFlowWith).
     */
    public BillingResult launchBillingFlow(Activity activity, PurchaseFlowParams params) {
        if (!connected) {
            return BillingResult.of(BillingResult.SERVICE_DISCONNECTED, "Service disconnected.");
        }
        final PurchaseInfo bought;
        synchronized (BillingServiceClient.class) {
            bought = nextFlowPurchase;
            if (bought != null) {
                ownedPurchases.add(bought);
                ownedTypes.put(bought.getPurchaseToken(), nextFlowPurchaseType);
                nextFlowPurchase = null;
                nextFlowPurchaseType = null;
            }
        }
        if (bought != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    List<PurchaseInfo> purchases = new ArrayList<>();
                    purchases.add(bought);
                    listener.onPurchasesUpdated(BillingResult.of(BillingResult.OK, ""), purchases);
                }
            });
            return BillingResult.of(BillingResult.OK, "");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(BillingResult.of(BillingResult.USER_CANCELED, "User canceled the purchase flow."), null);
            }
        });
        return BillingResult.of(BillingResult.OK, "");
    }

    /** Removes the purchase with the token from the account; ITEM_NOT_OWNED when there is none. */
    public void consumeAsync(PurchaseToken consumeParams, final ItemSelectionListener consumeListener) {
        final String token = consumeParams.getToken();
        final PurchaseInfo owned = findOwned(token);
        if (owned != null) {
            synchronized (BillingServiceClient.class) {
                ownedPurchases.remove(owned);
                ownedTypes.remove(token);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onItemSelected(owned != null
                        ? BillingResult.of(BillingResult.OK, "")
                        : BillingResult.of(BillingResult.ITEM_NOT_OWNED, "Item not owned."), token);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgeParams params, final AcknowledgePurchaseListener ackListener) {
        final PurchaseInfo owned = findOwned(params.getPurchaseToken());
        if (owned != null) {
            owned.markAcknowledged();
        }
        post(new Runnable() {
            @Override
            public void run() {
                ackListener.onAcknowledgePurchaseResponse(owned != null
                        ? BillingResult.of(BillingResult.OK, "")
                        : BillingResult.of(BillingResult.ITEM_NOT_OWNED, "Item not owned."));
            }
        });
    }

    /** The price-change dialog opens and the user leaves it: USER_CANCELED. */
    public void launchPriceChangeFlow(Activity activity, SkuPurchase params, final ResultListener resultListener) {
        post(new Runnable() {
            @Override
            public void run() {
                resultListener.onResult(BillingResult.of(BillingResult.USER_CANCELED, "User canceled the price change."));
            }
        });
    }

    private static synchronized PurchaseInfo findOwned(String token) {
        for (PurchaseInfo purchase : ownedPurchases) {
            if (purchase.getPurchaseToken() != null && purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static final class Builder {
        private final Context context;
        private PurchaseUpdateListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchaseUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingServiceClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingServiceClient(context, listener);
        }
    }
}

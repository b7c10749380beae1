// Stand-in for Play Billing's Purchase (com.android.billingclient.api.Purchase, billing 3.0.x), under the
// name this app uses. A plain object (the app stores it as JSON with Gson and reads it back).
// Purchase states: 0 unspecified, 1 purchased, 2 pending.
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PurchaseInfo {
    public static final int UNSPECIFIED_STATE = 0;
    public static final int PURCHASED = 1;
    public static final int PENDING = 2;

    private String orderId;
    private String sku;
    private String purchaseToken;
    private int purchaseState;
    private boolean acknowledged;
    private boolean autoRenewing;
    private long purchaseTime;
    private String originalJson;

    /**
     * Unlike Play Billing, whose Purchase is parsed from the JSON and signature Google Play
     * returns, this stub builds its JSON from these fields and stamps the device clock as the
     * purchase time.
     */
    public PurchaseInfo(String orderId, String sku, String purchaseToken, int purchaseState,
                        boolean acknowledged, boolean autoRenewing) {
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.autoRenewing = autoRenewing;
        this.purchaseTime = System.currentTimeMillis();
        this.originalJson = toJson();
    }

    private String toJson() {
        try {
            return new JSONObject()
                    .put("orderId", orderId)
                    .put("productId", sku)
                    .put("purchaseToken", purchaseToken)
                    .put("purchaseState", purchaseState)
                    .put("acknowledged", acknowledged)
                    .put("autoRenewing", autoRenewing)
                    .put("purchaseTime", purchaseTime)
                    .toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /** Called by the billing stand-in when the purchase is acknowledged. */
    void markAcknowledged() {
        // The library's Purchase stays as it was read when the purchase is acknowledged, whereas
        // this stub sets the flag in place and rebuilds the JSON.
        acknowledged = true;
        originalJson = toJson();
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    /** Result of a purchases query: the billing result and the purchases found. */
    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<PurchaseInfo> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<PurchaseInfo> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<PurchaseInfo> getPurchasesList() {
            return purchasesList;
        }
    }
}

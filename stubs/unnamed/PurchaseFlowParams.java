// Stand-in for Play Billing's BillingFlowParams (com.android.billingclient.api.BillingFlowParams), under the
// name this app uses: the SKU to buy and, for an upgrade, the SKU and token it replaces.
package unnamed;

public final class PurchaseFlowParams {
    private SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private SkuDetails skuDetails;
        private String oldSku;
        private String oldSkuPurchaseToken;
        private int replaceSkusProrationMode;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku, String purchaseToken) {
            this.oldSku = oldSku;
            this.oldSkuPurchaseToken = purchaseToken;
            return this;
        }

        public Builder setReplaceSkusProrationMode(int replaceSkusProrationMode) {
            this.replaceSkusProrationMode = replaceSkusProrationMode;
            return this;
        }

        public PurchaseFlowParams build() {
            if (skuDetails == null) {
                throw new IllegalArgumentException("SkuDetails must be set");
            }
            PurchaseFlowParams params = new PurchaseFlowParams();
            params.skuDetails = skuDetails;
            return params;
        }
    }
}

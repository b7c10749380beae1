// Stand-in for Play Billing's AcknowledgePurchaseParams (com.android.billingclient.api), under the name this
// app uses: the token of the purchase to acknowledge.
package unnamed;

public final class AcknowledgeParams {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static AcknowledgeParamsBuilder builder() {
        return new AcknowledgeParamsBuilder();
    }

    public static final class AcknowledgeParamsBuilder {
        private String purchaseToken;

        public AcknowledgeParamsBuilder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgeParams build() {
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            AcknowledgeParams params = new AcknowledgeParams();
            params.purchaseToken = purchaseToken;
            return params;
        }
    }
}

package unnamed;

public class SkuPurchase {

    public SkuDetails skuDetails;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The builder may be reused. Every built SkuPurchase shares the same SkuDetails reference.
     */
    public static class Builder {
        public SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails sku) {
            skuDetails = sku;
            return this;
        }

        /**
         * Creates SkuPurchase object with the values set.
         * @return SkuPurchase object with set values.
         */
        public SkuPurchase build() {
            // Fails fast rather than producing a purchase without SKU details.
            if (skuDetails == null)
                throw new IllegalArgumentException("SkuDetails must be set");
            SkuPurchase skuPurchase = new SkuPurchase();
            skuPurchase.skuDetails = this.skuDetails;
            return skuPurchase;
        }
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }
}

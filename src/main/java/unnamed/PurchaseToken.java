/*
 * Holds a purchase token string. Instances come from Builder, whose build refuses to create one
 * until a non-null token has been supplied.
 */
package unnamed;

public final class PurchaseToken {
    public String token;

    public final String getToken() {
        return token;
    }

    public PurchaseToken() {
    }

    public static final class Builder {
        public String token;

        public Builder() {
        }

        public final Builder withToken(String value) {
            this.token = value;
            return this;
        }

        /**
         * Throws IllegalArgumentException when withToken was never called or was given null; an
         * empty string is accepted.
         */
        public final PurchaseToken build() {
            if (this.token != null) {
                PurchaseToken purchaseToken = new PurchaseToken();
                purchaseToken.token = this.token;
                return purchaseToken;
            }
            throw new IllegalArgumentException("Purchase token must be set");
        }
    }

    public static Builder builder() {
        return new Builder();
    }
}

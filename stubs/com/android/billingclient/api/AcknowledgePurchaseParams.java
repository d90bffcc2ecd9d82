// Stand-in for Google Play Billing's AcknowledgePurchaseParams and its Builder.
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    final String purchaseToken;

    private AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    /** A new builder. */
    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        /** Sets the token of the purchase. */
        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** Builds the params. */
        public AcknowledgePurchaseParams a() {
            // A missing token builds here; Play Billing throws.
            return new AcknowledgePurchaseParams(purchaseToken);
        }
    }
}

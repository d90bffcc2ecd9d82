// Stand-in for Google Play Billing's SkuDetailsParams and its Builder.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    final List<String> skus;
    final String type;

    private SkuDetailsParams(List<String> skus, String type) {
        this.skus = skus;
        this.type = type;
    }

    /** A new builder. */
    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private List<String> skus;
        private String type;

        public Builder setSkusList(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        /** Builds the params. */
        public SkuDetailsParams a() {
            // Builds even with no list or type set, unlike Play Billing, which throws
            // IllegalArgumentException.
            return new SkuDetailsParams(skus, type);
        }
    }
}

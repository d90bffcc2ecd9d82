// Stand-in for Google Play Billing's Purchase: one owned product.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {
    /** Purchase state code of a completed purchase. */
    static final int PURCHASED = 1;

    private final ArrayList<String> skus = new ArrayList<>();
    private final String purchaseToken;
    private boolean acknowledged;

    Purchase(String sku, String purchaseToken) {
        this.skus.add(sku);
        this.purchaseToken = purchaseToken;
    }

    /** The purchase state code (1 purchased). */
    public int b() {
        // Always 1 here; real purchases can also be pending.
        return PURCHASED;
    }

    /** The purchase token. */
    public String c() {
        return purchaseToken;
    }

    /** The product ids. */
    public ArrayList<String> e() {
        return skus;
    }

    /** Whether the purchase was acknowledged. */
    public boolean f() {
        return acknowledged;
    }

    void setAcknowledged() {
        acknowledged = true;
    }
}

package app.billing;

/**
 * A product waiting for a purchase result, and the callback to notify.
 */
class PendingEntry {
    final Product product;
    /**
     * Not final: setCallback can replace the callback after the entry is created.
     */
    private BillingManager.ResultCallback callback;

    PendingEntry(Product product, BillingManager.ResultCallback callback) {
        this.product = product;
        this.callback = callback;
    }

    BillingManager.ResultCallback getCallback() {
        return callback;
    }

    /**
     * The earlier callback is dropped, so it is no longer reachable from this entry.
     */
    void setCallback(BillingManager.ResultCallback callback) {
        this.callback = callback;
    }
}

/*
 * Holds at most one pending result callback per Product, matched by reference, until a purchase
 * update takes it or a broadcast drains them all.
 */
package app.billing;

import java.util.ArrayList;
import java.util.List;

public class PendingCallbacks {
    private final List<PendingEntry> entries = new ArrayList<>(); // Don't lazy init.

    private BillingManager.ResultCallback takeCallbackAt(int index) {
        BillingManager.ResultCallback callback = entries.get(index).getCallback();
        entries.remove(index);
        return callback;
    }

    void addCallback(app.billing.Product product, BillingManager.ResultCallback callback) {
        for (PendingEntry entry : entries) {
            // Identity comparison: a second request for the same Product object replaces the
            // earlier callback instead of adding another entry.
            if (entry.product == product) {
                entry.setCallback(callback);
                return;
            }
        }
        PendingEntry entry = new PendingEntry(product, callback);
        entries.add(entry);
    }

    BillingManager.ResultCallback takeCallbackFor(app.billing.Product product) {
        for (int i = entries.size() - 1; i >= 0; --i) {
            if (entries.get(i).product == product) {
                // the callback is removed once taken.
                return takeCallbackAt(i);
            }
        }
        return null;
    }

    void notifyAllCallbacks(BillingManager.PurchaseResult purchaseResult) {
        // notify in reverse.
        for (int i = entries.size() - 1; i >= 0; --i) {
            // takeCallbackAt removes each entry, so walking from the end keeps the remaining
            // indices valid and leaves the list empty.
            BillingManager.ResultCallback callback = takeCallbackAt(i);
            // Delivery goes through the live manager's notifyResult, so callbacks are discarded
            // once the manager is released.
            if (BillingManager.instance != null && callback != null) {
                BillingManager.instance.notifyResult(callback, purchaseResult);
            }
        }
    }

    /**
     * @return The number of pending callbacks.
     */
    int size() {
        return entries.size();
    }


}

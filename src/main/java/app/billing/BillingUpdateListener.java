/*
 * Forwards billing-client connection events to the current BillingManager: a finished setup passes
 * its result to onConnected, and a lost service calls onDisconnected.
 */
package app.billing;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

/**
 * Listens for connections to the billing library
 */
public class BillingUpdateListener implements BillingClientStateListener {

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // Events that arrive after release() has cleared the instance are dropped.
        if(BillingManager.instance != null){
            BillingManager.instance.onConnected(result);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        if(BillingManager.instance != null) {
            BillingManager.instance.onDisconnected();
        }
    }
}

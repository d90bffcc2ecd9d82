// Stand-in for Google Play Billing's BillingClient, which needs the Play Store. It connects, the
// user owns no purchase, and a purchase flow ends with the user leaving it unpaid. Only a test's
// own call to grantPurchaseForTest gives a purchase. Every answer is posted on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    /** The in-app purchases the store knows for this installation of the app (its Application). */
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static Context ownerApplication;
    private static BillingClient lastClient;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener purchasesUpdatedListener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        /** Enables pending purchases (none arise here). */
        public Builder b() {
            return this;
        }

        /** Builds the client. */
        public BillingClient a() {
            // A null listener is accepted here, while Play Billing's build throws.
            lastClient = new BillingClient(context, purchasesUpdatedListener);
            return lastClient;
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(OK)));
    }

    /** Whether the client is connected. */
    public boolean d() {
        return ready;
    }

    /** Ends the connection. */
    public void c() {
        ready = false;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        if ("inapp".equals(skuType)) {
            purchases.addAll(ownedPurchases(context));
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(OK), purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            // Every requested sku gets details here, even one the store does not sell. Play
            // Billing returns only products it knows.
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(OK), details));
    }

    /** The purchase screen opens, and the user leaves it without paying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null));
        return new BillingResult(OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int code = ITEM_NOT_OWNED;
        for (Purchase purchase : ownedPurchases(context)) {
            if (purchase.c().equals(params.purchaseToken)) {
                purchase.setAcknowledged();
                code = OK;
            }
        }
        BillingResult result = new BillingResult(code);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code = ITEM_NOT_OWNED;
        for (Iterator<Purchase> it = ownedPurchases(context).iterator(); it.hasNext(); ) {
            if (it.next().c().equals(params.purchaseToken)) {
                it.remove();
                code = OK;
            }
        }
        BillingResult result = new BillingResult(code);
        mainHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    /**
     * For tests only (the app never calls it): the store grants the in-app product {@code sku} as
     * if the user had bought it. The purchase is owned from now on and, like a real one, reaches
     * the PurchasesUpdatedListener of the last built client while that client is connected.
     */
    public static void grantPurchaseForTest(String sku) {
        Context application;
        try {
            application = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
        ownedPurchases(application).add(purchase);

        BillingClient client = lastClient;
        if (client != null && client.ready && client.context == ownerApplication && client.purchasesUpdatedListener != null) {
            client.mainHandler.post(() -> client.purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(OK), Collections.singletonList(purchase)));
        }
    }

    /** A purchase belongs to one installation of the app: a new Application starts owning none. */
    private static List<Purchase> ownedPurchases(Context context) {
        Context application = context.getApplicationContext();
        if (application != ownerApplication) {
            ownedPurchases.clear();
            ownerApplication = application;
        }
        return ownedPurchases;
    }
}

package app.billing;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Collections;
import java.util.List;

/**
 * BillingManager wraps the Android Billing library in a simple way.
 *
 * Every call is Asynchronous.
 * The BillingManager takes a callback to notify you of the "result" of the request in an
 * abstract way: SUCCESS, ERROR or CANCELLED.
 *
 * Every call needs a non-null `Activity`.
 * Results are delivered on the UI thread of that activity; they are dropped if it is destroyed.
 *
 * Call `BillingManager.release()` when your activity is destroyed.
 *
 */
public class BillingManager {

    /**
     * The outcome every ResultCallback receives. toResult maps RESULT_OK to SUCCESS, USER_CANCELED
     * to CANCELLED, and every other code to ERROR.
     */
    public enum PurchaseResult {
        SUCCESS,
        ERROR,
        CANCELLED;
    }

    public interface ResultCallback {
        void onResult(PurchaseResult result);
    }

    /**
     * Subscribe to this to know when we are connected or disconnected from Play Store
     * Don't forget to removeListener once you know what to do.
     */
    public static final ListenerList<Boolean> connectionState = new ListenerList<>();

    /**
     * This will be notified with the response code of every purchases update.
     */
    public static final ListenerList<Integer> responseCode = new ListenerList<>();

    /**
     * Should non-consumable purchases be consumed as well?
     */
    private static boolean consumeAgain = false;

    /**
     * The one shared manager. release() sets it to null, and BillingUpdateListener and
     * PendingCallbacks check it for null before using it.
     */
    @SuppressLint("StaticFieldLeak")
    static BillingManager instance;

    private BillingClient billingClient;
    /**
     * The activity the manager was created with. getManager reuses the manager only while callers
     * pass this same activity.
     */
    private Activity launchActivity;
    /**
     * Results are delivered to this activity. Each public call overwrites it, so all pending
     * results go to the latest caller's activity.
     */
    private Activity currentActivity;
    /**
     * Only the connection callbacks set this. getManager releases and recreates the manager while
     * it is false.
     */
    private boolean connected;
    private final BillingClientStateListener connectListener = new BillingUpdateListener();
    private final PendingCallbacks pendingCallbacks = new PendingCallbacks();

    private BillingManager() { }

    /**
     * Checks the cached purchase state of the `Product`. If it is purchased we will return
     * {@code PurchaseResult.SUCCESS} through the callback, otherwise the purchases are queried
     * and the callback tells whether the product is purchased.
     *
     * @param product The product you want to check.
     * @param callback The result callback.
     */
    public static void purchaseIfNeeded(Activity activity, Product product, ResultCallback callback) {
        // Checked before getManager, so a null product never starts a connection.
        if(product == null) {
            // this should not be possible.
            callback.onResult(PurchaseResult.ERROR);
            return;
        }

        // read the cached purchase record of the product:
        PurchaseRecord record = PurchaseCache.getPurchaseRecord(product.getSku());

        // check if we purchased this:
        if(record != null &&
            record.getState() == PurchaseRecord.State.PURCHASED) {
            // A cached PURCHASED record answers at once, without contacting the billing service.
            callback.onResult(PurchaseResult.SUCCESS);
            return;
        }

        // getManager hands over whatever instance holds when the connection result arrives, which
        // can be null.
        getManager(activity, billingManager -> {
            if(billingManager == null) {
                callback.onResult(PurchaseResult.ERROR);
                return;
            }

            // A SUCCESS is passed on only if the cache now holds a PURCHASED record for this SKU.
            // A query that succeeded but did not include this product therefore reports ERROR.
            ResultCallback resultCallback = result -> {
                if(result == PurchaseResult.SUCCESS) {
                    // Is it really purchased? (cached purchase states can be behind).
                    PurchaseRecord tempRecord = PurchaseCache.getPurchaseRecord(product.getSku());
                    if(tempRecord == null ||
                        tempRecord.getState() != PurchaseRecord.State.PURCHASED) {
                        result = PurchaseResult.ERROR;
                    }
                }
                callback.onResult(result);
            };

            billingManager.currentActivity = activity;
            // The count is read before adding, so only the first pending request starts a query.
            // Later requests wait for the same onPurchasesUpdated, which completes every pending
            // callback. A second request for the same product replaces the first request's
            // callback.
            int currentPendingCount = billingManager.pendingCallbacks.size();
            billingManager.pendingCallbacks.addCallback(product, resultCallback);

            if(currentPendingCount == 0) {
                billingManager.queryProducts(product.getType());
            }
        });
    }

    /**
     * Queries all purchases of a certain type.
     * We will receive the list at {@code onPurchasesUpdated}.
     * @param type The products to query.
     */
    private void queryProducts(Product.Type type) {
        // Only INAPP and SUBSCRIPTION start a query.
        switch (type) {
            case INAPP:
                // Query results go through the same onPurchasesUpdated as purchase-flow updates,
                // and pending callbacks are completed there.
                billingClient.queryPurchasesAsync("inapp",
                        this::onPurchasesUpdated);
                break;
            case SUBSCRIPTION:
                billingClient.queryPurchasesAsync("subs",
                        this::onPurchasesUpdated);
                break;
        }
    }

    /**
     * Queries all the details of a certain product.
     * @param callback The result.
     */
    private void queryProductDetails(Product product, ResultCallback callback) {
        // Only this one SKU is requested. The listener still stores only the entry whose a()
        // equals the product's SKU.
        List<String> skuList = Collections.singletonList(product.getSku());
        SkuDetailsParams.Builder params = SkuDetailsParams.c();
        params.setSkusList(skuList);
        params.setType(product.getSkuType());

        SkuDetailsResponseListener skuDetailsResponseListener = (billingResult, skuDetailsList) -> {
            if(skuDetailsList != null) {
                for (SkuDetails details : skuDetailsList) {
                    if(details.a().equals(product.getSku())) {
                        product.setDetails(details);
                        break;
                    }
                }
            }

            // no details were found for this SKU.
            if(product.getDetails() == null) {
                callback.onResult(PurchaseResult.ERROR);
                return;
            }

            // Details stored by an earlier query also pass the check above. A later query then
            // reports its own mapped result instead of ERROR.
            callback.onResult(toResult(billingResult.a()));
        };

        billingClient.querySkuDetailsAsync(params.a(), skuDetailsResponseListener);
    }

    /**
     * Are non-consumable products subsequently consumed as well?
     * @param value The value.
     */
    public static void setConsumeAgain(boolean value) {
        // The flag is static, so it survives release() and applies to every later manager.
        consumeAgain = value;
    }

    /**
     * Starts the connection to the billing service.
     */
    private void connectListener() {
        billingClient.startConnection(connectListener);
    }

    /**
     * Acknowledges a non-consumable purchase.
     */
    private void acknowledgePurchase(Purchase purchase, ResultCallback callback) {
        if(purchase.b() != PAYMENT_STATE_PENDING) {
            instance.notifyResult(callback, PurchaseResult.ERROR);
            return;
        }

        if(purchase.f()) {
            instance.notifyResult(callback, PurchaseResult.SUCCESS);
            return;
        }

        // The cache is marked PURCHASED before the acknowledgement result arrives, whatever that
        // result is.
        PurchaseRecord record = PurchaseCache.findPurchaseRecord(purchase);
        record.setState(PurchaseRecord.State.PURCHASED);

        // Goes through notifyResult, so the result is dropped when currentActivity is null or
        // destroyed.
        AcknowledgePurchaseResponseListener ackPurchaseResponseListener = result -> {
            if(result.a() != RESULT_OK) {
                instance.notifyResult(callback, PurchaseResult.ERROR);
            } else {
                instance.notifyResult(callback, PurchaseResult.SUCCESS);
            }
        };

        AcknowledgePurchaseParams.Builder ackParams = AcknowledgePurchaseParams.b();
        ackParams.b(purchase.c());
        billingClient.acknowledgePurchase(ackParams.a(), ackPurchaseResponseListener);
    }

    /**
     * Always call this when your Activity is destroyed.
     */
    public static void release() {
        // Calling it again after a release does nothing.
        if(instance != null) {
            instance.disconnect();
            instance = null;
        }
    }

    /**
     * Disconnect from the billing client.
     */
    private void disconnect() {
        if(billingClient != null) {
            if(billingClient.d()) {
                billingClient.c();
            }
            billingClient = null;
        }
        // Cleared even when there was no client, so this manager is never treated as connected
        // again.
        connected = false;
    }

    /**
     * Consumes a purchase (so you can buy more).
     */
    private void consumePurchase(Purchase purchase, ResultCallback callback) {
        if(purchase.b() != PAYMENT_STATE_PENDING) {
            instance.notifyResult(callback, PurchaseResult.ERROR);
            return;
        }

        // As in acknowledgePurchase, the record becomes PURCHASED before the consume result is
        // known.
        PurchaseRecord record = PurchaseCache.findPurchaseRecord(purchase);
        record.setState(PurchaseRecord.State.PURCHASED);

        ConsumeParams.Builder consumePurchaseParams = ConsumeParams.b();
        consumePurchaseParams.b(purchase.c());

        ConsumeResponseListener consumeResponseListener = (result, purchaseToken) -> {
            if (result.a() != RESULT_OK) {
                instance.notifyResult(callback, PurchaseResult.ERROR);
            } else {
                instance.notifyResult(callback, PurchaseResult.SUCCESS);
            }
        };

        billingClient.consumeAsync(consumePurchaseParams.a(), consumeResponseListener);
    }

    /**
     * Creates the billing client.
     */
    private void createBillingClient(Activity context) {
        BillingClient.Builder billingBuilder = BillingClient.newBuilder(context);
        // Purchase-flow updates and purchase queries share one handler.
        billingBuilder.setListener(this::onPurchasesUpdated);
        billingBuilder.b();
        billingClient = billingBuilder.a();
    }

    /**
     * Gets the manager, creates if needed.
     *
     * An existing manager is reused only if it was created for the same activity and is
     * connected; otherwise it is released and a new one is created. In that case the callback
     * is invoked once the connection state is known.
     */
    static void getManager(Activity context, ManagerCallback callback) {
        if(instance != null) {
            // we have a manager, but is it valid?
            if(context != instance.launchActivity) {
                // we changed contexts so we must recreate.
                release();
            } else if(instance.connected) {
                // our context is valid, and we are connected.
                callback.onManagerReady(instance);
                return;
            } else {
                release();
            }
        }

        // create manager now...
        connectionState.addListener((connected) -> {
            // This once-only listener is registered before connecting. The first connection
            // result, success or failure, hands over the manager. After a failure it is not
            // connected, so the next getManager recreates it. Every other once-listener registered
            // on connectionState fires at the same time.
            callback.onManagerReady(instance);
        }, true);
        createManager(context);
    }

    private static void createManager(Activity activity) {
        // init() replaces both cache lists. Creating a manager therefore forgets every registered
        // product and cached purchase record.
        PurchaseCache.init();
        instance = new BillingManager();
        instance.launchActivity = activity;
        instance.createBillingClient(activity);
        instance.connectListener();
    }

    void onDisconnected() {
        connected = false;
        connectionState.notifyListeners(false);
    }

    void onConnected(BillingResult result) {
        // Only a code equal to PAYMENT_OK counts as connected. Listeners receive false for any
        // other code.
        connected = result.a() == PAYMENT_OK;
        connectionState.notifyListeners(connected);
    }

    private void onPurchasesUpdated(BillingResult result,
                                    List<Purchase> purchases) {

        // A null list still completes the pending callbacks with the mapped result.
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                processPurchase(purchase);
            }
        }

        // processPurchase has already taken its product's callback, so that callback is not
        // completed a second time here.
        PurchaseResult purchaseResult = toResult(result.a());
        pendingCallbacks.notifyAllCallbacks(purchaseResult);
        // responseCode listeners receive the raw code, after the callbacks.
        responseCode.notifyListeners(result.a());
    }

    private void processPurchase(Purchase purchase) {
        // A record is created when none matches, so even an unregistered purchase is added to the
        // cache.
        PurchaseRecord record = PurchaseCache.findPurchaseRecord(purchase);

        Product product = PurchaseCache.findProductForRecord(record);
        if(product == null) {
            // we did not register this product, so treat it as an error.
            StringBuilder errMessage = new StringBuilder();
            for(String id : purchase.e()) {
                errMessage.append(id).append(", ");
            }

            // An unregistered product's ERROR goes to a callback that does nothing.
            ResultCallback callback = result -> {
                // we got an unregistered product.
            };
            instance.notifyResult(callback, PurchaseResult.ERROR);
            return;
        }

        // set a default callback if none was given for some reason.
        ResultCallback callback = pendingCallbacks.takeCallbackFor(product);
        if(callback == null) {
            callback = result -> {
                // for some reason we didn't have a callback for this request.
            };
        }

        switch(product.getKind()) {
            case Consumable:
                // consumable
                instance.consumePurchase(purchase, callback);
            break;
            // With consumeAgain set, the same callback is passed to both acknowledgePurchase and
            // consumePurchase, so it can receive two results.
            case NonConsumable:
            {
                // save state as purchased
                PurchaseRecord purchaseRecord = PurchaseCache.findPurchaseRecord(purchase);
                purchaseRecord.setState(PurchaseRecord.State.PURCHASED);
                // acknowledge
                instance.acknowledgePurchase(purchase, callback);

                // see if we should further consume it.
                if(consumeAgain) {
                    instance.consumePurchase(purchase, callback);
                }
            }
            // Any other kind leaves the purchase with its record only.
            default:
            break;
        }
    }

    /**
     * Launches the purchase screen. The screen shows options for the user to select from.
     * In case the activity fails to launch, the result will be `PurchaseResult.ERROR`.
     *
     * @param product The product to purchase.
     * @param callback Result will notify through this.
     */
    public static void launchPurchaseFlow(Activity activity,
                                          Product product,
                                          ResultCallback callback) {
        if(product == null) {
            // this should not be possible.
            callback.onResult(PurchaseResult.ERROR);
            return;
        }

        // currentActivity is set before the details query, so the details error and the final
        // result go to this activity.
        getManager(activity, (billingManager) -> {
            if(billingManager == null) {
                callback.onResult(PurchaseResult.ERROR);
                return;
            }

            billingManager.currentActivity = activity;

            // get our list of product details first.
            billingManager.queryProductDetails(product, getDetailsResponse -> {
                // A failed details query passes on its mapped result, which can also be CANCELLED.
                if(getDetailsResponse != PurchaseResult.SUCCESS) {
                    // we can't query for details right now.
                    billingManager.notifyResult(callback, getDetailsResponse);
                    return;
                }

                // now that we have the details we'll start the purchase flow.
                BillingFlowParams.Builder flowParams = BillingFlowParams.a();
                flowParams.setSkuDetails(product.getDetails());

                BillingResult launchResult = billingManager.billingClient.launchBillingFlow(
                        activity, flowParams.a());
                // A failed launch leaves no callback pending. The purchase itself arrives later in
                // onPurchasesUpdated.
                if(launchResult.a() != RESULT_OK) {
                    billingManager.notifyResult(callback, PurchaseResult.ERROR);
                    return;
                }

                // we launched the flow successfully so wait for a callback.
                billingManager.pendingCallbacks.addCallback(product, callback);
            });
        });
    }

    /**
     * Delivers the result on the UI thread of the current activity;
     * nothing is delivered if the activity is missing or destroyed.
     */
    void notifyResult(ResultCallback callback, PurchaseResult result) {
        Activity activity = this.currentActivity;
        if(activity != null && !activity.isDestroyed()) {
            this.currentActivity.runOnUiThread(() -> callback.onResult(result));
        }
    }

    /**
     * Maps a billing purchase result to our own abstract representation of the result.
     * @param code The result code.
     * @return An abstracted PurchaseResult.
     */
    private static PurchaseResult toResult(int code) {
        switch (code) {
            case RESULT_OK:
                return PurchaseResult.SUCCESS;
            case USER_CANCELED:
                return PurchaseResult.CANCELLED;
            default:
                return PurchaseResult.ERROR;
        }
    }

    // An interface that will be used for a callback for when the BillingManager is ready.
    interface ManagerCallback {
        void onManagerReady(BillingManager manager);
    }

    /***********************************
     * CONNECT RESULT (from BillingClient)
     ************************************/
    private static final int PAYMENT_OK = 0; // same value as RESULT_OK.

    /***********************************
     * IN APP BILLING (from BillingClient)
     ************************************/
    private static final int RESULT_OK = 0;
    private static final int USER_CANCELED = 1;
    /**
     * Shares the value 1 with USER_CANCELED. The two are compared against different values.
     */
    private static final int PAYMENT_STATE_PENDING = 1;
}

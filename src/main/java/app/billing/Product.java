package app.billing;

import android.app.Activity;

import androidx.core.util.Consumer;

import com.android.billingclient.api.SkuDetails;

/**
 * A product that can be purchased through the BillingManager.
 *
 */
public class Product {

    /**
     * What happens to the product once it is purchased.
     */
    public enum Kind {
        Consumable,
        NonConsumable;
    }

    /**
     * How the product is sold.
     */
    public enum Type {
        INAPP,
        SUBSCRIPTION;
    }

    private final String sku;
    private final Kind kind;
    private final Type type;
    /**
     * Null until setDetails is called; getDetails returns null before then.
     */
    private SkuDetails details;

    /**
     * Private: products come only from fetch, so each one passes through the purchase cache's
     * registration.
     */
    private Product(String sku, Kind kind, Type type) {
        this.sku = sku;
        this.kind = kind;
        this.type = type;
    }

    /**
     * Creates the product and registers it with the billing manager of the activity, so its
     * purchases are recognised when they come back. The product is handed to the callback once
     * the manager is ready.
     *
     * @param activity The activity the purchases are made from.
     * @param sku The product id in the store.
     * @param kind Consumable or not.
     * @param type In-app product or subscription.
     * @param callback Receives the registered product.
     */
    public static void fetch(Activity activity, String sku, Kind kind, Type type, Consumer<Product> callback) {
        // the manager re-inits the cache when it is created, so register once it is ready.
        BillingManager.getManager(activity, billingManager -> {
            // The callback receives the product that registerProduct returns. Tests expect
            // findProductById to return that same instance afterwards.
            Product product = PurchaseCache.registerProduct(new Product(sku, kind, type));
            callback.accept(product);
        });
    }

    public String getSku() {
        return sku;
    }

    public Kind getKind() {
        return kind;
    }

    public Type getType() {
        return type;
    }

    /**
     * @return The product type as the billing library names it.
     */
    public String getSkuType() {
        // Every type but SUBSCRIPTION maps to "inapp". A Type added without its own case here is
        // sold as an in-app product.
        switch (type) {
            case SUBSCRIPTION:
                return "subs";
            default:
                return "inapp";
        }
    }

    public SkuDetails getDetails() {
        return details;
    }

    public void setDetails(SkuDetails details) {
        this.details = details;
    }
}

package app.billing;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches purchase state and registered products.
 *
 */
public class PurchaseCache {

    /**
     * List of products registered (does not include purchases)
     */
    static List<Product> products;

    /**
     * List of purchases made (includes all states / any time)
     */
    static List<PurchaseRecord> purchases;
    /**
     * Only records that init() has run. Every lookup calls init() first when it has not.
     */
    static private boolean base64Checked;

    /**
     * Should call this first to ensure that the class invariants are met.
     */
    public static void init() {
        // Replaces both lists, so calling it again forgets every registered product and every
        // record.
        products = new ArrayList<>();
        purchases = new ArrayList<>();
        base64Checked = true;
    }

    /**
     * Adds a product to the cache and returns it.
     * Purchases of products that were not registered are reported as errors.
     * @param product The product to register.
     * @return The registered product.
     */
    static Product registerProduct(Product product) {
        // ensure it's initialized first.
        if(!base64Checked) {
            init();
        }
        PurchaseCache.products.add(product);
        return product;
    }

    /**
     * Finds the record for the purchase object provided, returns the record and adds it in
     * if none already exists.
     * @param purchase The purchase to match.
     * @return The corresponding record.
     */
    static PurchaseRecord findPurchaseRecord(Purchase purchase) {
        // ensure it's initialized first.
        if(!base64Checked) {
            init();
        }

        // The outer loop is over the purchase's SKUs, so the first SKU that has any record wins.
        for (String sku : purchase.e()) {
            for (PurchaseRecord pur : PurchaseCache.purchases) {
                if(pur.getSku().equals(sku)) {
                    return pur;
                }
            }
        }

        // no match so create one.
        PurchaseRecord purchaseRecord = new PurchaseRecord(purchase.e().get(0),
                purchase.b());
        // A new record uses only the first entry of e(). An empty list makes get(0) throw.
        PurchaseCache.purchases.add(purchaseRecord);
        return purchaseRecord;
    }

    static PurchaseRecord getPurchaseRecord(String sku) {
        // ensure it's initialized first.
        if(!base64Checked) {
            init();
        }

        // Matching is by SKU alone. With duplicates, the first record wins.
        for (PurchaseRecord pur : PurchaseCache.purchases) {
            if(pur.getSku().equals(sku)) {
                return pur;
            }
        }
        return null;
    }

    /**
     * Attempts to find a matching product for this record and returns it.
     * @param record The purchase to match.
     * @return The product, null if none found.
     */
    static Product findProductForRecord(PurchaseRecord record) {
        if(!base64Checked) {
           init();
        }

        // Matching is by SKU only.
        Product product = findProductById(record.getSku());
        if(product != null) {
            return product;
        }
        return null;
    }

    /**
     * Attempts to find a product with the given ID.
     * @param id The id of the product to find.
     * @return The product that matched the ID.
     */
    static Product findProductById(String id) {
        // ensure it's initialized first.
        if(!base64Checked) {
            init();
        }

        // If a SKU is registered twice, the first registration wins.
        for (Product product : PurchaseCache.products) {
            if(product.getSku().equals(id)) {
                return product;
            }
        }
        return null;
    }
}

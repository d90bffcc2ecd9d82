/*
 * Checks billing rules under Robolectric: the order in which listeners hear a value, which
 * callback a waiting product keeps, and how a new manager starts the purchase cache over. Products
 * come from Product.fetch, whose callback runs once the manager is ready, so each step idles the
 * main looper before reading results.
 */
package app.billing;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.bridemex.drivingtest.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class BillingRulesTest
{
    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Product fetch(Activity activity, String sku)
    {
        // A one-element array lets the lambda hand the product out; it stays null if the callback
        // has not run by the time idle() returns.
        Product[] product = new Product[1];
        Product.fetch(activity, sku, Product.Kind.NonConsumable, Product.Type.INAPP, p -> product[0] = p);
        idle();
        return product[0];
    }

    @Test
    public void listenersHearNewestFirstAndOnceListenersOnlyOnce()
    {
        ListenerList<Integer> listeners = new ListenerList<>();
        List<String> heard = new ArrayList<>();
        ListenerList.Listener<Integer> kept = value -> heard.add("kept " + value);
        listeners.addListener(kept, false);
        listeners.addListener(value -> heard.add("once " + value), true);

        listeners.notifyListeners(1);
        listeners.notifyListeners(2);
        listeners.removeListener(kept);
        listeners.notifyListeners(3);
        // Value 1 reaches the once listener first, then kept; the once listener is gone after
        // that, so 2 reaches only kept, and after removeListener 3 reaches nobody.
        assertEquals(Arrays.asList("once 1", "kept 1", "kept 2"), heard);
    }

    @Test
    public void aProductWaitsWithItsLatestCallbackOnly()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Product product = fetch(activity, "sku.a");
        List<BillingManager.PurchaseResult> first = new ArrayList<>();
        List<BillingManager.PurchaseResult> second = new ArrayList<>();

        BillingManager.purchaseIfNeeded(activity, product, first::add);
        BillingManager.purchaseIfNeeded(activity, product, second::add);
        idle();
        // The second call gives the waiting product a new callback, so only that callback hears
        // the result, here ERROR.
        assertEquals(Collections.emptyList(), first);
        assertEquals(Collections.singletonList(BillingManager.PurchaseResult.ERROR), second);
    }

    @Test
    public void anOwnedPurchaseIsFoundAgainWhenANewManagerStartsTheCacheOver()
    {
        Product product = fetch(Robolectric.buildActivity(Activity.class).setup().get(), "sku.a");
        BillingClient.grantPurchaseForTest("sku.a");
        BillingClient.grantPurchaseForTest("sku.unknown");
        idle();
        assertEquals(PurchaseRecord.State.PURCHASED, PurchaseCache.getPurchaseRecord("sku.a").getState());
        assertSame(product, PurchaseCache.findProductForRecord(PurchaseCache.getPurchaseRecord("sku.a")));
        // sku.unknown has a record but no fetched product to match it.
        assertNull(PurchaseCache.findProductForRecord(PurchaseCache.getPurchaseRecord("sku.unknown")));

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        Product again = fetch(next, "sku.a");
        // Fetching on a new activity goes through a new manager, which empties the records and
        // registers the new product in place of the old one.
        assertNull(PurchaseCache.getPurchaseRecord("sku.a"));
        assertSame(again, PurchaseCache.findProductById("sku.a"));

        List<BillingManager.PurchaseResult> results = new ArrayList<>();
        BillingManager.purchaseIfNeeded(next, again, results::add);
        idle();
        // The purchase of sku.a granted earlier is found again, so buying it reports SUCCESS.
        assertEquals(Collections.singletonList(BillingManager.PurchaseResult.SUCCESS), results);
    }
}

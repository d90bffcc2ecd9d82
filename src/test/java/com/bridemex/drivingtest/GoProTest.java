/*
 * Checks the free-to-pro path. A new user sees the full-version button and three locked practice
 * categories. A purchase granted while GoProActivity is open raises the permission level from 2 to
 * 1 once the screen resumes. Back on main, the button is gone and no categories are locked.
 * lockedCategories opens practice each time it is called and closes it again.
 */
package com.bridemex.drivingtest;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.bridemex.dttnzfreemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import static com.bridemex.drivingtest.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(AppTestRunner.class)
public class GoProTest
{
    /** Opens practice from main and counts the category rows that show the lock. */
    private static int lockedCategories(main screen) throws Exception
    {
        screen.findViewById(R.id.Bt_Practice).performClick();
        CategoriesActivity categories = (CategoriesActivity) follow(screen);
        ListView list = categories.findViewById(R.id.listCategories);
        ListAdapter rows = list.getAdapter();
        int locked = 0;
        for (int row = 0; row < rows.getCount(); row++)
        {
            // A locked row shows a background on its list_check_item, and an unlocked row has
            // none.
            if (rows.getView(row, null, list).findViewById(R.id.list_check_item).getBackground() != null)
                locked++;
        }
        // Finishing the categories screen leaves main as the current screen for the next check.
        categories.finish();
        return locked;
    }

    @Test
    public void unpaidByDefaultThenAGrantedPurchaseMakesThePro() throws Exception
    {
        main screen = startFirstRun();
        View fullVersion = screen.findViewById(R.id.Bt_Fullversion);
        assertEquals(View.VISIBLE, fullVersion.getVisibility());
        assertEquals(3, lockedCategories(screen));

        fullVersion.performClick();
        GoProActivity goPro = (GoProActivity) follow(screen);
        assertEquals(2, AppHelper.getPermissionLevel());

        goPro.findViewById(R.id.bt_upgrade_to_pro).performClick();
        // The user pays while the purchase flow is open, then the store's screen closes.
        BillingClient.grantPurchaseForTest(goPro.getString(R.string.sku_pro_upgrade));
        idle();
        // reshow pauses and resumes the screen, as when the store's screen closes over it, and
        // that resume is when the level changes to 1.
        reshow(goPro);
        assertEquals(1, AppHelper.getPermissionLevel());
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(goPro.isFinishing());

        // main needs its own resume to hide the button and unlock the categories.
        reshow(screen);
        assertEquals(View.GONE, fullVersion.getVisibility());
        assertEquals(0, lockedCategories(screen));
    }
}

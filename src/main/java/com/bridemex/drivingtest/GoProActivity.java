/*
 * Upgrade screen that sells the pro upgrade and lists categories with their icons. Each onResume
 * fetches the upgrade product and hands it to BillingManager.purchaseIfNeeded. The result is
 * stored through AppHelper.setProUpgrade, and on success a congratulation dialog closes the screen
 * when dismissed. The upgrade button takes a separate path through AppHelper.purchaseProUpgrade,
 * tagged with this screen's name.
 */
package com.bridemex.drivingtest;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridemex.drivingtest.firebase.MessagingAnalytics;
import com.bridemex.drivingtest.model.Category;
import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.dttnzfreemium.R;

import app.billing.BillingManager;
import app.billing.BillingManager.PurchaseResult;
import app.billing.Product;

import java.util.ArrayList;

public class GoProActivity extends BaseActivity {
    ListView listView;

    private void launchPurchaseFlow() {
        String sku = getString(R.string.sku_pro_upgrade);
        // Asynchronous: processPurchase receives the fetched product and passes the outcome on to
        // handlePurchaseResult.
        Product.fetch(this, sku, Product.Kind.NonConsumable, Product.Type.INAPP, this::processPurchase);
    }

    private void handlePurchaseResult(PurchaseResult result) {
        boolean success = result == PurchaseResult.SUCCESS;
        // Any result other than SUCCESS stores false.
        AppHelper.setProUpgrade(success);
        if (success) {
            AlertDialog alertDialog = AppHelper.createDialog(this, getString(R.string.congratulation), getString(R.string.message_buy_full), getString(R.string.ok));
            // Finishing on dismissal leaves the screen once the message is acknowledged.
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            alertDialog.show();
        }
    }

    private void processPurchase(Product product) {
        BillingManager.purchaseIfNeeded(this, product, this::handlePurchaseResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.go_pro);
        findViewById(R.id.bt_upgrade_to_pro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				MessagingAnalytics.logEvent("click_purchase_pro");
                purchaseProUpgrade();
            }
        });

        listView = findViewById(R.id.list_view);
        // Passes '%' where CategoriesActivity passes AppHelper.permission; the list is built once
        // here and not refreshed.
        ArrayList<Category> highlights = QuestionRepository.queryCategories("%", true);
        listView.setAdapter(new ProductAdapter(highlights));
    }

    private void purchaseProUpgrade() {
        AppHelper.purchaseProUpgrade(this, "go_pro_screen");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen starts the fetch-and-purchase path
        // again.
        launchPurchaseFlow();
    }

    private class ProductAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<Category> categories;

        /**
         * Keeps the list it is given; a null list shows no rows.
         */
        public ProductAdapter(ArrayList<Category> categories) {
            inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return (categories != null)? categories.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.go_pro_category_cell, null);
            }

            ImageView icon = view.findViewById(R.id.icon);
            TextView title = view.findViewById(R.id.name);

            Category category = categories.get(position);
            title.setText(category.name);

            String subtitle = category.subtitle;
            // The drawable name is the subtitle up to its first dot; an id of 0 means no match,
            // and the icon is cleared so a reused row keeps no old image.
            subtitle = subtitle.substring(0, subtitle.indexOf("."));
            int id = getResources().getIdentifier(subtitle, "drawable", getPackageName());
            if (id != 0)
                icon.setImageResource(id);
            else
                icon.setImageBitmap(null);

            return view;
        }
    }
}

/*
 * Runs the home screen. It wires each menu button to a numeric menu id, sends each id to an
 * activity or action, and keeps the upgrade button, the permission label and promotions in step
 * with the stored permission level. onCreate restores the selected permission from PremiumChecker
 * before anything reads the level or label. Each time the screen returns, onResume re-runs the
 * level-dependent setup: the upgrade button and purchase, the label, notification scheduling and,
 * unless the level is 1, a one-shot promotion check. Purchase results come back through
 * onPurchaseResult.
 */
package com.bridemex.drivingtest;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import app.billing.BillingManager;
import app.billing.Product;
import app.promotion.PromotionManager;
import com.bridemex.drivingtest.firebase.MessagingAnalytics;
import com.bridemex.drivingtest.model.QuestionRepository;
import com.bridemex.drivingtest.notifications.Notifications;
import com.bridemex.dttnzfreemium.R;

public class main extends BaseActivity
{
    /// Verifica si hay alguna promoción disponible
    private void checkPromotion()
    {
        // The promotion data is refreshed on every call, even when no promotion will be shown.
        PromotionManager.getInstance().refresh();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean showPromotion = prefs.getBoolean("SHOW_PROMOTION_KEY", false);

        // No mostrarla en los siguientes lanzamientos.

        if (showPromotion)
        {
            // The flag is removed before the promotion is requested, so each
            // setShowPromotion(true) shows it at most once.
            prefs.edit().remove("SHOW_PROMOTION_KEY").apply();
            PromotionManager.getInstance().getPromotion(this);
        }
    }

	private void setupFullVersionButton()
	{
		final Button fullButton = findViewById(R.id.Bt_Fullversion);
		// Only at level 2 is the product fetched, and its callback passes it straight to
		// startPurchase on every resume; at other levels the button is hidden here.
		if(AppHelper.getPermissionLevel() == 2)
            Product.fetch(this, getString(R.string.sku_pro_upgrade), Product.Kind.NonConsumable, Product.Type.INAPP, p -> startPurchase(fullButton, p));
		else
            fullButton.setVisibility(View.GONE);
	}

    private void onPurchaseResult(Button button, BillingManager.PurchaseResult result)
	{
		// Level 1 counts as already upgraded; this is read before setProUpgrade changes the state.
		boolean last = (AppHelper.getPermissionLevel() == 1);
		boolean current = (result == BillingManager.PurchaseResult.SUCCESS);
		// Any result other than SUCCESS stores false.
		AppHelper.setProUpgrade(current);

        if (current)
        	button.setVisibility(View.GONE);

        // Si pasa a la versión completa: Mostrar mensaje de felicitaciones

		if (current && !last)
		{
            String title = getString(R.string.congratulation);
            String message = getString(R.string.message_buy_full);
            String okText = getString(R.string.ok);

            AppHelper.createDialog(main.this, title, message, okText).show();
		}
	}

    private void startPurchase(Button button, Product product)
	{
        BillingManager.purchaseIfNeeded(this, product, (result) -> onPurchaseResult(button, result));
	}

	/**
	 * Sets the one-shot flag read by checkPromotion on the next resume where the level is not 1.
	 */
	public static void setShowPromotion(Context context, boolean value)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		prefs.edit().putBoolean("SHOW_PROMOTION_KEY", value).apply();
	}

	private void startTest()
    {
        AppHelper.startTest(this);
    }

    /**
     * Every id plays the click sound; ids without a case (8, 9 and values above 10) do nothing
     * else. The request codes match the menu ids.
     */
    public void onMenuItemClicked(int i)
    {
        SoundPlayer.play(R.raw.click, this);

        switch (i)
        {
            case 0:
                AppHelper.getPermissionLevel();
                startTest();
            break;           
            case 1:
            	Intent intent = new Intent(this, CategoriesActivity.class);
            	startActivityForResult(intent, 1);
            break;
            case 2:
            	Intent searchIntent = new Intent(this, SearchActivity.class);
            	startActivityForResult(searchIntent, 2);
            break;
            case 3:
            	Intent statsIntent = new Intent(this, StatsActivity.class);
            	startActivityForResult(statsIntent, 3);
            break;
            case 4:
            	Intent bookIndexIntent = new Intent(this, IndexBookActivity.class);
            	startActivityForResult(bookIndexIntent, 4);
            break;
            case 5:
            	Intent settingsIntent = new Intent(this, SettingsActivity.class);
            	startActivityForResult(settingsIntent, 5);
            break;
            case 6:
            {
                MessagingAnalytics.logEventWithParams("click_gopro_screen_menu", null);

                // Go Full/Pro Version

                AppHelper.openGoPro(this);
            }
            break;
            case 7: // More apps
            {
            	Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
            	try {
            		// When no app can open the link, the exception is caught and the tap has no
            		// effect.
            		startActivity(marketIntent);
            	} catch (ActivityNotFoundException e) { }
            }
            break;   
            case 10: // Seleccionar Licencia
	        {
	        	showSelectPermissionDialog();
	        }
	        break;
        }
    }

    /**
     * The label is refreshed on every dismissal, whether or not the selection changed.
     */
    void showSelectPermissionDialog()
    {
		AppHelper.showPermissionPicker(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				updateSelectPermissionLabel();
			}
		});
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        MessagingAnalytics.logEvent("active_cats_test");

        // Must come before any code below that reads the permission level or label.
        AppHelper.setPermission(PremiumChecker.getInstance(this).getSelectPermission());

        // Configuramos los botones.        
        View mockBtn = findViewById(R.id.Bt_Mock);
        mockBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onMenuItemClicked(0);
            }
        });

        View categoriesBtn = findViewById(R.id.Bt_Practice);
        categoriesBtn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                onMenuItemClicked(1);
            }
        });

        View searchButton = findViewById(R.id.Bt_Search);
        searchButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onMenuItemClicked(2);
			}
		});

        View statsButton = findViewById(R.id.Bt_Stats);
        statsButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onMenuItemClicked(3);
			}
		});

        View settingsButton = findViewById(R.id.Bt_Settings);
        settingsButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onMenuItemClicked(5);
			}
		});

        View fullVersionButton = findViewById(R.id.Bt_Fullversion);
        fullVersionButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onMenuItemClicked(6);
			}
		});

        View selectPermissionButton = findViewById(R.id.Bt_SelectPermission);
        selectPermissionButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onMenuItemClicked(10);
			}
		});
        
        // With fewer than two permits there is nothing to choose, so the bottom bar holding the
        // picker is hidden.
        if(QuestionRepository.getPermits().size() < 2)
            findViewById(R.id.bottomBar).setVisibility(View.GONE);
        
        View apps = findViewById(R.id.Bt_MoreApps);
        apps.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				onMenuItemClicked(7);
			}
		});      
               
        // Any level other than 0 hides this image.
        if(AppHelper.getPermissionLevel() != 0)
        	findViewById(R.id.free_image).setVisibility(View.INVISIBLE);
        
        if(isFirstLaunch())
        {
        	l.b.a.a.b(this);
        }
    }

    @Override
    protected void onResume()
    {
    	super.onResume();

    	// Runs first, so the line below overrides its visibility: only level 1 hides the button,
    	// while levels 0 and 2 show it.
    	setupFullVersionButton();

    	final int visRemove = (AppHelper.getPermissionLevel() == 1) ? View.GONE : View.VISIBLE;
    	findViewById(R.id.Bt_Fullversion).setVisibility(visRemove);

        updateSelectPermissionLabel();

        // Notifications are scheduled again every time the screen resumes.
        Notifications.scheduleAll(this);

        boolean isNotPro = (AppHelper.getPermissionLevel() != 1);

        if(isNotPro)
            checkPromotion();
    }
    
    void updateSelectPermissionLabel()
    {
    	Button selectPermissionButton = findViewById(R.id.Bt_SelectPermission);
        // With no permission selected, the button text is set to null and shows empty.
        String permitLabel = AppHelper.permission != null ? AppHelper.getPermissionLabel() : null;
    	selectPermissionButton.setText(permitLabel);
    }
}

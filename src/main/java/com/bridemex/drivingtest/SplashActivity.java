/*
 * Runs the startup sequence before opening main: check the pro purchase, ask for consent, start
 * the analytics and ad SDKs that consent allows, make sure a permission is chosen, then open main
 * either after a fixed delay or around a splash interstitial. Each step hands on to the next by
 * callback: onCreate, startPurchaseCheck, handlePurchase, onPurchaseResult, requestConsent, then
 * initServices or loadDataThenProceed, then showNextScreen. launchMainActivity is the only place
 * that opens main. The two Runnable fields act as one-shot tokens that it clears, so only the
 * first of the ad-loaded, ad-failed and timeout paths navigates.
 */
package com.bridemex.drivingtest;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.renroren.ads.AppOpenAdsManager;
import com.renroren.ads.callback.AdCallback;
import com.bridemex.drivingtest.firebase.MessagingAnalytics;
import com.bridemex.dttnzfreemium.R;

import com.renroren.ads.InterstitialManager;
import app.billing.BillingManager;
import app.billing.Product;
import app.services.consent.ConsentManager;

public class SplashActivity
        extends BaseActivity {

    /**
     * Delay in milliseconds before opening main when no splash ad is shown, which is only at
     * permission level 1.
     */
    protected int splashDelayMs = 2000;

    /**
     * Created on the main looper, so the delayed launches run on the UI thread.
     */
    private Handler handler;

    // Acciones pendientes (se consumen al lanzar main, evitando doble navegación)
    private Runnable launchWithAdAction = () -> launchMainWithAd();
    private Runnable launchFallbackAction = () -> launchMainAfterAdFailure();

    // ------------------------------------------------------------------
    // Timing / transiciones a main

    private void launchMainAfterDelay() {
        launchMainActivity(false);
    }

    private void showNextScreen() {
        // Level 1 goes straight to main after splashDelayMs with no ad; any other level loads a
        // splash interstitial.
        if (AppHelper.getPermissionLevel() != 1) {
            showSplashAd();
        } else {
            handler.postDelayed(() -> launchMainAfterDelay(), splashDelayMs);
        }
    }

    // ------------------------------------------------------------------
    // Consent + init de servicios

    private void requestConsent() {
        // ConsentManager decides which callback runs, and both paths reach loadDataThenProceed,
        // either directly or at the end of initServices.
        ConsentManager.requestConsent(this,
                () -> initServices(),
                () -> loadDataThenProceed()
        );
    }

    private void loadDataThenProceed() {
        // Data is loaded only once. When permission is already set, the flow goes straight on.
        if (AppHelper.permission == null) {
            // The picker's callback reaches showNextScreen through onDataLoaded, so navigation
            // waits for the user's choice.
            AppHelper.showPermissionPicker((dialog) -> {
                onDataLoaded(dialog);
            });
        } else {
            showNextScreen();
        }
    }

    // ------------------------------------------------------------------
    // Orquestación de purchases (BillingManager)

    private void startPurchaseCheck() {
        // Looks up the pro upgrade product by its SKU resource as a non-consumable in-app item;
        // startup only continues from this callback.
        Product.fetch(
                this,
                getString(R.string.sku_pro_upgrade),
                Product.Kind.NonConsumable,
                Product.Type.INAPP,
                (product) -> {
                    handlePurchase((Product) product);
                }
        );
    }

    // ------------------------------------------------------------------
    // Navegación a main

    private void launchMainActivity(boolean adLoaded) {
        // Consumir ambos callbacks: evita que el AdCallback de showSplashAd
        // también intente lanzar main después de que el delay ya lo hizo.
        if (launchWithAdAction == null || launchFallbackAction == null) {
            return;
        }
        launchWithAdAction = null;
        launchFallbackAction = null;

        // Main is started before the interstitial is requested and before this activity finishes.
        Intent mainIntent = new Intent(this.getApplicationContext(), main.class);
        startActivity(mainIntent);
        if (adLoaded) {
            InterstitialManager.showInterstitial(
                    this,
                    getString(R.string.admob_splash_interstitial_id),
                    "",
                    null
            );
        }
        // Finishing keeps the splash screen out of the back stack.
        finish();
    }

    // ------------------------------------------------------------------
    // Inicialización de SDKs

    private void initServices() {
        // Each SDK is started only if ConsentManager reports consent for its vendor id.
        if (ConsentManager.hasVendorConsent("c:appsflyer-YrPdGF63"))
            AppsFlyerLib.getInstance().start(this);

        if (ConsentManager.hasVendorConsent("c:googlefir-jQtPHL8g")) {
            // Firebase
            FirebaseMessaging.getInstance()
                    .setAutoInitEnabled(true);

            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);

            FirebaseCrashlytics.getInstance()
                    .setCrashlyticsCollectionEnabled(true);

            // Only in the consent branch is the Firebase messaging token passed to AppsFlyer as
            // the customer user id.
            MessagingAnalytics.fetchToken((firebaseToken) -> {
                AppsFlyerLib.getInstance().setCustomerUserId(firebaseToken);
            });
        } else {
            // Without consent, messaging, analytics and crash collection are switched off
            // explicitly, not just left unstarted.
            FirebaseMessaging.getInstance()
                    .setAutoInitEnabled(false);

            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);

            FirebaseCrashlytics.getInstance()
                    .setCrashlyticsCollectionEnabled(false);
        }

        // Inicializar el SDK de Ads y pedir el primer app-open-ad
        if (AppHelper.getPermissionLevel() != 1) {
            // Ad SDKs are set up only for permission levels other than 1, the same check
            // showNextScreen uses before loading the splash ad.
            InterstitialManager.initializeSdk(this, getString(R.string.app_amazon_key));
            AppOpenAdsManager.getInstance().fetchAd();
        }

        loadDataThenProceed();
    }

    // ------------------------------------------------------------------
    // Callbacks

    private void onDataLoaded(DialogInterface dialog) {
        showNextScreen();
    }

    private void onPurchaseResult(BillingManager.PurchaseResult result) {
        // Any result other than SUCCESS counts as not purchased, so the pro flag is set to false;
        // startup goes on to consent either way.
        boolean purchased = (result == BillingManager.PurchaseResult.SUCCESS);
        AppHelper.setProUpgrade(purchased);
        requestConsent();
    }

    private void handlePurchase(Product product) {
        BillingManager.purchaseIfNeeded(this, product, (result) -> {
            onPurchaseResult((BillingManager.PurchaseResult) result);
        });
    }

    private void launchMainAfterAdTimeout() {
        launchMainActivity(false);
    }

    private void launchMainWithAd() {
        launchMainActivity(true);
    }

    private void launchMainAfterAdFailure() {
        launchMainActivity(false);
    }

    //-------------------------------------------------------------------------
    // Pedir ad para pantalla Splash

    void showSplashAd() {
        AdCallback showListener = new AdCallback() {
            @Override
            public void onAdFailedToLoad(Object error) {
                if (launchFallbackAction != null)
                    launchFallbackAction.run();
            }

            @Override
            public void onAdLoaded() {
                if (launchWithAdAction != null)
                    launchWithAdAction.run();
            }
        };

        // A 10-second fallback: if neither ad callback has navigated by then, main opens without
        // an ad; if one has, launchMainActivity returns early.
        handler.postDelayed(() -> launchMainAfterAdTimeout(), 10000);

        InterstitialManager.loadInterstitial(
                this,

                getString(R.string.admob_splash_interstitial_id),
                getString(R.string.app_amazon_interstitial_splash_uuid),
                "",
                showListener,
                false
        );
    }
    
    //-------------------------------------------------------------------------
    // Manejo de vida

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        handler = new Handler(Looper.getMainLooper());
        BillingManager.setConsumeAgain(false);
        startPurchaseCheck();
    }

}

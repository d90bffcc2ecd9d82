/*
 * Runs once at app start: keeps the instance for getInstance, then initializes attribution, remote
 * config, consent and promotions, and sets up app-open ads.
 */
package com.bridemex.drivingtest;

import com.appsflyer.AppsFlyerLib;
import com.renroren.ads.AppOpenAdsManager;
import com.bridemex.dttnzfreemium.R;

import androidx.multidex.MultiDexApplication;

import app.promotion.PromotionManager;
import app.services.consent.ConsentManager;

public class DrivingApp extends MultiDexApplication {
    private static DrivingApp instance;
    public static DrivingApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, this);
        Settings.fetchRemoteConfig();
        ConsentManager.initialize(this, getString(R.string.app_didomi_api_key));
        PromotionManager.init(this);
        // Ads are enabled only while the permission level is not 1 and never over SplashActivity;
        // both are set before the ad unit is initialized.
        AppOpenAdsManager.getInstance().setEnabledSupplier(() -> AppHelper.getPermissionLevel() != 1);
        AppOpenAdsManager.getInstance().setExcludedActivities(SplashActivity.class);
        AppOpenAdsManager.getInstance().initializeWithAdUnit(this, getString(R.string.admob_app_open_ad_id));
    }
}

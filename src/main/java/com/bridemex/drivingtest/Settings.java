/*
 * Reads app settings from Firebase Remote Config by key: notification switches and timings, the ad
 * interval and the number of free categories. fetchRemoteConfig loads the bundled defaults, then
 * fetches and activates server values. The getters return the defaults until activation, and the
 * active values after it.
 */
package com.bridemex.drivingtest;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.bridemex.dttnzfreemium.R;

public class Settings
{
    private static FirebaseRemoteConfig remoteConfig;

    public static boolean isLocalNotifyEnabled()
    {
        return FirebaseRemoteConfig.getInstance().getBoolean("local_notify_enabled");
    }

    public static int getTimeNotify()
    {
        // Long values are narrowed to int, which keeps only the low 32 bits of numbers outside the
        // int range.
        return (int)FirebaseRemoteConfig.getInstance().getLong("time_notify");
    }

    public static int getNotifyOrdinaryFrequency()
    {
        return (int)FirebaseRemoteConfig.getInstance().getLong("frec_notify_ordinary");
    }

    public static int getNotifyLargeFrequency()
    {
        return (int)FirebaseRemoteConfig.getInstance().getLong("frec_notify_large");
    }

    public static int getAdTestInterval()
    {
        return (int)FirebaseRemoteConfig.getInstance().getLong("interval_ad_test");
    }

    public static int getNumCatsFree()
    {
        return (int)FirebaseRemoteConfig.getInstance().getLong("num_cats_free");
    }

    /**
     * The fetch starts only after the defaults have been set, so the getters have values even if
     * the fetch fails.
     */
    public static void fetchRemoteConfig()
    {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // A fetch of 60 seconds reuses cached values younger than a minute rather than asking the
        // server again.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
                .addOnCompleteListener(task ->
                        remoteConfig.fetch(60L).addOnCompleteListener(fetchTask ->
                        {
                            // Fetched values reach the getters only after activate; a failed fetch
                            // leaves the earlier or default values in place.
                            if (fetchTask.isSuccessful())
                                remoteConfig.activate();
                        }));
    }
}

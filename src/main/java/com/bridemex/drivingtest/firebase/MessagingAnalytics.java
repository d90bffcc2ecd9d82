/*
 * Keeps the Firebase push token in a static cache and sends each analytics event to both Firebase
 * Analytics and AppsFlyer. The token is set either by the messaging service when it is refreshed
 * or by fetchToken after a successful request.
 */
package com.bridemex.drivingtest.firebase;

import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bridemex.drivingtest.DrivingApp;

import androidx.core.util.Consumer;

import java.util.HashMap;
import java.util.Map;

public class MessagingAnalytics {

    static String token;

    /**
     * A cached token is handed over at once; otherwise the callback runs later, only if the
     * request succeeds, and never on failure.
     */
    public static void fetchToken(Consumer<String> callback) {
        if (token != null) {
            if (callback != null) {
                callback.accept(token);
            }
            return;
        }

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                storeToken(task.getResult());
                if (callback != null) {
                    callback.accept(token);
                }
            }
        });
    }

    public static void logEvent(String eventName) {
        logEventWithParams(eventName, null);
    }

    public static void logEventWithParams(String eventName, Bundle params) {
        if (eventName != null) {
            FirebaseAnalytics.getInstance(DrivingApp.getInstance()).logEvent(eventName, params);

            // AppsFlyer takes a map, so the bundle is copied key by key; with no params it gets
            // null.
            Map<String, Object> values = null;
            if (params != null) {
                values = new HashMap<>(params.size());
                for (String key: params.keySet()) {
                    values.put(key, params.get(key));
                }
            }
            AppsFlyerLib.getInstance().logEvent(DrivingApp.getInstance(), eventName, values);
        }
    }

    static void storeToken(String newToken) {
        token = newToken;
    }
}

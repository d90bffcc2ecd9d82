// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which needs Google Play
// services and the network. The defaults are read from the XML resource given to setDefaultsAsync;
// its "server" fetch brings no new values, so the defaults stay in force.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, FirebaseRemoteConfigValue> values = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Reads the defaults from an XML resource of the form
     * {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, FirebaseRemoteConfigValue> defaults = new HashMap<>();
        try (XmlResourceParser parser = applicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key, new FirebaseRemoteConfigValue(value == null ? "" : value));
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (values) {
            // Merged with earlier defaults; Firebase replaces all defaults on each call.
            values.putAll(defaults);
        }
        return Tasks.forResult(null);
    }

    /** Fetches from the server, which has no values beyond the defaults. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    /** Activates the last fetched values; as the fetch brought none, nothing changes (false). */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /** Fetch, then activate. */
    public Task<Boolean> fetchAndActivate() {
        return fetch(0L).continueWithTask(task -> activate());
    }

    /** All values by key. */
    public Map<String, FirebaseRemoteConfigValue> getAll() {
        synchronized (values) {
            return new HashMap<>(values);
        }
    }

    public boolean getBoolean(String key) {
        String value = valueOf(key);
        // Only "true" in any case counts here; Firebase also reads 1, t, yes, y and on as true.
        return value != null && Boolean.parseBoolean(value.trim());
    }

    /** The value as a long (0 when the key has none). */
    public long getLong(String key) {
        String value = valueOf(key);
        return value == null ? 0L : Long.parseLong(value.trim());
    }

    /** The value as a string ("" when the key has none). */
    public String getString(String key) {
        String value = valueOf(key);
        return value == null ? "" : value;
    }

    private String valueOf(String key) {
        synchronized (values) {
            FirebaseRemoteConfigValue value = values.get(key);
            return value == null ? null : value.value;
        }
    }

    /** The library finds the application itself, without the app handing it over. */
    private static Context applicationContext() throws ReflectiveOperationException {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}

// Stand-in for Firebase Crashlytics, which would report crashes to Google's servers. It keeps the
// collection switch it is given, and sends nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics instance;

    private boolean collectionEnabled = true;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // Not persisted here, unlike Firebase.
        collectionEnabled = enabled;
    }
}

// Stand-in for Firebase Cloud Messaging, which needs Google Play services and the network. It keeps
// the auto-init switch and hands out a token made on this device; no message ever arrives.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private boolean autoInitEnabled = true;
    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Sets whether messaging starts by itself. */
    public void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    /** The registration token of this device. */
    public synchronized Task<String> getToken() {
        if (token == null) {
            // New UUID each process; real tokens persist across launches.
            token = UUID.randomUUID().toString();
        }
        return Tasks.forResult(token);
    }
}

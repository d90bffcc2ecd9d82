// Stand-in for Firebase Performance Monitoring's URL connection wrapper, which would time the
// request and report it. Here the connection is handed back as it is.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}

// Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue: one value as the config holds it.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }
}

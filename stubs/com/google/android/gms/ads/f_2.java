// Stand-in for Google Mobile Ads' AdRequest and its Builder.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class f_2 {
    private final Map<Class<?>, Bundle> networkExtras;

    f_2(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    public static class a {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        /** Adds extras for one ad network adapter. */
        public a b(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        /** Builds the request. */
        public f_2 c() {
            return new f_2(new HashMap<>(networkExtras));
        }
    }
}

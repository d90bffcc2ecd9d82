// Stand-in for Google Mobile Ads' AdView (a banner). There is no ad server here, so every load ends
// in a no-fill error, posted to the ad listener on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class i_2 extends FrameLayout {
    private g_2 adSize;
    private String adUnitId;
    private c adListener;

    public i_2(Context context) {
        super(context);
    }

    public void setAdSize(g_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(c adListener) {
        this.adListener = adListener;
    }

    /** Loads an ad: none is filled. */
    public void b(f_2 request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.g(new m(3, "No fill.", "com.google.android.gms.ads"));
            }
        });
    }

    /** Destroys the banner. */
    public void a() {
        adListener = null;
    }
}

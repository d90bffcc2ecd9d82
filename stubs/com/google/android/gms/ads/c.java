// Stand-in for Google Mobile Ads' AdListener: the events of a banner's load.
package com.google.android.gms.ads;

public abstract class c {
    /** The ad loaded. */
    public void l() {
    }

    /** The ad failed to load. */
    public void g(m error) {
    }
}

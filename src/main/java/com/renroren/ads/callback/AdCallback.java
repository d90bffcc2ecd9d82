package com.renroren.ads.callback;

/**
 * Receives the outcome of an ad load.
 */
public abstract class AdCallback {

    public abstract void onAdLoaded();
    public abstract void onAdFailedToLoad(Object error);

}

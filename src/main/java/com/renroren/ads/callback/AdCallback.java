package com.renroren.ads.callback;

/**
 * Receives the outcome of an ad load: onClosed when the ad has loaded, onResult with the load error.
 */
public abstract class AdCallback {

    public abstract void onClosed();
    public abstract void onResult(Object result);

}

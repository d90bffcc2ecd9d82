package com.renroren.ads.callback;

/**
 * Receives the outcome of an ad: onClosed when it is dismissed, onResult with a payload.
 */
public abstract class AdCallback {

    public abstract void onClosed();
    public abstract void onResult(Object result);

}

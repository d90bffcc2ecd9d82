package com.renroren.ads.callback.listener;

import com.renroren.ads.callback.AdCallbackStub;

/**
 * A show callback for InterstitialManager: onClosed runs when the shown ad is dismissed.
 */
public abstract class AdCallbackAdapter extends AdCallbackStub {

    public abstract void onClosed();

    /**
     * InterstitialManager passes true when the shown ad is dismissed, false when no ad was shown.
     */
    @Override
    public void onFinished(boolean adShown) {
        // When no ad was shown, onClosed is not called for this show.
        if (adShown) {
            onClosed();
        }
    }

    /**
     * InterstitialManager calls this when the ad is shown; nothing to do until it is dismissed.
     */
    @Override
    public void onShown() {
    }
}

package com.renroren.ads.callback;

public class AdCallbackStub {

    /**
     * Called when the ad is dismissed (true) or when no ad was shown (false); does nothing.
     */
    public void onFinished(boolean adShown) {
    }

    /**
     * Called when the ad is shown; does nothing.
     */
    public void onShown() {
    }
}

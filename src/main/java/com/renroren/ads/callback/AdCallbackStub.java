package com.renroren.ads.callback;

public class AdCallbackStub {

    /**
     * Accepts the flag and does nothing with it.
     */
    public void setEnabled(boolean enabled) {
    }

    /**
     * Called when the ad is shown; does nothing.
     */
    public void onShown() {
    }
}

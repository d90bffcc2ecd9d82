package com.renroren.ads.callback;

public class AdCallbackStub {

    /**
     * Accepts the flag and does nothing with it.
     */
    public void setEnabled(boolean enabled) {
    }

    /**
     * Always ends by throwing a NullPointerException, since throw null throws one.
     */
    public void onError() {
        throw null;
    }
}

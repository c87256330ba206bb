// Stand-in for the Ogury (Presage) SDK (not available here): an interstitial, which keeps the callback it is given.
package io.presage.interstitial;

public class PresageInterstitial {
    private PresageInterstitialCallback callback;

    public void setInterstitialCallback(PresageInterstitialCallback callback) {
        this.callback = callback;
    }
}

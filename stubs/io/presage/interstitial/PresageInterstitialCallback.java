// Stand-in for the Ogury (Presage) SDK (not available here): what hears an interstitial's events.
package io.presage.interstitial;

public interface PresageInterstitialCallback {
}

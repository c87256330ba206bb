// Stand-in for the Ogury (Presage) SDK (not available here); the Ad Quality SDK only names this class.
package io.presage.interstitial;

public class InterstitialActivity {
}

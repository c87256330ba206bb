// Stand-in for the Ogury (Presage) SDK (not available here): what hears an opt-in video's events.
package io.presage.interstitial.optinvideo;

public interface PresageOptinVideoCallback {
}

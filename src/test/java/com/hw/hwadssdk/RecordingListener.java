/*
 * Implements all three listener interfaces and appends each callback's name to a shared list in
 * the order the SDK calls them, so tests can check both that a callback came and in what order.
 * Arguments such as the dismiss flag and the revenue amount are dropped; only the name is kept.
 */
package com.hw.hwadssdk;

import java.util.List;

/** Records the SDK's callbacks by name, as a game's listener would receive them. */
class RecordingListener implements HwAdsRewardVideoListener, HwAdsInterstitialListener, HwAdsBannerListener {
    /**
     * Passed in by the test base, which reads it in waitFor conditions and assertions; this class
     * only appends to it.
     */
    final List<String> calls;

    RecordingListener(List<String> calls) {
        this.calls = calls;
    }

    public void onRewardedVideoLoadSuccess() { calls.add("onRewardedVideoLoadSuccess"); }
    public void onRewardedVideoLoadFailure() { calls.add("onRewardedVideoLoadFailure"); }
    public void onRewardedVideoStarted() { calls.add("onRewardedVideoStarted"); }
    public void onRewardedVideoCompleted() { calls.add("onRewardedVideoCompleted"); }
    public void onRewardedVideoClicked() { calls.add("onRewardedVideoClicked"); }
    public void onRewardedVideoClosed() { calls.add("onRewardedVideoClosed"); }
    public void onRewardedVideoPlaybackError() { calls.add("onRewardedVideoPlaybackError"); }
    public void onInterstitialLoaded() { calls.add("onInterstitialLoaded"); }
    public void onInterstitialFailed() { calls.add("onInterstitialFailed"); }
    public void onInterstitialShown() { calls.add("onInterstitialShown"); }
    public void onInterstitialDismissed(boolean completed) { calls.add("onInterstitialDismissed"); }
    public void onInterstitialClicked() { calls.add("onInterstitialClicked"); }
    public void onAdRevenuePaid(double dollar) { calls.add("onAdRevenuePaid"); }
    public void onBannerLoadSuccess() { calls.add("onBannerLoadSuccess"); }
    public void onBannerLoadFailed() { calls.add("onBannerLoadFailed"); }
}

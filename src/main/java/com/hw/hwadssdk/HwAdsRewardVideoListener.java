/*
 * Callbacks for rewarded video ads, covering load result, start, completion, click, close,
 * playback error and paid revenue in dollars.
 */
package com.hw.hwadssdk;

public interface HwAdsRewardVideoListener {

    void onRewardedVideoLoadSuccess();

    void onRewardedVideoLoadFailure();

    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();

    void onRewardedVideoClicked();

    void onRewardedVideoClosed();

    void onRewardedVideoPlaybackError();

    void onAdRevenuePaid(double dollar);
}

/*
 * Starts the SDK with no reachable config server and checks that a rewarded video loads from the
 * bundled config and is reported to the listener.
 */
package com.hw.hwadssdk;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HwAdsStartTest extends HwAdsTestBase {

    @Test
    public void startUpWithLocalConfigLoadsRewardedVideo() throws Exception {
        gameBrain(null);
        initSdk("100", "no", "no");
        waitFor(() -> calls.contains("onRewardedVideoLoadSuccess"));
        assertTrue(calls.toString(), calls.contains("onRewardedVideoLoadSuccess"));
        assertTrue(HwAdsInterface.isRewardLoad());
    }
}

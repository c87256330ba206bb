package com.hw.hwadssdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HwAdsStartTest {

    @Test
    public void startUpWithLocalConfigLoadsRewardedVideo() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            HwAdsMain.gameBrainUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        List<String> calls = new ArrayList<>();
        HwAdsInterface.setHwAdsRewardedVideoListener(new RecordingListener(calls));
        HwAdsInterface.initSDK(activity, "100", "hwadjusttoken", "no", 0, "no", "no");

        for (int i = 0; i < 200 && !calls.contains("onRewardedVideoLoadSuccess"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(calls.toString(), calls.contains("onRewardedVideoLoadSuccess"));
        assertTrue(HwAdsInterface.isRewardLoad());
    }
}

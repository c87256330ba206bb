/*
 * Tests the card handlers, which send small JSON updates to a PayloadContainer as ad timers tick
 * and the card state changes. The container subclass records each payload in a compact form, and
 * take drains what has been recorded. setUp loads the ClockManager config whose p values set the
 * per-format timings.
 */
package com.lormetix.adn.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lormetix.adn.card.CardListener.CardState;
import com.lormetix.adn.config.ClockManager;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.payload.PayloadContainer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardHandlerTest {
    final List<String> sent = new ArrayList<>();
    final PayloadContainer bridge = new PayloadContainer(RuntimeEnvironment.getApplication()) {
        @Override
        public void update(JSONObject payload) {
            // Removing quotes and escaped slashes keeps the expected strings short, so
            // {"timeLeft":30} is recorded as {timeLeft:30}.
            sent.add(payload.toString().replace("\"", "").replace("\\/", "/"));
            super.update(payload);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The handlers read their timing values from this config; the asserts below show the
        // per-format delays in milliseconds.
        ClockManager.getInstance().config = new JSONObject("{p:{ts_ctst:5,ts_rewardt:8,skivct:3,skrect:2,skiect:4}}");
    }

    static AdTrace ad(String json) throws Exception {
        return new AdTrace(new JSONObject(json));
    }

    /**
     * Returns the recorded payloads and clears them, so each assert sees only what came since the
     * last take.
     */
    List<String> take() {
        List<String> out = new ArrayList<>(sent);
        sent.clear();
        return out;
    }

    @Test
    public void countdownTipCountsWholeSecondsLeft() throws Exception {
        CountdownTipHandler h = new CountdownTipHandler(bridge, ad("{duration:30}"));
        // Each tick sends a timeLeft update in whole seconds: 30, 29 and 28 for these three ticks.
        h.onTimerTickPlus(30000, 1500);
        h.onTimerTickPlus(30000, 1900);
        h.onTimerTickPlus(30000, 2000);
        assertEquals(Arrays.asList("{timeLeft:30}", "{timeLeft:29}", "{timeLeft:28}"), take());
        // Building a handler with alt_duration sends its own timeLeft of 15 right away, and that
        // payload lands before h's state updates.
        new CountdownTipHandler(bridge, ad("{duration:30,alt_duration:15}"));
        h.onCardStateChanged(CardState.FRONT_CARD_WITHOUT_TIP, false);
        h.onCardStateChanged(CardState.FRONT_CARD_WITH_TIP, false);
        // The countdown tip's visibility is 0 without the tip and 2 with it.
        assertEquals(Arrays.asList("{timeLeft:15}", "{countDownTipVis:0}", "{countDownTipVis:2}"), take());
    }

    @Test
    public void rewardTipChangesWithTheRewardAndSkipsAnUnchangedTip() throws Exception {
        RewardTipHandler h = new RewardTipHandler(bridge, ad("{}"));
        h.onCardStateChanged(CardState.FRONT_CARD_WITHOUT_TIP, false);
        h.onCardStateChanged(CardState.FRONT_CARD_WITH_TIP, false);
        // END_CARD with false sends only the hint visibility, while true switches to the granted
        // text and image; the tip text is sent only when it changes.
        h.onCardStateChanged(CardState.END_CARD, false);
        h.onCardStateChanged(CardState.END_CARD, true);
        String img = "https://sdkstatic.adnet.example/web/tpl_img/";
        assertEquals(Arrays.asList("{countDownHintVis:2}",
                "{rewardText:Tap to Play!,rewardImg:" + img + "reward_icon.png}", "{countDownHintVis:0}",
                "{countDownHintVis:0}",
                "{rewardText:Rewarding granted,rewardImg:" + img + "reward_finish.png}", "{countDownHintVis:0}"),
                take());
    }

    @Test
    public void closeTimerWaitsPerAdFormat() throws Exception {
        CloseTimerHandler h = new CloseTimerHandler(bridge, ad("{placement_id:p,ad_format:REWARDVIDEOAD}"));
        // The close time depends on the ad format: 8000 for rewarded, 3000 for fullscreen
        // interstitial and 20000 when no format is given.
        assertEquals(8000, h.closeAfterMs);
        assertEquals(3000, new CloseTimerHandler(bridge,
                ad("{placement_id:p,ad_format:UNIFIED_INTERSTITIAL_FULLSCREEN}")).closeAfterMs);
        assertEquals(20000, new CloseTimerHandler(bridge, ad("{placement_id:p}")).closeAfterMs);
        take();
        // The close button is made visible once elapsed time reaches closeAfterMs: 7999 sends
        // nothing, 8000 sends it, and 9000 does not send it again.
        h.onTimerTickPlus(0, 7999);
        h.onTimerTickPlus(0, 8000);
        h.onTimerTickPlus(0, 9000);
        assertEquals(Arrays.asList("{jsCloseVis:0}"), take());
    }

    @Test
    public void endCardTimerShowsItsCloseAfterTheFormatsDelay() throws Exception {
        EndCardTimerHandler h = new EndCardTimerHandler(bridge, ad("{placement_id:p,ad_format:REWARDVIDEOAD}"));
        assertEquals(2000, h.closeDelayMs);
        assertEquals(4000, new EndCardTimerHandler(bridge,
                ad("{placement_id:p,ad_format:UNIFIED_INTERSTITIAL_FULLSCREEN}")).closeDelayMs);
        assertEquals(5000, new EndCardTimerHandler(bridge, ad("{placement_id:p}")).closeDelayMs);
        take();
        h.onCardStateChanged(CardState.FRONT_CARD_WITH_TIP, false);
        // END_CARD sends the end card's visibility at once and posts its close button for
        // closeDelayMs later; 1999 ms is one short of 2000, so the last 1 ms triggers it.
        h.onCardStateChanged(CardState.END_CARD, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(Arrays.asList("{jsEndCardVis:0}"), take());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("{jsEndCardClsVis:0}"), take());
    }
}

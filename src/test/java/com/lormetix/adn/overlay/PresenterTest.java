/*
 * Robolectric tests for three full-screen presenters (rewarded, timed video and video end card),
 * each built from an AdTrace and started with onCreate on a real activity. Time moves only through
 * idle, which advances the main looper, so each assertion pins the state the presenter has put
 * into its PayloadContainer at a given elapsed time. setUp sets the clock config that the
 * presenters read and empties the tracked-action queue. Clicks and closes are sent in as
 * ActionEvents through the container, and results are read back from the container's state and
 * commands, the rewards list, tracked actions and whether the activity is finishing.
 */
package com.lormetix.adn.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lormetix.adn.ads.rewarded.RewardItem;
import com.lormetix.adn.ads.rewarded.RewardedAdListener;
import com.lormetix.adn.card.CardListener;
import com.lormetix.adn.config.ClockManager;
import com.lormetix.adn.event.ActionEvent;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.tracking.UserActionTracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresenterTest {
    Activity activity;
    /**
     * Every reward the ad's listener receives, in order; tests check its size to catch a second
     * grant.
     */
    final List<RewardItem> rewards = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClockManager.getInstance().config = new JSONObject(
                "{p:{ts_rewardt:3,ts_crht:1,skrect:1,skiect:2,skivct:1}}");
        UserActionTracker.getInstance().getPendingActions();
    }

    AdTrace ad(String json) throws Exception {
        AdTrace ad = new AdTrace(new JSONObject(json));
        // The lambda is typed as a RewardedAdListener so reward callbacks land in rewards.
        ad.listener = (RewardedAdListener) (publicAd, item) -> rewards.add(item);
        return ad;
    }

    static void idle(long ms) {
        // Runs every main-looper task due within the next ms, as if that much time had passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static ActionEvent click(String target) throws Exception {
        ActionEvent e = new ActionEvent(1, "click");
        // The "target" extra names the part that was clicked.
        e.extras = new JSONObject().put("target", target);
        return e;
    }

    static void assertState(BaseNativePresenter p, String json) throws Exception {
        JSONObject want = new JSONObject(json);
        // Only keys named in want are compared; a key missing from the state reads as null and
        // fails.
        JSONObject state = p.payloadContainer.state.build();
        for (Iterator<String> keys = want.keys(); keys.hasNext(); ) {
            String k = keys.next();
            assertEquals(k, want.get(k), state.opt(k));
        }
    }

    @Test
    public void rewardedGrantsAtRewardTimeAndAsksBeforeClosingWhilePending() throws Exception {
        RewardedPresenter p = new RewardedPresenter(ad("{placement_id:p,duration:10,reward_info:coin}"));
        p.onCreate(activity, null);
        // At 2900 ms of a 10 s ad nothing is granted yet; a close now is held back and marks the
        // reward pending instead of finishing.
        idle(2900);
        assertTrue(rewards.isEmpty());
        p.payloadContainer.dispatchEvent(new ActionEvent(1, "adClose"));
        assertState(p, "{rewardPending:true}");
        assertFalse(activity.isFinishing());

        // At 3000 ms the default reward is granted once and rewardStatus becomes 0; 2 s more adds
        // nothing.
        idle(100);
        assertEquals(Arrays.asList(RewardItem.DEFAULT_REWARD), rewards);
        assertState(p, "{rewardStatus:0}");
        idle(2000);
        assertEquals(1, rewards.size());
        JSONArray events = UserActionTracker.getInstance().getPendingActions();
        // First the held-back close, recorded with rewarded false, then the grant with the ad's
        // reward_info and placement_id.
        assertEquals(6001201, events.getJSONObject(0).getInt("event_id"));
        assertFalse(events.getJSONObject(0).getBoolean("rewarded"));
        assertEquals(6001200, events.getJSONObject(1).getInt("event_id"));
        assertEquals("coin", events.getJSONObject(1).getString("reward_info"));
        assertEquals("p", events.getJSONObject(1).getString("placement_id"));

        // Once the reward is granted, a close finishes the activity straight away.
        p.payloadContainer.dispatchEvent(new ActionEvent(1, "adClose"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timedPresenterMovesThroughCardStates() throws Exception {
        TimedVideoPresenter p = new TimedVideoPresenter(
                ad("{placement_id:p,ad_format:REWARDVIDEOAD,duration:4,end_card:true}"));
        p.onCreate(activity, null);
        // At start the front card has no tip, and the 4 s countdown is shown with the other
        // controls at 2.
        assertEquals(CardListener.CardState.FRONT_CARD_WITHOUT_TIP, p.endCardState);
        assertState(p, "{countDownTipVis:0,timeLeft:4,countDownHintVis:2,clickRewardCloseVis:2,jsCloseVis:2,"
                + "jsEndCardVis:2,jsEndCardClsVis:2,rewardColor:'#0066FF',paused:false}");

        idle(1000);
        // After 1 s the tip shows, timeLeft is 3, and the small card is swapped for the big one.
        assertEquals(CardListener.CardState.FRONT_CARD_WITH_TIP, p.endCardState);
        assertState(p, "{countDownTipVis:2,timeLeft:3,countDownHintVis:0,rewardText:'Tap to Play!',bigCardVis:0}");
        assertEquals(Arrays.asList("hidesmallcard", "showbigcard"), p.payloadContainer.commands);

        // A tap on the reward tip fires the reward through the ad's callbacks
        p.payloadContainer.dispatchEvent(click("clickRewardTip"));
        // The tap grants the one reward at once and swaps the cards back.
        assertEquals(1, rewards.size());
        assertState(p, "{rewardText:'Rewarding granted',clickRewardCloseVis:0,smallCardVis:0}");
        assertEquals(Arrays.asList("hidesmallcard", "showbigcard", "hidebigcard", "showsmallcard"),
                p.payloadContainer.commands);

        // At 4 s the end card shows with its close still at 2; the close flips to 0 one second
        // later.
        idle(3000);
        assertEquals(CardListener.CardState.END_CARD, p.endCardState);
        assertState(p, "{jsEndCardVis:0,jsEndCardClsVis:2,endCardHandVis:2}");
        idle(1000);
        assertState(p, "{jsEndCardClsVis:0}");
        assertFalse(activity.isFinishing());
        // After 4 s more the presenter finishes on its own without granting a second reward.
        idle(4000);
        assertTrue(activity.isFinishing());
        assertEquals(1, rewards.size());
    }

    @Test
    public void endCardPresenterShowsItsCloseAfterItsDelay() throws Exception {
        VideoEndCardPresenter p = new VideoEndCardPresenter(
                ad("{placement_id:p,ad_format:UNIFIED_INTERSTITIAL_FULLSCREEN,duration:2,end_card:true}"));
        p.onCreate(activity, null);
        // Over a 2 s ad: jsCloseVis flips at 1 s, the end card at 2 s, and its close only at 4 s,
        // as 1900 ms and 100 ms steps show.
        assertState(p, "{jsCloseVis:2,jsEndCardVis:2,jsEndCardClsVis:2}");
        idle(1000);
        assertState(p, "{jsCloseVis:0,jsEndCardVis:2}");
        idle(1000);
        assertState(p, "{jsEndCardVis:0,jsEndCardClsVis:2}");
        idle(1900);
        assertState(p, "{jsEndCardClsVis:2}");
        idle(100);
        assertState(p, "{jsEndCardClsVis:0}");

        // A store click leaves the ad open; a click on its close closes it
        p.payloadContainer.dispatchEvent(click("clickToStore"));
        // idle(0) runs the tasks the store click posted; none of them finishes the activity.
        idle(0);
        assertFalse(activity.isFinishing());
        p.payloadContainer.dispatchEvent(click("clickClose"));
        // The close is posted, not run at once: finishing shows only after idle(0).
        assertFalse(activity.isFinishing());
        idle(0);
        assertTrue(activity.isFinishing());
    }
}

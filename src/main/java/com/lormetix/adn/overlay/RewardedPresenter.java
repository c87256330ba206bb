/*
 * Grants the reward of a rewarded video once, either when played time reaches the ad's reward time
 * during progress callbacks or when the RewardCallback registered under the ad's callback key
 * fires. grantReward is guarded by rewardPending, so whichever path comes first wins and later
 * calls return early. When the ad is closed while the reward is still pending, the handler sends a
 * payload flagged as reward pending instead of finishing. After the reward is granted, closing
 * finishes the ad. destroy removes the callback registration.
 */
package com.lormetix.adn.overlay;

import android.os.Bundle;

import com.lormetix.adn.ads.BaseAdListener;
import com.lormetix.adn.ads.rewarded.RewardItem;
import com.lormetix.adn.ads.rewarded.RewardedAdListener;
import com.lormetix.adn.bus.CallbackObserver;
import com.lormetix.adn.bus.CallbackRegistry;
import com.lormetix.adn.common.VideoEventCallbacks;
import com.lormetix.adn.event.ActionEvent;
import com.lormetix.adn.lib.callback.RewardCallback;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.payload.PayloadBuilder;
import com.lormetix.adn.payload.PayloadContainer;
import com.lormetix.adn.payload.PayloadHandler;
import com.lormetix.adn.tracking.AdTracker;
import com.lormetix.adn.tracking.EventParams;
import com.lormetix.adn.tracking.RewardParams;
import com.lormetix.adn.tracking.ScreenTracker;

import java.util.LinkedList;
import java.util.List;

/**
 * The presenter of rewarded video ads.
 */
public class RewardedPresenter extends BaseRewardPresenter {

    /**
     * Loaded from settings in onAfterCreate. When it is true, progress never grants the reward,
     * but the callback path still can, since grantReward only checks rewardPending.
     */
    public boolean rewardGranted;
    /**
     * Cleared only by grantReward, which makes it the one-shot guard for every grant path.
     */
    public boolean rewardPending = true; // True if the reward action has not happened.

    public RewardedPresenter(AdTrace adTrace) {
        super(adTrace);
    }

    @Override
    public void destroy() {
        super.destroy();
        CallbackRegistry.remove(adTrace.getCallbackKey(), RewardCallback.class);
    }

    @Override
    public boolean onProgress(long mediaTimeMillis) {
        super.onProgress(mediaTimeMillis);
        // Example: if getRewardTime returns 30, a tick where getPlayedTime is 29 waits and a tick
        // at 30 grants the reward.
        boolean rewardDue = rewardPending && !rewardGranted && (
                getPlayedTime() >= adTrace.getRewardTime());
        if (rewardDue) {
            grantReward();
            // The pause happens only on the tick that grants, because rewardPending is false
            // afterwards.
            if (adTrace.getSettings().shouldPauseOnReward()) { payloadContainer.pausePlayback(); }
        }
        return false;
    }

    @Override
    public PayloadHandler createPayloadHandler() {
        return new RewardedEventHandler(payloadContainer, adTrace);
    }

    @Override
    public List getProgressListeners() {
        List list = new LinkedList<>(super.getProgressListeners());
        list.add((VideoEventCallbacks.VideoEventListener) this::onProgress);
        return list;
    }

    @Override
    public void onAfterCreate(Bundle state) {
        super.onAfterCreate(state);
        rewardGranted = adTrace.getSettings().isRewardGranted();
        // The registry result is used without a null check, so a RewardCallback must be registered
        // under the ad's key before onAfterCreate. Each event is cast to String and its value is
        // not used.
        RewardCallback callback = CallbackRegistry.get(adTrace.getCallbackKey(), RewardCallback.class);
        callback.fireReward()
                .subscribe(new CallbackObserver(this) {
            public void handleEvent(String action) {
                grantReward();
            }

            @Override
            public void onEvent(Object event) {
                handleEvent((String) event);
            }
        });
    }

    /**
     * Only listeners that are RewardedAdListener receive the reward. The container's reward status
     * is set to 0, the flag is cleared, and event 6001200 is tracked with the converted visible
     * time and the reward info.
     */
    public void grantReward() {
        if (!rewardPending) { return; }
        BaseAdListener listener = adTrace.listener;
        if (listener instanceof RewardedAdListener) {
            ((RewardedAdListener) listener).onUserEarnedReward(adTrace.publicAd,
                    RewardItem.DEFAULT_REWARD);
        }
        payloadContainer.setRewardStatus(0);
        rewardPending = false;
        EventParams params = new EventParams().setDuration(convertTime(visibilityNotifier.getVisibleTime()))
                .setRewardInfo(adTrace.getRewardInfo());
        AdTracker.track(6001200,
                ScreenTracker.from(adTrace), params);
    }

    /**
     * Marks reward params as rewarded once no reward is pending, before the base applies them.
     */
    public class RewardedCallbackHandler extends BaseRewardPresenter.BaseRewardCallbacks {

        public RewardedCallbackHandler() {
            super();
        }

        @Override
        public void applyParams(RewardParams params) {
            params.setRewarded(!rewardPending);
            super.applyParams(params);
        }
    }

    public class RewardedEventHandler extends BaseRewardPresenter.BaseRewardEventHandler {
        public RewardedEventHandler(PayloadContainer container, AdTrace adTrace) {
            super(container, adTrace, new RewardedCallbackHandler());
        }

        @Override
        public void onClose(ActionEvent report) {
            // Base close handling runs first in both branches.
            super.onClose(report);
            if (rewardPending) {
                PayloadBuilder builder = new PayloadBuilder()
                        .setRewardPending(true);
                RewardedPresenter.this.payloadContainer.sendPayload(builder.build());
            } else {
                RewardedPresenter.this.finishAd();
            }
        }
    }
}

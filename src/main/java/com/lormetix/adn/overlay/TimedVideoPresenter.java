/*
 * Adds end card handlers and a fallback auto-close to the rewarded presenter when settings enable
 * end cards; with them off it behaves like RewardedPresenter. loadSettings sets timedEnabled, and
 * createPayloadHandler, getPlayerListeners and onAfterCreate each read it, so its value when they
 * run decides the mode. onAfterCreate builds ten card handlers, three of which also receive timer
 * ticks, then advances endCardState from UNKNOWN and broadcasts it. The state advances once
 * playback passes the ts_crht timeout while in FRONT_CARD_WITHOUT_TIP, and it is set to END_CARD
 * when the end card shown callback fires. Each state change and each grantReward call notifies
 * every handler with whether the reward is granted.
 */
package com.lormetix.adn.overlay;

import android.os.Bundle;
import android.text.TextUtils;

import com.lormetix.adn.bus.CallbackObserver;
import com.lormetix.adn.bus.CallbackRegistry;
import com.lormetix.adn.card.ClickThroughHandler;
import com.lormetix.adn.card.CardListener;
import com.lormetix.adn.card.CloseButtonHandler;
import com.lormetix.adn.card.CloseTimerHandler;
import com.lormetix.adn.card.CountdownTipHandler;
import com.lormetix.adn.card.EndCardTimerHandler;
import com.lormetix.adn.card.ResumeHandler;
import com.lormetix.adn.card.RewardCloseHandler;
import com.lormetix.adn.card.RewardGrantHandler;
import com.lormetix.adn.card.RewardTipHandler;
import com.lormetix.adn.card.SmallCardSwitchHandler;
import com.lormetix.adn.common.ThreadUtils;
import com.lormetix.adn.config.ConfigReader;
import com.lormetix.adn.event.ActionEvent;
import com.lormetix.adn.lib.callback.EndCardShownCallback;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.node.ViewNode;
import com.lormetix.adn.payload.PayloadContainer;
import com.lormetix.adn.payload.PayloadHandler;
import com.lormetix.adn.player.PlayerListener;
import com.lormetix.adn.timer.tick.TimerTickListener;
import com.lormetix.adn.util.JsonUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * The presenter of rewarded video ads with end cards.
 * Also triggers a fallback close timer.
 */
public class TimedVideoPresenter extends RewardedPresenter {

    /**
     * Filled only in onAfterCreate, so both lists stay empty when end cards are off. The insertion
     * order decides the order of notification and which handler wins a target in dispatchTarget.
     */
    public final List endCardListeners = new LinkedList(); // Listeners of endcard events
    public final List timerListeners = new LinkedList(); // Listeners of timer based events

    /**
     * The config value is multiplied by 1000, so the default 5 gives 5000. It is compared with the
     * player's current time in onTimerTick.
     */
    public final long timeoutMillis;

    public boolean timedEnabled;
    /**
     * Starts at UNKNOWN and is advanced once by onAfterCreate.
     */
    public CardListener.CardState endCardState = CardListener.CardState.UNKNOWN; // Endcard state

    public TimedVideoPresenter(AdTrace ad) {
        super(ad);
        timeoutMillis = ConfigReader.getInt("ts_crht", 5, ad.getPlacementId(), ad)
                * 1000L;
    }

    @Override
    public void onTimerTick(long videoDuration, long videoCurrentTime) {
        super.onTimerTick(videoDuration, videoCurrentTime);
        // Every tick reaches the timer handlers before the timeout check.
        for (TimerTickListener t : (List<TimerTickListener>) timerListeners) {
            t.onTimerTickPlus(videoDuration, videoCurrentTime);
        }
        // Move past the front card once the timeout has passed
        if ((endCardState == CardListener.CardState.FRONT_CARD_WITHOUT_TIP) && (videoCurrentTime >=
                timeoutMillis)) {
            endCardState = endCardState.next();
            notifyEndCardState();
        }
    }

    @Override
    public void destroy() { super.destroy(); }

    @Override
    public PayloadHandler createPayloadHandler() {
        // With end cards off, the plain rewarded handler is used and card targets are not
        // dispatched.
        if (!timedEnabled) {
            return super.createPayloadHandler();
        }
        return new TimedEventHandler(payloadContainer, adTrace);
    }

    @Override
    public void loadSettings() {
        timedEnabled = adTrace.getSettings().isEndCardEnabled();
    }

    @Override
    public List getPlayerListeners() {
        if (!timedEnabled) {
            return super.getPlayerListeners();
        }
        // When playback completes, a close is scheduled 5000 ms later that grants the reward and
        // dispatches adClose; a start or resume within that time cancels it. On an error the
        // reward is granted at once and any scheduled close is cancelled.
        PlayerListener callback =
                new PlayerListener() {

                    // Held as a field of this listener so removeCallbacks gets the same Runnable
                    // that postDelayed scheduled.
                    public final Runnable closeAction = () -> {
                        grantReward();
                        payloadContainer.dispatchEvent(
                                new ActionEvent(1, "adClose"));
                    };

                    @Override
                    public void onCompleted() {
                        ThreadUtils.postDelayed(closeAction, 5000L);
                    }

                    @Override
                    public void onResumed() {
                        ThreadUtils.removeCallbacks(closeAction);
                    }

                    @Override
                    public void onStarted() {
                        ThreadUtils.removeCallbacks(closeAction);
                    }

                    @Override
                    public void onError(int what, Exception exception) {
                        grantReward();
                        ThreadUtils.removeCallbacks(closeAction);
                    }
                };
        // Appends to the list returned by the base, so that list must be modifiable.
        List list = super.getPlayerListeners();
        list.add(callback);
        return list;
    }

    @Override
    public void onAfterCreate(Bundle state) {
        super.onAfterCreate(state);
        // Without a container or with end cards off, no focus listener or handlers are installed
        // and the state stays UNKNOWN.
        if ((payloadContainer == null) || !timedEnabled) {
            return;
        }

        payloadContainer.getView().getRootView().getViewTreeObserver()
                .addOnWindowFocusChangeListener(hasFocus -> {
                    if(hasFocus) {
                        if (videoPlayer != null){
                            videoPlayer.play();
                        }
                        visibilityNotifier.onShown();
                    } else {
                        if (videoPlayer != null){
                            videoPlayer.pause();
                        }
                        visibilityNotifier.onHidden();
                    }
                });

        // Update endcard status
        CallbackObserver callback = new CallbackObserver(this) {
            public void handleEvent(Void unused) {
                endCardState = CardListener.CardState.END_CARD;
                notifyEndCardState();
            }

            @Override
            public void onEvent(Object event) {
                handleEvent((Void) event);
            }
        };
        // The registry result is dereferenced directly, so an EndCardShownCallback must be
        // registered under the ad's key.
        EndCardShownCallback endCardShownCallback = CallbackRegistry.get(adTrace.getCallbackKey(), EndCardShownCallback.class);
        endCardShownCallback.onEndCardShown().subscribe(callback);

        CountdownTipHandler countdownHandler = new CountdownTipHandler(payloadContainer, adTrace);
        RewardTipHandler rewardTipHandler = new RewardTipHandler(payloadContainer, adTrace);
        SmallCardSwitchHandler smallCardSwitchHandler = new SmallCardSwitchHandler(
                payloadContainer, adTrace);
        RewardCloseHandler rewardCloseHandler = new RewardCloseHandler(payloadContainer, adTrace);
        ResumeHandler resumeHandler = new ResumeHandler(payloadContainer, adTrace);
        CloseButtonHandler closeButtonHandler = new CloseButtonHandler(payloadContainer, adTrace);
        ClickThroughHandler clickThroughHandler = new ClickThroughHandler(payloadContainer,
                adTrace);
        RewardGrantHandler rewardGrantHandler = new RewardGrantHandler(payloadContainer, adTrace);
        CloseTimerHandler closeTimerHandler = new CloseTimerHandler(payloadContainer, adTrace);
        EndCardTimerHandler endCardTimerHandler = new EndCardTimerHandler(payloadContainer,
                adTrace);
        // Handlers are added in this order, so countdownHandler is notified first and is the first
        // one checked for a target.
        endCardListeners.add(countdownHandler);
        endCardListeners.add(rewardTipHandler);
        endCardListeners.add(smallCardSwitchHandler);
        endCardListeners.add(rewardCloseHandler);
        endCardListeners.add(resumeHandler);
        endCardListeners.add(closeButtonHandler);
        endCardListeners.add(clickThroughHandler);
        endCardListeners.add(rewardGrantHandler);
        endCardListeners.add(closeTimerHandler);
        endCardListeners.add(endCardTimerHandler);
        timerListeners.add(countdownHandler);
        timerListeners.add(rewardGrantHandler);
        timerListeners.add(closeTimerHandler);

        // Moves from UNKNOWN to its next state and sends that first state to all handlers.
        endCardState = endCardState.next();
        notifyEndCardState();
    }

    @Override
    public void grantReward() {
        // The base returns early if the reward was already granted, but the state is still
        // rebroadcast. Handlers therefore get a notification on each call, with the granted flag
        // true.
        super.grantReward();
        // Reward is granted, notify the endcard listeners
        notifyEndCardState();
    }

    private void notifyEndCardState() { // Notify states of endcard to listeners.
        for (CardListener el : (List<CardListener>) endCardListeners) {
            // The second argument is true once the reward has been granted.
            el.onCardStateChanged(
                    endCardState,
                    !rewardPending);
        }
    }

    public class TimedEventHandler extends RewardedPresenter.RewardedEventHandler {
        // Handlers of endcard events
        public TimedEventHandler(PayloadContainer container, AdTrace adTrace) {
            super(container, adTrace);
        }

        /**
         * Only the first handler that claims the target gets onAction, and the rest are not
         * consulted. Returns false when no handler claims it or the list is empty.
         */
        private boolean dispatchTarget(String target) {
            for (CardListener el : (List<CardListener>) endCardListeners) {
                if (!el.handlesTarget(target)) {
                    continue;
                }
                el.onAction();
                // Let endcard handle target
                return true;
            }
            return false;
        }

        @Override
        public boolean handleAction(ViewNode vn, ActionEvent data) {
            // Base handling always runs first. Example: if the base returns false and the extras
            // carry a target that a card handler claims, the result is true; with no extras or an
            // empty target, the base result is returned unchanged.
            boolean result = super.handleAction(vn, data);
            JSONObject extra = data.extras;
            if (JsonUtils.isEmpty(extra)) {
                return result;
            }
            String target = extra.optString(PayloadHandler.TARGET_KEY);
            if (!TextUtils.isEmpty(target)) {
                boolean dispatched = dispatchTarget(target);
                return result || dispatched;
            }
            return result;
        }

    }
}

/*
 * Adds end card handling to a video presenter when settings enable end cards; otherwise it behaves
 * like BaseVideoPresenter. loadSettings sets endCardEnabled, which createPayloadHandler and
 * onAfterCreate both read. onAfterCreate installs a window focus listener, subscribes to the end
 * card shown callback and builds three card handlers, one of which also receives timer ticks. It
 * then advances endCardState from UNKNOWN and broadcasts it. The state becomes END_CARD when the
 * end card shown callback fires, and action targets from the creative go to the first handler that
 * claims them.
 */
package com.lormetix.adn.overlay;

import android.os.Bundle;
import android.text.TextUtils;

import com.lormetix.adn.bus.CallbackObserver;
import com.lormetix.adn.bus.CallbackRegistry;
import com.lormetix.adn.card.CardListener;
import com.lormetix.adn.card.CloseTimerHandler;
import com.lormetix.adn.card.EndCardTimerHandler;
import com.lormetix.adn.card.RewardGrantHandler;
import com.lormetix.adn.event.ActionEvent;
import com.lormetix.adn.lib.callback.EndCardShownCallback;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.node.ViewNode;
import com.lormetix.adn.payload.PayloadContainer;
import com.lormetix.adn.payload.PayloadHandler;
import com.lormetix.adn.timer.tick.TimerTickListener;
import com.lormetix.adn.util.JsonUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * The presenter of video ads with end cards.
 */
public class VideoEndCardPresenter extends BaseVideoPresenter {
    /**
     * Filled only in onAfterCreate when end cards are enabled. The insertion order sets both
     * notification order and target precedence.
     */
    public final List endCardListeners = new LinkedList(); // Listeners of endcard events
    public final List timerListeners = new LinkedList(); // Listeners of timer based events

    public boolean endCardEnabled;
    /**
     * Starts at UNKNOWN. onAfterCreate advances it once, and the shown callback sets END_CARD.
     */
    public CardListener.CardState endCardState = CardListener.CardState.UNKNOWN; // Endcard state

    public VideoEndCardPresenter(AdTrace adTrace) { super(adTrace); }

    @Override
    public void onTimerTick(long videoDuration, long videoCurrentTime) {
        super.onTimerTick(videoDuration, videoCurrentTime);
        // Only closeTimerHandler is in this list, so it is the only handler that receives ticks.
        // There is no timeout-driven state change here.
        for (TimerTickListener tt : (List<TimerTickListener>) timerListeners) { tt.onTimerTickPlus(videoDuration, videoCurrentTime); }
    }

    @Override
    public void destroy() { super.destroy(); }

    @Override
    public PayloadHandler createPayloadHandler() {
        // With end cards off, the base handler is used and card targets are not dispatched.
        if (!endCardEnabled) { return super.createPayloadHandler(); }
        return new VideoEventHandler(payloadContainer, adTrace);
    }

    @Override
    public void loadSettings() {
        endCardEnabled = adTrace.getSettings().isEndCardEnabled();
    }

    @Override
    public void onAfterCreate(Bundle state) {
        super.onAfterCreate(state);
        // Without a container or with end cards off, nothing is installed and the state stays
        // UNKNOWN.
        if ((payloadContainer == null) || !endCardEnabled) {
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
        // Used without a null check, so an EndCardShownCallback must be registered under the ad's
        // key.
        EndCardShownCallback endCardShownCallback = CallbackRegistry.get(adTrace.getCallbackKey(), EndCardShownCallback.class);
        endCardShownCallback.onEndCardShown().subscribe(callback);

        RewardGrantHandler rewardHandler = new RewardGrantHandler(payloadContainer, adTrace);
        CloseTimerHandler closeTimerHandler = new CloseTimerHandler(payloadContainer, adTrace);
        EndCardTimerHandler endCardTimerHandler = new EndCardTimerHandler(payloadContainer,
                adTrace);
        endCardListeners.add(rewardHandler);
        endCardListeners.add(closeTimerHandler);
        endCardListeners.add(endCardTimerHandler);
        timerListeners.add(closeTimerHandler);

        // Moves from UNKNOWN to its next state and tells all three handlers.
        endCardState = endCardState.next();
        notifyEndCardState();
    }

    public final void notifyEndCardState() { // Notify states of endcard to listeners.
        for (CardListener el : (List<CardListener>) endCardListeners) {
            // The second argument is false on every call, since this presenter has no reward
            // state.
            el.onCardStateChanged(endCardState,
                    false);
        }
    }

    public class VideoEventHandler extends BaseVideoPresenter.BaseVideoEventHandler {
        // Handlers of endcard events
        public VideoEventHandler(PayloadContainer container, AdTrace adTrace) {
            super(container, adTrace);
        }

        /**
         * Only the first handler that claims the target gets onAction. Returns false when none
         * claims it.
         */
        public final boolean dispatchTarget(String target) {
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
            // Base handling always runs first, and the result is true if either the base or a card
            // handler handled the action. Missing extras or an empty target return the base result
            // unchanged.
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

/*
 * Switches between a big and a small bottom card based on card state: small in
 * FRONT_CARD_WITHOUT_TIP, big in FRONT_CARD_WITH_TIP until a reward is reported, then small again.
 * Each switch sends a named command and a visibility payload. Clicking clickBottomCard fires the
 * listener's reward callback.
 */
package com.lormetix.adn.card;

import com.lormetix.adn.lib.callback.RewardCallback;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.payload.Bridge;
import com.lormetix.adn.payload.PayloadBuilder;
import com.lormetix.adn.proxy.CallbackProxy;

public class SmallCardSwitchHandler implements CardListener {

    public final Bridge bridge;
    public final AdTrace adInfo;
    /**
     * Starts false, so a switch to the small card does nothing until a big card has been shown.
     */
    public boolean bigCardShown;

    public SmallCardSwitchHandler(Bridge bridge, AdTrace trace) {
        this.bridge = bridge;
        adInfo = trace;
    }

    @Override
    public boolean handlesTarget(String target) {
        return "clickBottomCard".equals(target);
    }

    @Override
    public void onAction() {
        CallbackProxy.create(adInfo.getListener(), RewardCallback.class)
                .fireReward()
                .call(null);
    }

    @Override
    public void onCardStateChanged(CardState s, boolean rewarded) {
        // UNKNOWN and END_CARD leave the cards as they are.
        switch (s) {
            case FRONT_CARD_WITHOUT_TIP:
                switchToSmallCard();
                break;
            case FRONT_CARD_WITH_TIP:
                if (rewarded) switchToSmallCard();
                else switchToBigCard();
                break;
        }
    }

    public void switchToSmallCard() {
        if (!bigCardShown) return;
        bigCardShown = false;
        hideBigCard();
        showSmallCard();
    }

    /**
     * The flag check makes repeated calls in the same state send nothing.
     */
    public void switchToBigCard() {
        if (bigCardShown) return;
        bigCardShown = true;
        hideSmallCard();
        showBigCard();
    }

    public final void hideBigCard() {
        bridge.sendCommand("hidebigcard");
        // Hiding sends the command at once but delays the visibility payload by 100 ms on the
        // bridge's handler, while showing sends both at once.
        bridge.getHandler().postDelayed(() -> {
            PayloadBuilder b = new PayloadBuilder().putInt("bigCardVis", 2);
            dispatch(bridge, b);
        }, 100);
    }

    public final void hideSmallCard() {
        bridge.sendCommand("hidesmallcard");
        bridge.getHandler().postDelayed(() -> {
            PayloadBuilder b = new PayloadBuilder().putInt("smallCardVis", 2);
            dispatch(bridge, b);
        }, 100);
    }

    public final void showBigCard() {
        bridge.sendCommand("showbigcard");
        PayloadBuilder b = new PayloadBuilder().putInt("bigCardVis", 0);
        dispatch(bridge, b);
    }

    public final void showSmallCard() {
        bridge.sendCommand("showsmallcard");
        PayloadBuilder b = new PayloadBuilder().putInt("smallCardVis", 0);
        dispatch(bridge, b);
    }
}

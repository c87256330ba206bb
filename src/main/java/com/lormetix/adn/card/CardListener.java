/*
 * Defines the callbacks shared by the card handlers: a click-target test paired with an action, a
 * notice of each card state change together with the reward flag, and helpers that build a payload
 * and push it through a bridge. Handlers implement only what they need, because the target test
 * and the dispatching both have defaults.
 */
package com.lormetix.adn.card;

import com.lormetix.adn.payload.Bridge;
import com.lormetix.adn.payload.PayloadBuilder;

public interface CardListener {
    /**
     * Listeners that keep this default claim no click target.
     */
    default boolean handlesTarget(String target) {
        return false;
    }

    void onAction();

    void onCardStateChanged(CardState s, boolean rewarded);

    public static enum CardState {
        UNKNOWN,
        FRONT_CARD_WITHOUT_TIP,
        FRONT_CARD_WITH_TIP,
        END_CARD;
        
        /**
         * Returns a new array on each call, in declaration order, so a caller can change it
         * without affecting others.
         */
        public static CardState[] all() {
            return new CardState[] {
                UNKNOWN, FRONT_CARD_WITHOUT_TIP, FRONT_CARD_WITH_TIP, END_CARD,
            };
        }

        /**
         * Steps through the states in declared order; END_CARD maps to itself, so repeated calls
         * stay at the end.
         */
        public CardState next() {
            switch (this) {
                case UNKNOWN:
                    return FRONT_CARD_WITHOUT_TIP;
                case FRONT_CARD_WITHOUT_TIP:
                    return FRONT_CARD_WITH_TIP;
                case FRONT_CARD_WITH_TIP:
                    return END_CARD;
                case END_CARD:
                    return END_CARD;
                default:
                    return this;
            }
        }
    }

    default void dispatch(Bridge bridge, PayloadBuilder b) {
        dispatch(bridge, b, false);
    }

    /**
     * With force set, the payload goes through forceUpdate, otherwise through update; the builder
     * is built once per call.
     */
    default void dispatch(Bridge bridge, PayloadBuilder b, boolean force) {
        if (force) bridge.forceUpdate(b.build());
        else bridge.update(b.build());
    }
}

/*
 * Clears the paused flag through the bridge, both at construction and whenever the clickResume
 * target is acted on, undoing the pause sent by the close button handler.
 */
package com.lormetix.adn.card;

import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.payload.Bridge;
import com.lormetix.adn.payload.PayloadBuilder;

public class ResumeHandler implements CardListener {
    public final Bridge bridge;

    public ResumeHandler(Bridge bridge, AdTrace trace) {
        this.bridge = bridge;
        applyResumeState();
    }

    @Override
    public boolean handlesTarget(String target) {
        return "clickResume".equals(target);
    }

    @Override
    public void onAction() {
        applyResumeState();
    }

    @Override
    public void onCardStateChanged(CardState s, boolean rewarded) {}

    public void applyResumeState() {
        PayloadBuilder b = new PayloadBuilder().setPaused(false);
        bridge.update(b.build());
    }
}

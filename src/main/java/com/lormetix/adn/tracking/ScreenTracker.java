package com.lormetix.adn.tracking;

/**
 * The ad an event is about: its placement and ad type.
 */
public class ScreenTracker {
    public String placementId;
    public int adType;

    public ScreenTracker setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public ScreenTracker setAdType(int adType) {
        this.adType = adType;
        return this;
    }
}

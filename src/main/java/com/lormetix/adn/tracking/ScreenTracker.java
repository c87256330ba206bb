/*
 * Identifies the ad an analytics event concerns, through chained setters. from reads the placement
 * id and the data's "placement_type"; optInt yields 0 when that key is missing or not a number.
 */
package com.lormetix.adn.tracking;

import com.lormetix.adn.model.AdTrace;

/**
 * The ad an event is about: its placement and ad type.
 */
public class ScreenTracker {
    public String placementId;
    public int adType;

    public static ScreenTracker from(AdTrace ad) {
        return new ScreenTracker().setPlacementId(ad.getPlacementId()).setAdType(ad.data.optInt("placement_type"));
    }

    public ScreenTracker setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public ScreenTracker setAdType(int adType) {
        this.adType = adType;
        return this;
    }
}

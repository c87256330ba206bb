package com.lormetix.adn.click;

import com.lormetix.adn.model.AdTrace;

/**
 * One click on an ad: the ad, the area and the target clicked.
 */
public class ClickReport {
    public final AdTrace ad;
    public int area;
    public String target;

    public ClickReport(AdTrace ad) {
        this.ad = ad;
    }

    public AdTrace getAd() {
        return ad;
    }
}

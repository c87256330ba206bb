package com.lormetix.adn.click;

import com.lormetix.adn.event.ActionEvent;
import com.lormetix.adn.log.EventLog;

/**
 * Records an ad's clicks in the event log: where, through which event, after how long on screen.
 */
public class ClickHandler {
    public void trackClick(ClickReport report, ActionEvent reason, long visibleSeconds) {
        EventLog.record("click " + report.getAd().getTraceId() + ", area " + report.area + ", target " + report.target
                + ", event " + reason.name + ", shown " + visibleSeconds + " s");
    }
}

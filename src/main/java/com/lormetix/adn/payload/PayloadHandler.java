package com.lormetix.adn.payload;

import com.lormetix.adn.click.ClickReport;
import com.lormetix.adn.event.ActionEvent;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.node.ViewNode;

/**
 * Handles the events of an ad's template.
 */
public class PayloadHandler {
    // Extra of a click event: what was clicked
    public static final String TARGET_KEY = "target";

    public final PayloadContainer container;
    public final AdTrace adTrace;

    public PayloadHandler(PayloadContainer container, AdTrace adTrace) {
        this.container = container;
        this.adTrace = adTrace;
    }

    /** True when the event was handled. */
    public boolean handleAction(ViewNode vn, ActionEvent event) {
        if ("adClose".equals(event.name) || "forceCloseAd".equals(event.name)) {
            onClose(event);
            return true;
        }
        // A click in the template names its target: a click of the ad
        String target = event.extras == null ? "" : event.extras.optString(TARGET_KEY);
        if (!target.isEmpty()) {
            ClickReport report = new ClickReport(adTrace);
            report.target = target;
            onClick(report, event);
            return true;
        }
        return false;
    }

    public void onClose(ActionEvent report) {
    }

    public void onClick(ClickReport report, ActionEvent event) {
    }
}

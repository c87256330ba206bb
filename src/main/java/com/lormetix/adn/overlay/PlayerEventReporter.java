/*
 * Turns the player's playback callbacks into one-line event-log entries, each tagged with the
 * player version given at construction and the ad's log info. onResumed keeps the interface's
 * empty default, so resumes are not logged.
 */
package com.lormetix.adn.overlay;

import com.lormetix.adn.log.EventLog;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.player.PlayerListener;

/**
 * Records the ad's player events, with the player's version, in the event log.
 */
public class PlayerEventReporter implements PlayerListener {
    public final AdTrace adTrace;
    public final String playerVersion;

    public PlayerEventReporter(AdTrace adTrace, String playerVersion) {
        this.adTrace = adTrace;
        this.playerVersion = playerVersion;
    }

    @Override
    public void onStarted() {
        report("started");
    }

    @Override
    public void onCompleted() {
        report("completed");
    }

    @Override
    public void onError(int what, Exception e) {
        // The exception is joined by string concatenation, so a null one is logged as "null"
        // instead of throwing.
        report("error " + what + ": " + e);
    }

    public void report(String event) {
        EventLog.record("video " + event + ", player " + playerVersion + ", " + adTrace.getLogInfo());
    }
}

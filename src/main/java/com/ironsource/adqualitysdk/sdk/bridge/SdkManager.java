/*
 * Holds one process-wide instance whose session, maps and timing object are created once and never
 * replaced. The getters return these live objects, so a change made through one caller is seen by
 * all the others.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

// The SDK's running state as the bridge functions read it; the SDK's start-up fills it.
final class SdkManager {
    private static final SdkManager instance = new SdkManager();
    final SessionData sessionData = new SessionData();
    final Map<String, Object> info = new HashMap<>();
    final Map<String, String> customParams = new HashMap<>();
    final TimeMeasure timeMeasure = new TimeMeasure();
    /**
     * Stays null, false, 0.0 and false respectively until the start-up code assigns these fields.
     */
    String appVersion;
    boolean testMode;
    double sampleRate;
    boolean loggingEnabled;

    static SdkManager getInstance() {
        return instance;
    }

    SessionData getSessionData() {
        return this.sessionData;
    }

    Map<String, Object> getInfo() {
        return this.info;
    }

    Map<String, String> getCustomParams() {
        return this.customParams;
    }

    TimeMeasure getTimeMeasure() {
        return this.timeMeasure;
    }

    String getAppVersion() {
        return this.appVersion;
    }

    boolean isTestMode() {
        return this.testMode;
    }

    double getSampleRate() {
        return this.sampleRate;
    }

    boolean isLoggingEnabled() {
        return this.loggingEnabled;
    }

    // One SDK session: its id, the config params it got, and extra data the app gave it
    static final class SessionData {
        /**
         * The id is drawn once when the session is created. Since sessionData is final, the id
         * stays the same for as long as the process lives.
         */
        private final String sessionId = UUID.randomUUID().toString();
        private final JSONObject configParams = new JSONObject();
        private final JSONObject extraJson = new JSONObject();

        String getSessionId() {
            return this.sessionId;
        }

        JSONObject getConfigParams() {
            return this.configParams;
        }

        JSONObject getExtraJson() {
            return this.extraJson;
        }

        /**
         * Returns null when the key is missing, using opt instead of get.
         */
        Object lookupValue(String name) {
            return this.configParams.opt(name);
        }
    }
}

package com.ironsource.adqualitysdk.sdk.bridge;

// The session a script runs in for one SDK: who it is, and the channel its answers go back over.
public class ScriptSession extends BridgeSession {
    private final String name;
    private final String label;
    private final String sdkKey;
    private final String sessionToken;
    /**
     * Fixed at construction, as are all fields but the active flag.
     */
    private final boolean oneShot;
    private final Channel channel;
    /**
     * Starts true. close() sets it false, and nothing in this class sets it back.
     */
    private boolean active = true;

    public ScriptSession(String name, String label, String sdkKey, String sessionToken, boolean oneShot,
                          Channel channel) {
        super(null, 0);
        this.name = name;
        this.label = label;
        this.sdkKey = sdkKey;
        this.sessionToken = sessionToken;
        this.oneShot = oneShot;
        this.channel = channel;
    }

    public final String getName() {
        return this.name;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getSdkKey() {
        return this.sdkKey;
    }

    public final String getSessionToken() {
        return this.sessionToken;
    }

    // A one-shot session closes after its first answer
    public final boolean isOneShot() {
        return this.oneShot;
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Only flips the flag. Sending over the channel still works, so callers must check isActive().
     */
    public final void close() {
        this.active = false;
    }

    public final Channel getChannel() {
        return this.channel;
    }

    // Carries an answer (a request JSON as text) back to the call's source
    public interface Channel {
        void send(BridgeCall.Source source, String message);
    }
}

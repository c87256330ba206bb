package com.ironsource.adqualitysdk.sdk.bridge;

// A script error with the script's stack trace.
public abstract class SdkBaseException extends RuntimeException {
    private final TraceEntryBase trace;

    public SdkBaseException(String message, TraceEntryBase trace, Throwable cause) {
        super(message, cause);
        this.trace = trace;
    }

    public abstract String getCategory();

    // Reports the error under the given tag
    public final void run(String tag) {
        ErrorLogger.log(tag, getCategory() + ": " + getMessage() + "\n" + this.trace, this);
    }
}

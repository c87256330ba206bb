package com.lormetix.adn.ads;

/**
 * An error reported to the app's ad listeners.
 */
public class LormeTixAdError {
    public final int code;
    public final String message;

    public LormeTixAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

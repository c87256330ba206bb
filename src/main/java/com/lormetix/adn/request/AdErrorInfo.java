/*
 * Pairs an error code with its message and turns them into the public LormeTixAdError that carries
 * the same two values.
 */
package com.lormetix.adn.request;

import com.lormetix.adn.ads.LormeTixAdError;

/**
 * 错误码与说明
 */
public class AdErrorInfo {
    public final int code;
    public final String message;

    public AdErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public LormeTixAdError toAdError() {
        return new LormeTixAdError(code, message);
    }
}

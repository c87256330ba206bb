/*
 * Offers a static i(tag, message) call whose empty body does nothing with either argument.
 */
package com.hw.hwadssdk;

public abstract class HwLogManager {

    public static void i(final String tag, final String message) {
    }
}

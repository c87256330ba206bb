/*
 * Its method names the end-card-shown event in CallbackRegistry's per-key proxies.
 */
package com.lormetix.adn.lib.callback;

import com.lormetix.adn.bus.CallbackRegistry;

public interface EndCardShownCallback {
    CallbackRegistry.Event onEndCardShown();
}

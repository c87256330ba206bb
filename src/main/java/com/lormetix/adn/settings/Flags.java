package com.lormetix.adn.settings;

import com.lormetix.adn.util.PrefsStore;

/**
 * SDK settings switches kept in the SDK's preferences.
 */
public final class Flags {
    public static final String KEY_RAW_VALUES = "use_raw_values";

    /** Animations read their values straight from the spec instead of through the node's data. */
    public static boolean useRawValues() {
        return PrefsStore.getLong(KEY_RAW_VALUES, 0L) == 1L;
    }
}

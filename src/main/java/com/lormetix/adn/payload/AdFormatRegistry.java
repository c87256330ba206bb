package com.lormetix.adn.payload;

import com.lormetix.adn.format.AdFormat;

import java.util.EnumSet;
import java.util.Set;

/**
 * The ad formats whose ad classes are loaded; each registers its own.
 */
public class AdFormatRegistry {
    private static final AdFormatRegistry INSTANCE = new AdFormatRegistry();
    public final Set<AdFormat> formats = EnumSet.noneOf(AdFormat.class);

    public static AdFormatRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(AdFormat format) {
        formats.add(format);
    }
}

package com.lormetix.adn.ads;

import java.util.Map;

/**
 * What the app gives with an ad load: a bid token and its own extra info.
 */
public class AdConfig {
    public String token;
    public Map<String, Object> extra;
}

package com.lormetix.adn.ads;

import java.util.Map;

/**
 * What the app gives with an ad load: a bid token and its own extra info; for native ads the video's sound
 * and the corner of the ad logo.
 */
public class AdConfig {
    public String token;
    public Map<String, Object> extra;
    public SoundState mute;
    public AdLogoPosition adLogoPosition = AdLogoPosition.TOP_LEFT;

    public enum SoundState {
        MUTED,
        UNMUTED
    }

    public enum AdLogoPosition {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }
}

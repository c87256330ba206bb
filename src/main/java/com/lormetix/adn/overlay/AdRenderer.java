package com.lormetix.adn.overlay;

/**
 * The presenter that renders an ad, as its parts see it.
 */
public interface AdRenderer {
    // Told when the ad's view is shown or hidden
    interface AdRendererCallbacks {
        default void onShown() {
        }

        default void onHidden() {
        }
    }
}

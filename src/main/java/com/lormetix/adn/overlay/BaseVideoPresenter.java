/*
 * Gives video presenters a payload handler whose close event calls finishAd, which pauses the
 * video, stops counting shown time and finishes the hosting Activity when there is one.
 */
package com.lormetix.adn.overlay;

import com.lormetix.adn.event.ActionEvent;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.payload.PayloadContainer;
import com.lormetix.adn.payload.PayloadHandler;

/**
 * Base of the presenters of video ads: a close ends the ad.
 */
public abstract class BaseVideoPresenter extends BaseNativePresenter {

    public BaseVideoPresenter(AdTrace adTrace) {
        super(adTrace);
    }

    /**
     * setupContainer calls this right after it creates payloadContainer, so the handler gets the
     * new container and not null.
     */
    @Override
    public PayloadHandler createPayloadHandler() {
        return new BaseVideoEventHandler(payloadContainer, adTrace);
    }

    public class BaseVideoEventHandler extends PayloadHandler {
        public BaseVideoEventHandler(PayloadContainer container, AdTrace adTrace) {
            super(container, adTrace);
        }

        @Override
        public void onClose(ActionEvent report) {
            finishAd();
        }
    }
}

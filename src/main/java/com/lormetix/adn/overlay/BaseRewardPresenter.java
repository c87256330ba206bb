package com.lormetix.adn.overlay;

import com.lormetix.adn.event.ActionEvent;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.payload.PayloadContainer;
import com.lormetix.adn.payload.PayloadHandler;
import com.lormetix.adn.tracking.AdTracker;
import com.lormetix.adn.tracking.RewardParams;
import com.lormetix.adn.tracking.ScreenTracker;

/**
 * Base of the presenters of rewarded ads: the played time, and the reward's part of a close report.
 */
public abstract class BaseRewardPresenter extends BaseNativePresenter {
    public long playedTime;
    public long lastMediaTime;

    public BaseRewardPresenter(AdTrace adTrace) {
        super(adTrace);
    }

    // Adds up the media time played
    public boolean onProgress(long mediaTimeMillis) {
        if (mediaTimeMillis > lastMediaTime) {
            playedTime += mediaTimeMillis - lastMediaTime;
        }
        lastMediaTime = mediaTimeMillis;
        return false;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public class BaseRewardCallbacks {
        // Fills the close report's params
        public void applyParams(RewardParams params) {
            params.setDuration(convertTime(getPlayedTime()));
        }
    }

    public class BaseRewardEventHandler extends PayloadHandler {
        public final BaseRewardCallbacks callbacks;

        public BaseRewardEventHandler(PayloadContainer container, AdTrace adTrace, BaseRewardCallbacks callbacks) {
            super(container, adTrace);
            this.callbacks = callbacks;
        }

        // Reports the close; whether it ends the ad is the presenter's call
        @Override
        public void onClose(ActionEvent report) {
            RewardParams params = new RewardParams();
            callbacks.applyParams(params);
            AdTracker.track(6001201, ScreenTracker.from(adTrace), params);
        }
    }
}

/*
 * Drives the reward hint: it is hidden in FRONT_CARD_WITHOUT_TIP, while in FRONT_CARD_WITH_TIP or
 * END_CARD it is filled with a text and image pair chosen by the reward flag and then shown.
 * Clicking clickRewardTip fires the listener's reward callback. The last text and image sent are
 * cached, so only changed fields are sent.
 */
package com.lormetix.adn.card;

import android.text.TextUtils;
import android.util.Pair;

import com.lormetix.adn.lib.callback.RewardCallback;
import com.lormetix.adn.model.AdTrace;
import com.lormetix.adn.payload.Bridge;
import com.lormetix.adn.payload.PayloadBuilder;
import com.lormetix.adn.proxy.CallbackProxy;

public class RewardTipHandler implements CardListener {

    public final Bridge bridge;
    public final AdTrace adInfo;
    /**
     * Both cache fields start null, so the first tip sends both values.
     */
    public String rewardText;
    public String rewardImage;

    public RewardTipHandler(Bridge bridge, AdTrace trace) {
        this.bridge = bridge;
        adInfo = trace;
    }

    @Override
    public boolean handlesTarget(String target) {
        return "clickRewardTip".equals(target);
    }

    @Override
    public void onAction() {
        CallbackProxy.create(adInfo.getListener(), RewardCallback.class)
                .fireReward()
                .call(null);
    }

    @Override
    public void onCardStateChanged(CardState s, boolean rewarded) {
        // UNKNOWN has no case and leaves the hint as it is.
        switch (s) {
            case FRONT_CARD_WITHOUT_TIP:
                hideRewardHint();
                break;
            case FRONT_CARD_WITH_TIP:
            case END_CARD:
                // Switching between rewarded and not sends both text and image, since each of them
                // differs.
                if (rewarded) {
                    updateRewardTip(new Pair<>(
                        "Rewarding granted",
                        "https://sdkstatic.adnet.example/web/tpl_img/reward_finish.png"));
                } else {
                    updateRewardTip(new Pair<>(
                        "Tap to Play!",
                        "https://sdkstatic.adnet.example/web/tpl_img/reward_icon.png"));
                }

                showRewardHint();
                break;
        }
    }

    public void updateRewardTip(Pair<String, String> tip) {
        if (tip == null) return;
        boolean textUnchanged = TextUtils.equals(tip.first, rewardText);
        boolean imgUnchanged = TextUtils.equals(tip.second, rewardImage);
        // Sends nothing when both values match the cache; otherwise each changed field is sent and
        // cached in the same step.
        if (textUnchanged && imgUnchanged) return;

        PayloadBuilder b = new PayloadBuilder();
        if (!textUnchanged) b.putString("rewardText", rewardText = tip.first);
        if (!imgUnchanged) b.putString("rewardImg", rewardImage = tip.second);
        // Forced dispatch goes through forceUpdate, unlike the visibility payloads.
        dispatch(bridge, b, true);
    }

    public void hideRewardHint() {
        PayloadBuilder b = new PayloadBuilder().putInt("countDownHintVis", 2);
        dispatch(bridge, b);
    }

    public void showRewardHint() {
        PayloadBuilder b = new PayloadBuilder().putInt("countDownHintVis", 0);
        dispatch(bridge, b);
    }
}

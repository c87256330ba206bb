package com.lormetix.adn.model;

import android.text.TextUtils;

import com.lormetix.adn.ads.BaseAdListener;
import com.lormetix.adn.ads.LormeTixAd;
import com.lormetix.adn.config.ConfigReader;
import com.lormetix.adn.content.NativeAdContent;
import com.lormetix.adn.format.AdFormat;

import org.json.JSONObject;

import java.util.UUID;

/**
 * One ad's data, as the ad server returned it.
 */
public class AdTrace implements NativeAdContent {
    public final JSONObject data;
    // Set by the ad that shows this data: the app's listener and the ad object the app holds.
    public BaseAdListener listener;
    public LormeTixAd publicAd;
    // The ad's callbacks (reward, end card shown) meet in CallbackRegistry under this key.
    public final String callbackKey = UUID.randomUUID().toString();

    public AdTrace(JSONObject data) {
        this.data = data;
    }

    public String getTraceId() {
        return data.optString("trace_id", null);
    }

    public String getCid() {
        return data.optString("cid", null);
    }

    public String getTid() {
        return data.optString("tid", null);
    }

    public String getPlacementId() {
        return data.optString("placement_id", null);
    }

    public AdFormat getAdFormat() {
        String format = data.optString("ad_format", null);
        return format == null ? null : AdFormat.valueOf(format);
    }

    // Video length, in s
    public int getDuration() {
        return data.optInt("duration");
    }

    // Countdown shorter than the video, in s, when the server gives one
    public int getAlternateDuration() {
        return data.optInt("alt_duration");
    }

    public boolean useAlternateDuration() {
        return getAlternateDuration() > 0;
    }

    // Played time, in ms, after which the reward is granted: the placement's ts_rewardt, at most the video
    public long getRewardTime() {
        return Math.min(ConfigReader.getInt("ts_rewardt", 20, getPlacementId(), this), getDuration()) * 1000L;
    }

    public String getRewardInfo() {
        return data.optString("reward_info", null);
    }

    public String getCallbackKey() {
        return callbackKey;
    }

    // What the card handlers fire callbacks on through CallbackProxy: the ad's callback key
    public Object getListener() {
        return callbackKey;
    }

    // A native ad's parts
    @Override
    public String getHeadline() {
        return data.optString("headline");
    }

    @Override
    public String getBody() {
        return data.optString("body");
    }

    @Override
    public String getCallToAction() {
        return data.optString("call_to_action");
    }

    public String getIconUrl() {
        return data.optString("icon_url");
    }

    public int getIconWidth() {
        return data.optInt("icon_width");
    }

    public int getIconHeight() {
        return data.optInt("icon_height");
    }

    public int getImageWidth() {
        return data.optInt("image_width");
    }

    public int getImageHeight() {
        return data.optInt("image_height");
    }

    public String getVideoUrl() {
        return data.optString("video_url");
    }

    public boolean isVideoAd() {
        return !TextUtils.isEmpty(getVideoUrl());
    }

    public int getVideoWidth() {
        return data.optInt("video_width");
    }

    public int getVideoHeight() {
        return data.optInt("video_height");
    }

    // In s
    public float getVideoDuration() {
        return getDuration();
    }

    // What the ad's template shows
    public JSONObject getCreativeData() {
        return data.optJSONObject("creative");
    }

    // The ad's own AdChoices page
    public String getAdChoicesUrl() {
        return data.optString("adchoices_url");
    }

    public String getLogInfo() {
        return "trace " + getTraceId() + ", cid " + getCid() + ", placement " + getPlacementId();
    }

    public Settings getSettings() {
        return new Settings();
    }

    public TemplateConfig getTemplateConfig() {
        return new TemplateConfig();
    }

    public class Settings {
        public boolean shouldPauseOnReward() {
            return data.optBoolean("pause_on_reward");
        }

        // Reward already granted: played time no longer grants it
        public boolean isRewardGranted() {
            return data.optBoolean("reward_granted");
        }

        public boolean isEndCardEnabled() {
            return data.optBoolean("end_card");
        }
    }

    public class TemplateConfig {
        public boolean isEnabled() {
            return data.optBoolean("template_enabled");
        }
    }
}

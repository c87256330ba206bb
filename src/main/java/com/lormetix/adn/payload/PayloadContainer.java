package com.lormetix.adn.payload;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.lormetix.adn.concurrent.MainHandler;
import com.lormetix.adn.event.ActionEvent;
import com.lormetix.adn.util.JsonBuilder;
import com.lormetix.adn.util.VideoPlayer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds an ad template's state as JSON and gives its view; the template's events go to the payload
 * handler. Stand-in for the SDK's template renderer: nothing is drawn, the state says what would show;
 * "paused" pauses or plays the video.
 */
public class PayloadContainer implements Bridge {
    public final JsonBuilder state = new JsonBuilder();
    public final List<String> commands = new ArrayList<>();
    public final FrameLayout view;
    public PayloadHandler handler;
    public VideoPlayer player;

    public PayloadContainer(Context context) {
        view = new FrameLayout(context);
    }

    @Override
    public void update(JSONObject payload) {
        for (Iterator<String> keys = payload.keys(); keys.hasNext(); ) {
            String k = keys.next();
            state.put(k, payload.opt(k));
        }
        if (payload.has("paused") && player != null) {
            if (payload.optBoolean("paused")) {
                player.pause();
            } else {
                player.play();
            }
        }
    }

    // Without a render step to skip, the same as update
    @Override
    public void forceUpdate(JSONObject payload) {
        update(payload);
    }

    public void sendPayload(JSONObject payload) {
        update(payload);
    }

    public void setRewardStatus(int status) {
        update(new PayloadBuilder().putInt("rewardStatus", status).build());
    }

    // The video's media time, in s
    public void updateProgress(long seconds) {
        update(new PayloadBuilder().putInt("progress", (int) seconds).build());
    }

    // The video has played to its end
    public boolean isEnded() {
        return player != null && player.position >= player.durationMs;
    }

    public void pausePlayback() {
        update(new PayloadBuilder().setPaused(true).build());
    }

    @Override
    public void sendCommand(String command) {
        commands.add(command);
    }

    @Override
    public void sendEvent(ActionEvent event) {
        dispatchEvent(event);
    }

    @Override
    public void postEvent(ActionEvent event) {
        getHandler().post(() -> dispatchEvent(event));
    }

    public void dispatchEvent(ActionEvent event) {
        if (handler != null) {
            handler.handleAction(null, event);
        }
    }

    @Override
    public Handler getHandler() {
        return MainHandler.get();
    }

    public View getView() {
        return view;
    }
}

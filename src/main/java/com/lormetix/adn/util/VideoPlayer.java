package com.lormetix.adn.util;

import com.lormetix.adn.common.VideoEventCallbacks;
import com.lormetix.adn.concurrent.MainHandler;
import com.lormetix.adn.player.PlayerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK's video player: it decodes nothing; while it plays, its position moves with the
 * main looper's clock and it tells its progress and player listeners.
 */
public class VideoPlayer {
    public static final long TICK_MS = 100;

    public final long durationMs;
    public final List<Object> progressListeners = new ArrayList<>();
    public final List<Object> playerListeners = new ArrayList<>();
    public long position;
    public boolean playing;
    public boolean started;
    private final Runnable tick = this::tick;

    public VideoPlayer(long durationMs) {
        this.durationMs = durationMs;
    }

    public void play() {
        if (playing || position >= durationMs) {
            return;
        }
        playing = true;
        for (Object l : playerListeners) {
            if (started) {
                ((PlayerListener) l).onResumed();
            } else {
                ((PlayerListener) l).onStarted();
            }
        }
        started = true;
        MainHandler.get().postDelayed(tick, TICK_MS);
    }

    public void pause() {
        playing = false;
        MainHandler.get().removeCallbacks(tick);
    }

    public long getDuration() {
        return durationMs;
    }

    private void tick() {
        position = Math.min(durationMs, position + TICK_MS);
        for (Object l : progressListeners) {
            ((VideoEventCallbacks.VideoEventListener) l).onVideoProgress(position);
        }
        if (!playing) {
            return;
        }
        if (position < durationMs) {
            MainHandler.get().postDelayed(tick, TICK_MS);
            return;
        }
        playing = false;
        for (Object l : playerListeners) {
            ((PlayerListener) l).onCompleted();
        }
    }
}

/*
 * Moves a playback position by a timer: play posts a tick on the main handler, and every TICK_MS
 * each tick adds TICK_MS to the position, capped at the duration, and reports it to the progress
 * listeners. The tick that reaches the end stops playback and sends the completion events. The
 * started flag decides whether a play sends start or resume events. Listeners sit in untyped lists
 * and are cast on each call, so progress entries have to be VideoEventListener and player entries
 * PlayerListener, or the cast throws.
 */
package com.lormetix.adn.util;

import com.lormetix.adn.concurrent.MainHandler;
import com.lormetix.adn.player.PlayerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK's video player: it decodes nothing; while it plays, its position moves with the
 * main looper's clock and it tells its progress and player listeners and its event callbacks.
 */
public class VideoPlayer {
    public static final long TICK_MS = 100;
    public static final String VERSION = "stand-in 1";

    public final long durationMs;
    public final List<Object> progressListeners = new ArrayList<>();
    public final List<Object> playerListeners = new ArrayList<>();
    public final List<VideoEventCallbacks> eventCallbacks = new ArrayList<>();
    public long position;
    public boolean playing;
    public boolean started;
    public String videoPath;
    /**
     * A single Runnable instance is kept so that pause removes exactly the tick that play posted.
     */
    private final Runnable tick = this::tick;

    public VideoPlayer(long durationMs) {
        this.durationMs = durationMs;
    }

    public void setDataSource(String path) {
        videoPath = path;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getPlayerVersion() {
        return VERSION;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play() {
        // Does nothing while already playing or once the end is reached, so play alone never
        // restarts a finished video.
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
        for (VideoEventCallbacks c : eventCallbacks) {
            if (started) {
                c.onVideoResume();
            } else {
                c.onVideoStart();
            }
        }
        // Set only after the callbacks, so the first play reports start rather than resume.
        started = true;
        MainHandler.get().postDelayed(tick, TICK_MS);
    }

    public void pause() {
        MainHandler.get().removeCallbacks(tick);
        if (!playing) {
            return;
        }
        playing = false;
        for (VideoEventCallbacks c : eventCallbacks) {
            c.onVideoPause();
        }
    }

    public long getDuration() {
        return durationMs;
    }

    private void tick() {
        // Example: a duration of 250 gives positions 100, 200, then 250, and that third tick
        // completes playback.
        position = Math.min(durationMs, position + TICK_MS);
        for (Object l : progressListeners) {
            ((com.lormetix.adn.common.VideoEventCallbacks.VideoEventListener) l).onVideoProgress(position);
        }
        // A tick that runs once playing is false still reports progress but schedules nothing
        // further.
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
        for (VideoEventCallbacks c : eventCallbacks) {
            c.onVideoCompleted();
        }
    }

    // What the player tells of its playback, beside its progress
    public interface VideoEventCallbacks {
        void onVideoPrepared();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoStopped();

        void onVideoReleased();

        void onVideoError(int what, Exception e);

        void onBufferingStart();

        void onBufferingEnd();

        void onVideoMuted();

        void onVideoUnmuted();
    }
}

package com.lormetix.adn.media;

import com.lormetix.adn.common.VideoEventCallbacks;

/**
 * The media content's part in the video's progress: the player tells it the media time as the video plays.
 */
public interface MediaPlaybackCallback extends VideoEventCallbacks.VideoEventListener {
}

// Stand-in for DKPlayer 2.5 (not served): remembers the player that started last (for players whose
// config has addToPlayerManager), so starting another one releases it.
package com.dueeeke.videoplayer.player;

public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();
    private IjkVideoView currentVideoPlayer;

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    void setCurrentVideoPlayer(IjkVideoView player) {
        currentVideoPlayer = player;
    }

    public IjkVideoView getCurrentVideoPlayer() {
        return currentVideoPlayer;
    }

    public void releaseVideoPlayer() {
        if (currentVideoPlayer != null) {
            currentVideoPlayer.release();
            currentVideoPlayer = null;
        }
    }
}

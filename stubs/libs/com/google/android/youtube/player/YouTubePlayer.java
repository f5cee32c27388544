package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubePlayer (no registry serves that library, and
 * nothing here can show video): the player that a YouTubePlayerSupportFragmentX hands out. Loading a
 * video runs its listeners as a player does: loading, loaded, started and playing, then, once the
 * video has played for a minute on the main looper's clock, stopped and ended.
 */
public interface YouTubePlayer {

    /**
     * Empty here; the library's Provider declares initialize(developerKey, listener).
     */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean buffering);

        void onSeekTo(int millis);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    /**
     * No constants here, unlike the library, which names many error reasons.
     */
    enum ErrorReason {
    }

    enum PlayerStyle {
        DEFAULT
    }

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStyle(PlayerStyle style);

    /** Loads the video and plays it from the start; a video still playing stops. */
    void loadVideo(String videoId);

    void setFullscreen(boolean fullscreen);
}

package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for YouTubePlayerSupportFragmentX, the AndroidX fragment of the YouTube Android Player
 * API (no registry serves it, and nothing here can show video). Its view names the video that
 * plays; initialize() hands the listener a player (see YouTubePlayer) on the main looper, as the
 * real fragment does once its service is bound.
 */
public class YouTubePlayerSupportFragmentX extends Fragment implements YouTubePlayer.Provider {

    /** how long each video plays before it ends */
    private static final long PLAY_MILLIS = 60_000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView screen;
    private String playing = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(inflater.getContext());
        screen.setGravity(Gravity.CENTER);
        screen.setText(playing);
        return screen;
    }

    /**
     * Ignores developerKey and always reports success with wasRestored false; the library checks
     * the key and the YouTube service and can report failure.
     */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        handler.post(() -> listener.onInitializationSuccess(this, new Player(), false));
    }

    private class Player implements YouTubePlayer {
        PlayerStateChangeListener stateListener;
        PlaybackEventListener playbackListener;
        OnFullscreenListener fullscreenListener;
        final Runnable end = () -> {
            if (playbackListener != null) playbackListener.onStopped();
            if (stateListener != null) stateListener.onVideoEnded();
        };

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void loadVideo(String videoId) {
            handler.removeCallbacks(end);
            playing = "\u25B6 " + videoId;
            if (screen != null) screen.setText(playing);
            if (stateListener != null) {
                stateListener.onLoading();
                stateListener.onLoaded(videoId);
                stateListener.onVideoStarted();
            }
            if (playbackListener != null) playbackListener.onPlaying();
            handler.postDelayed(end, PLAY_MILLIS);
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            // Only tells the listener; the library also switches the player to full screen.
            if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
        }
    }
}

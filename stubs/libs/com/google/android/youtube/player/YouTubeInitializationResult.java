package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (no registry serves
 * that library): why a player could not be made. The stand-in's player always initializes.
 */
public enum YouTubeInitializationResult {
}

// Stand-in for the YouTube player API's YouTubeInitializationResult (the YouTube app these
// machines lack); the reasons a player could fail to initialize.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    INTERNAL_ERROR,
    UNKNOWN_ERROR,
    SERVICE_MISSING,
    NETWORK_ERROR,
    DEVELOPER_KEY_INVALID
}

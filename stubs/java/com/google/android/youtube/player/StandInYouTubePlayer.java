// Stand-in player for the YouTube player API (the YouTube app these machines lack); keeps the
// loaded video id, the fullscreen button flag and whether it plays, and tells its
// PlaybackEventListener when it starts playing or pauses.
package com.google.android.youtube.player;

public class StandInYouTubePlayer implements YouTubePlayer {

    private String videoId;
    private boolean showFullscreenButton = true;
    private boolean playing;
    private PlaybackEventListener playbackEventListener;

    @Override
    public void setShowFullscreenButton(boolean show) {
        showFullscreenButton = show;
    }

    /** Loads the video and starts playing it. */
    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        playing = false;
        play();
    }

    @Override
    public void play() {
        if (playing) {
            return;
        }
        playing = true;
        if (playbackEventListener != null) {
            playbackEventListener.onPlaying();
        }
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        playing = false;
        if (playbackEventListener != null) {
            playbackEventListener.onPaused();
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackEventListener = listener;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isShowingFullscreenButton() {
        return showFullscreenButton;
    }
}

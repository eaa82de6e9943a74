// Stand-in player for the YouTube player API (the YouTube app these machines lack); keeps the
// loaded video id, the fullscreen button flag and whether it plays, and tells its
// PlaybackEventListener when it starts playing or pauses. Its view, when shown, says whether it
// plays.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class StandInYouTubePlayer implements YouTubePlayer {

    private String videoId;
    private boolean showFullscreenButton = true;
    private boolean playing;
    private PlaybackEventListener playbackEventListener;
    private TextView view;

    @Override
    public void setShowFullscreenButton(boolean show) {
        showFullscreenButton = show;
    }

    /** Loads the video; it starts playing later, from the main thread's queue. */
    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        setPlaying(false);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                play();
            }
        });
    }

    @Override
    public void play() {
        if (playing) {
            return;
        }
        setPlaying(true);
        if (playbackEventListener != null) {
            playbackEventListener.onPlaying();
        }
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        setPlaying(false);
        if (playbackEventListener != null) {
            playbackEventListener.onPaused();
        }
    }

    /** Shows the state on the view: a word on black to play, on dark grey while playing. */
    void show(TextView view) {
        this.view = view;
        setPlaying(playing);
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        if (view != null) {
            view.setText(playing ? "Spelas" : "Spela");
            view.setBackgroundColor(playing ? Color.DKGRAY : Color.BLACK);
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

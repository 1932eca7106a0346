/*
 * Stand-in for LibVLC's MediaPlayer (its native player can't run here): plays nothing, but keeps the media,
 * the state and the position: play() makes isPlaying() true, pause() and stop() false, release() ends it;
 * setTime() moves the position that getTime() gives.
 */
package org.videolan.libvlc;

public class MediaPlayer {

    private Media media;
    private boolean playing;
    private boolean released;
    private long time;

    public MediaPlayer(LibVLC libVlc) {
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public Media getMedia() {
        return media;
    }

    public void play() {
        playing = media != null && !released;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        playing = false;
    }

    public long getTime() {
        // The position stays where setTime() left it, since nothing plays, whereas VLC's position
        // advances during playback.
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void stop() {
        playing = false;
    }

    public void detachViews() {
    }

    public void release() {
        playing = false;
        released = true;
    }
}

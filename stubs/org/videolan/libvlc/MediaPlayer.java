/*
 * Stand-in for LibVLC's MediaPlayer (its native player can't run here): plays nothing, but keeps the media
 * and the state: play() makes isPlaying() true, stop() false, release() ends it.
 */
package org.videolan.libvlc;

public class MediaPlayer {

    private Media media;
    private boolean playing;
    private boolean released;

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

/*
 * Wires the timeshift play button and seek bar to a libVLC player each time the controls show, and
 * unwires them on hide. The seek bar counts whole seconds. Its maximum is the time since
 * AppSettings.timeshiftSource, its progress is the player's position, and a drag by the user seeks
 * the player.
 */
package timeshift;

import android.os.SystemClock;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.paultv.implayer.v28.R;

import main.AppSettings;

import org.videolan.libvlc.MediaPlayer;

/**
 * The timeshift controls over the player: play/pause, and a seek bar over the time recorded since the
 * current recording began ({@code AppSettings.timeshiftSource}, read each time the controls show).
 */
public class TimeshiftController {

    private final AppSettings activity;
    private final MediaPlayer player;

    public TimeshiftController(AppSettings activity, MediaPlayer player, long recordingStart) {
        this.activity = activity;
        this.player = player;
    }

    public void show() {
        ImageButton play = activity.findViewById(R.id.vlc_timeshift_play);
        play.setOnClickListener(v -> togglePlay(play));
        SeekBar seekBar = activity.findViewById(R.id.vlc_timeshift_seakbar);
        // Milliseconds to whole seconds: a stamp 95,400 ms before now gives a maximum of 95. It
        // subtracts from SystemClock.elapsedRealtime, so timeshiftSource must be on that same
        // clock.
        seekBar.setMax((int) ((SystemClock.elapsedRealtime() - AppSettings.timeshiftSource) / 1000));
        // getTime is in milliseconds too, so a position of 42,900 ms shows as 42.
        seekBar.setProgress((int) (player.getTime() / 1000));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int seconds, boolean fromUser) {
                // Progress set from code is ignored, so only a user's move sends the player
                // seeking.
                if (fromUser) {
                    player.setTime(seconds * 1000L);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void hide() {
        // Drops both listeners so the hidden controls no longer act on the player.
        activity.findViewById(R.id.vlc_timeshift_play).setOnClickListener(null);
        ((SeekBar) activity.findViewById(R.id.vlc_timeshift_seakbar)).setOnSeekBarChangeListener(null);
    }

    private void togglePlay(ImageButton play) {
        // The icon shows what the next press will do: play while paused, pause while playing.
        if (player.isPlaying()) {
            player.pause();
            play.setImageResource(R.drawable.exo_icon_play);
        } else {
            player.play();
            play.setImageResource(R.drawable.exo_controls_pause);
        }
    }
}

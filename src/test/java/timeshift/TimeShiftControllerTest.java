/*
 * Drives AppSettings and its TimeShiftController through helpers inherited from ChannelPlayback.
 * The tests cover the settings dialog's switches and offset, the recorder following the played
 * channel into a file under the first media folder, and the player moving onto that file after a
 * wait. They also cover the seek bar's span and recording again after release or a second start.
 * The static AppSettings.autoStart is set before startAndPlay wherever recording must begin with
 * the channel.
 */
package timeshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.update.ChannelPlayback;

import com.paultv.implayer.v28.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import main.AppSettings;
import org.videolan.libvlc.MediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TimeShiftControllerTest extends ChannelPlayback {

    /**
     * Reads the recorder's private mediaPlayer by reflection. This is the recording player,
     * separate from activity.mediaPlayer, and renaming the field makes these tests throw
     * NoSuchFieldException.
     */
    private static MediaPlayer recordingPlayer(TimeShiftController recorder) throws Exception {
        Field player = TimeShiftController.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        return (MediaPlayer) player.get(recorder);
    }

    @Test
    public void settingsSaveSwitchesAndOffsetRebindTheChannelOnCloseAndInfoShowsTheChecks() {
        startAndPlay(1);
        ((ViewGroup) activity.findViewById(R.id.sideMenu)).getChildAt(4).performClick();
        // Side-menu entry 4 opened the settings dialog, which is taken right after the click as
        // the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TimeShiftController recorder = TimeShiftController.getInstance(activity);
        // dialogs start in touch mode here, not on a TV; a focused row puts up its text (hidden: "")
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        idle();
        TextView title = dialog.findViewById(R.id.androidTvSettingsText);
        dialog.findViewById(R.id.override).requestFocus();
        assertEquals("", title.getText().toString());

        // Clicking the row turns useSecondaryStorage on and relabels its first child "Secondary
        // storage".
        dialog.findViewById(R.id.override).performClick();
        // on, it records to the second media folder where there is one
        assertTrue(recorder.useSecondaryStorage);
        assertEquals("Secondary storage", ((TextView) ((ViewGroup) dialog.findViewById(R.id.override)).getChildAt(0)).getText());
        dialog.findViewById(R.id.auto).performClick();
        assertTrue(AppSettings.autoStart);
        // Turning auto start on opened a second dialog, which is kept here and checked at the end.
        Dialog info = ShadowDialog.getLatestDialog();
        // every setting's key is hidden (""): they share one preference
        assertTrue(AppSettings.preferences.getBoolean("", false));

        View offset = dialog.findViewById(R.id.playbackOffset);
        // The offset row swaps mainLayout for offsetLayout; the fourth radio, index 3, starts
        // checked.
        offset.performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.offsetLayout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.mainLayout).getVisibility());
        RadioGroup offsets = dialog.findViewById(R.id.radioGroup);
        assertTrue(((RadioButton) offsets.getChildAt(3)).isChecked());
        // The fifth radio sets 10_000 ms both on the recorder and in preferences, shows "10" on
        // the row, and returns to mainLayout.
        offsets.getChildAt(4).performClick();
        assertEquals(10_000, recorder.offsetMillis);
        assertEquals(10_000, AppSettings.preferences.getLong("", 0));
        assertEquals("10", ((TextView) ((ViewGroup) offset).getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.mainLayout).getVisibility());

        offset.performClick();
        // Back, while the offset list shows, closes only that list and leaves the dialog open.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, dialog.findViewById(R.id.offsetLayout).getVisibility());
        assertTrue(dialog.isShowing());

        ((TextView) activity.findViewById(R.id.popChannelName)).setText("");
        // popChannelName was blanked just before, so reading "Business" after the close proves the
        // close rebound the channel. This back, with its up event, closes the dialog itself.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(dialog.isShowing());
        assertEquals("Business", text(R.id.popChannelName));

        // turning auto start on showed the checks: it is on, the storage check's maker name is hidden
        dialog = info;
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.firstOk).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.firstNotOk).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.secondNotOk).getVisibility());
        assertNotNull(((ImageView) dialog.findViewById(R.id.logoView)).getDrawable());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void seekBarSpansTheCurrentRecordingNotTheFirst() {
        // autoStart is set before the channel starts, because recording begins with the channel
        // only when it is on.
        AppSettings.autoStart = true;
        startAndPlay(1);
        idleFor(6000);
        activity.playStripChannel(0);
        idleFor(6000);
        // Twelve seconds have passed over two channels, yet the maximum is 5, which is set by the
        // recording begun at the switch alone.
        assertEquals(5, ((SeekBar) activity.findViewById(R.id.vlc_timeshift_seakbar)).getMax());
    }

    @Test
    public void recordingStartsWithTheChannelAndPlaysItAgainAfterTheOffset() throws Exception {
        AppSettings.autoStart = true;
        // Two external folders are added so that getExternalMediaDirs() has a first entry to
        // record under.
        ShadowEnvironment.addExternalDir("media");
        ShadowEnvironment.addExternalDir("card");
        startAndPlay(1);
        TimeShiftController recorder = TimeShiftController.getInstance(activity);
        String storage = activity.getExternalMediaDirs()[0].getAbsolutePath();
        // The recording path is the first media folder plus the number passed to startAndPlay or
        // playStripChannel: .../1 here and .../0 after the switch.
        assertEquals(storage + File.separator + 1, recorder.recordingPath);
        MediaPlayer recording = recordingPlayer(recorder);
        assertTrue(recording.isPlaying());
        assertEquals("http://127.0.0.1/live/Business.ts", recording.getMedia().getUri().toString());

        // After 5 s the activity's own player has moved from the live stream onto the recording
        // file.
        idleFor(5000);
        assertTrue(activity.timeshiftActive);
        assertEquals(recorder.recordingPath, activity.mediaPlayer.getMedia().getUri().toString());

        // another channel: that one is recorded now; without auto start, none is
        activity.playStripChannel(0);
        assertEquals(storage + File.separator + 0, recorder.recordingPath);
        assertFalse(activity.timeshiftActive);
        // With autoStart off, switching channel stops the recording player.
        AppSettings.autoStart = false;
        activity.playStripChannel(1);
        assertFalse(recording.isPlaying());

        // play("", "x") shows one toast and leaves recordingPath unchanged.
        recorder.play("", "x");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(storage + File.separator + 0, recorder.recordingPath);
        // the maker's name that the check asks for is hidden
        assertFalse(recorder.isSecondaryStorageAvailable());
    }

    @Test
    public void aReleasedRecorderRecordsAgain() throws Exception {
        AppSettings.autoStart = true;
        startAndPlay(1);
        TimeShiftController recorder = TimeShiftController.getInstance(activity);
        // After release, playing another channel must start the same recorder's player again.
        recorder.release();
        activity.playStripChannel(0);
        assertTrue(recordingPlayer(recorder).isPlaying());
    }

    @Test
    public void aNewActivityGetsTheRecordingPlayedBackInIt() {
        AppSettings.autoStart = true;
        startAndPlay(1);
        // After a second startAndPlay(1), the current activity still switches to the recording
        // after 5 s.
        startAndPlay(1);
        idleFor(5000);
        assertTrue(activity.timeshiftActive);
    }
}

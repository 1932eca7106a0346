/*
 * Checks the channel pop-up through the ChannelPlayback fixture: a channel is started, then the
 * classic or modern layout is read back for names, guide lines, minute counts, catch-up, speed,
 * quality and VPN marks. Bandwidth comes in through ConnectionClassManager via measure, network
 * state through Robolectric's ConnectivityManager shadow. idleFor moves the looper clock to fire
 * the hide timers, the meter's two-second refresh, the daily playlist reload and the timeshift
 * start. Other tests cover the channel strip's wrap-around, touch handling and the timeshift
 * controls.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;

import app.playlist.SourceRefresher;
import app.playlist2.PlaylistsAdapterTest;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.paultv.implayer.v28.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import main.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ChannelPopUpTest extends ChannelPlayback {

    /**
     * Reset drops earlier samples so the meter holds only this one: the given bytes over 1000 ms.
     */
    private static void measure(long bytesASecond) {
        ConnectionClassManager.getInstance().reset();
        ConnectionClassManager.getInstance().addBandwidth(bytesASecond, 1000);
    }

    @Test
    public void classicPopUpShowsTheChannelItsProgrammesAndSpeedThenHides() {
        AppSettings.uiMode = "classic";
        AppSettings.showSpeedText = true;
        // One sample of 1,000,000 bytes in one second is read back as "1" in the speed text below.
        measure(1_000_000);
        startAndPlay(1);

        assertEquals(View.VISIBLE, visibility(R.id.infoPopUp));
        assertEquals("Business", text(R.id.popChannelName));
        assertEquals("2", text(R.id.channelNumber));
        assertEquals("News", text(R.id.popGroupText));
        // The expected title carries the same 30 minutes left that the modern layout shows in its
        // own field.
        assertEquals("Business now30", text(R.id.popTitle));
        assertEquals("on air", text(R.id.popDescription));
        assertEquals("Business later", text(R.id.next));
        // 30 of the programme's 60.5 minutes are played: 30 / 60.5 is 0.496, so the bar reads 49.
        assertEquals(49, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        assertEquals(View.VISIBLE, visibility(R.id.catchup));
        // The time line is today's date in the device's medium date format.
        assertEquals(DateFormat.getMediumDateFormat(activity).format(new Date()), text(R.id.popTimeText));
        assertEquals("1", text(R.id.popSpeedTextView));

        // Two seconds of looper time run the hide timer; popUpVisible follows the view.
        idleFor(2000);
        assertEquals(View.GONE, visibility(R.id.infoPopUp));
        assertFalse(AppSettings.popUpVisible);
    }

    @Test
    public void channelsWithoutGuideGetTheNoInformationTextsInBothLayouts() {
        AppSettings.uiMode = "classic";
        startAndPlay(1);
        // Strip position 2 is Radio, which has no guide.
        activity.playStripChannel(2);
        assertEquals("Radio", text(R.id.popChannelName));
        // The four texts are joined, so one assertion proves that all of them are empty.
        assertEquals("", text(R.id.popTitle) + text(R.id.popDescription) + text(R.id.next) + text(R.id.popTime));
        assertEquals(View.GONE, visibility(R.id.catchup));

        AppSettings.uiMode = "";
        // Changing uiMode alone does not rebuild the pop-up; the layout is switched explicitly.
        activity.channelPopUp.switchLayout(true);
        activity.playStripChannel(1);
        assertEquals(View.VISIBLE, visibility(R.id.infoPopUpModern));
        assertEquals("Business", text(R.id.popChannelNameModern));
        assertEquals("Business now", text(R.id.popTitleModern));
        // Business's programme ends at now + 30 min 30 s, so 30 whole minutes are left.
        assertEquals("30", text(R.id.popUpStartTime));
        assertEquals("Business later", text(R.id.nextModern));

        activity.playStripChannel(2);
        assertEquals("Radio", text(R.id.popChannelNameModern));
        assertEquals("", text(R.id.popTitleModern) + text(R.id.popDescriptionModern) + text(R.id.nextModern)
                + text(R.id.popUpStartTime));
    }

    @Test
    public void aGuideEndingOnAirGivesItsMinutesLeftAndAnEmptyNextLine() {
        // The default uiMode "" gives the modern layout, whose views are read below.
        startAndPlay(1);
        activity.playStripChannel(0);
        assertEquals("Local now", text(R.id.popTitleModern));
        // Local's programme ends at now + 20 min 30 s: 20 whole minutes left.
        assertEquals("20", text(R.id.popUpStartTime));
        // Local's guide has nothing after the current programme, so both next fields stay empty.
        assertEquals("", text(R.id.nextTimeModern) + text(R.id.nextModern));
    }

    @Test
    public void epgOffsetShiftsTheGuideAndThePlaylistReloadsEveryInterval() throws Exception {
        startAndPlay(1);
        // Guide times read one hour later: "before" (now − 120 to −30 min) becomes now − 60 to +30
        // min and is on air, while "now" becomes next.
        AppSettings.epgOffset = "+1";
        activity.playStripChannel(1);
        assertEquals("Business before", text(R.id.popTitleModern));
        assertEquals("Business now", text(R.id.nextModern));

        activity.channelPopUp.stopTimers();
        SourceRefresher.getInstance(activity).running = false;
        // A full day of looper time, enough to reach the playlist reload interval.
        idleFor(24 * 60 * MINUTE);
        // Waits until the refresher no longer reports running, so the reload's result toast is in
        // place.
        PlaylistsAdapterTest.await(() -> !SourceRefresher.getInstance(activity).running);
        // the playlist has no address: its reload fails
        assertEquals(activity.getString(R.string.playlist_update_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void touchHidesTheModernPopUpAndItsArrowOpensTheButtons() {
        AppSettings.touchMode = true;
        startAndPlay(0);
        // The first argument is false: the pop-up is shown without the focus that showWithFocus
        // passes.
        activity.channelPopUp.show(false, 0);
        activity.findViewById(R.id.touchInfoPopUp).performClick();
        assertEquals(View.VISIBLE, visibility(R.id.popButtonsLayoutModern));

        long time = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) on the modern pop-up hides it together with its
        // buttons.
        activity.findViewById(R.id.infoPopUpModern).dispatchTouchEvent(
                MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, visibility(R.id.infoPopUpModern));
        assertEquals(View.GONE, visibility(R.id.popButtonsLayoutModern));
    }

    @Test
    public void networkMeterShowsSpeedQualityAndVpnEveryTwoSecondsUntilStopped() {
        AppSettings.showSpeedText = true;
        AppSettings.vpnEnabled = true;
        measure(1_000_000);
        startAndPlay(0);
        // With no VPN network registered yet, the VPN mark stays hidden even though the setting is
        // on.
        assertEquals(View.GONE, visibility(R.id.popVpnModern));
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        Network vpn = ShadowNetwork.newInstance(7);
        // Both the legacy network info and the capabilities mark the network as a connected VPN.
        shadowOf(connectivity).addNetwork(vpn, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(connectivity).setNetworkCapabilities(vpn, capabilities);

        // Showing the pop-up again makes the meter read the new network state.
        activity.channelPopUp.show(false, 0);
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.popVpnModern));
        assertEquals("1", text(R.id.popDownloadSpeedModern));
        assertEquals(View.VISIBLE, visibility(R.id.popQualityModern));
        // the quality names are hidden (""): every quality reads as the lowest, one divider
        assertEquals(View.VISIBLE, visibility(R.id.mQualityDivider1));
        // The second divider is INVISIBLE, not GONE, so it still keeps its space.
        assertEquals(View.INVISIBLE, visibility(R.id.mQualityDivider2));

        measure(2_000_000);
        // The next two-second refresh picks up the 2,000,000-byte sample.
        idleFor(2000);
        assertEquals("2", text(R.id.popDownloadSpeedModern));
        activity.channelPopUp.stopTimers();
        measure(3_000_000);
        // Timers are stopped, so two refresh periods pass and the 3,000,000 sample is never shown.
        idleFor(4000);
        assertEquals("2", text(R.id.popDownloadSpeedModern));
    }

    @Test
    public void stripListsTheChannelsPlaysTheChosenOneAndWrapsAround() {
        startAndPlay(0);
        HorizontalGridView strip = activity.findViewById(R.id.modernPopUpGridView);
        // One row per stored channel.
        assertEquals(3, strip.getAdapter().getItemCount());
        assertEquals("Radio", ((TextView) row(strip, 2).itemView.findViewById(R.id.rowTitle)).getText().toString());

        row(strip, 1).itemView.performClick();
        // Clicking a strip row plays that channel's stream address.
        assertEquals("http://127.0.0.1/live/Business.ts", activity.mediaPlayer.getMedia().getUri().toString());

        strip.setSelectedPosition(0);
        // Left from the first row wraps to the last (2), and right from the last wraps back to 0.
        strip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(2, strip.getSelectedPosition());
        strip.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(0, strip.getSelectedPosition());
    }

    @Test
    public void timeshiftControlsPauseAndSeekThePlayerOverThePopUp() {
        // Auto start turns on timeshift; startAndPlay keeps this value across the activity's
        // start.
        AppSettings.autoStart = true;
        startAndPlay(1);
        assertEquals(View.GONE, visibility(R.id.vlc_timeshift_controler_layout));
        // after the 5 s offset the channel plays again from its recording, the controls over the pop-up
        idleFor(5500);
        assertTrue(activity.timeshiftActive);
        assertEquals(View.VISIBLE, visibility(R.id.vlc_timeshift_controler_layout));
        View play = activity.findViewById(R.id.vlc_timeshift_play);
        // Focus lands on the play button when the controls appear.
        assertTrue(play.isFocused());
        // Each click toggles pause and play.
        play.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        play.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());

        SeekBar seekBar = activity.findViewById(R.id.vlc_timeshift_seakbar);
        // After 5.5 s of playing, the recording spans at least 5 steps.
        assertTrue(seekBar.getMax() >= 5);
        seekBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // One right-key step seeks the player to 1000 ms.
        assertEquals(1000, activity.mediaPlayer.getTime());

        // After 1.5 s more, the pop-up and the controls hide together.
        idleFor(1500);
        assertEquals(View.GONE, visibility(R.id.infoPopUpModern));
        assertEquals(View.GONE, visibility(R.id.vlc_timeshift_controler_layout));
    }

    @Test
    public void showWithFocusKeepsThePopUpShown() {
        startAndPlay(0);
        // With focus passed as true, the pop-up stays shown and popUpVisible is set.
        activity.channelPopUp.show(true, 0);
        assertEquals(View.VISIBLE, visibility(R.id.infoPopUpModern));
        assertTrue(AppSettings.popUpVisible);
    }
}

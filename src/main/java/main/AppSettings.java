package main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;

import app.channels.ui.Navigator;

import com.gardario.im.LiveTvFragment;
import com.paultv.implayer.v28.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.realm.Realm;
import model.ChannelEntity;
import model.ProgramGuide;
import navigation.FragmentNavigator;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * The main activity: hosts the side menu, the player and the screens and dialogs it opens.
 */
public class AppSettings extends AppCompatActivity {

    public static SharedPreferences preferences;
    public static SharedPreferences reminderStore;
    public static String currentScreen;
    public static boolean touchMode;
    public static boolean hideColoredButtons;
    public static String epgDisplayMode = "";
    public static String timeFormat = "HH:mm";
    public static String listStyle = "";
    public static String logoStyle = "";
    public static boolean virtualGroupSelected;
    public static boolean restoreLastChannel;
    public static boolean playbackLocked;
    public static String playlistId;
    public static List<String> groups = new ArrayList<>();
    public static String selectedGroup;
    public static boolean showEpgInList = true;
    public static boolean recordingDisabled;
    public static Dialog lastViewedDialog;
    public static boolean useCustomGroups;
    public static List<String> customGroups = new ArrayList<>();
    public static ChannelEntity currentChannel;
    public static List<ChannelEntity> selectedChannels = new ArrayList<>();

    public Navigator sideMenu;
    public Realm realm;
    public FragmentNavigator fragmentNavigator;
    public VerticalGridView liveGridView;
    public int primaryColor;
    public int secondaryColor;
    public int accentColor;
    public int textColor;
    public ChannelEntity selectedChannel;
    public int selectedPosition;
    public MediaPlayer mediaPlayer;
    public final List<ChannelEntity> lastViewed = new ArrayList<>();
    private LibVLC libVlc;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        reminderStore = getSharedPreferences("reminders", MODE_PRIVATE);
        realm = Realm.getDefaultInstance();
        libVlc = new LibVLC(this, new ArrayList<>());
        mediaPlayer = new MediaPlayer(libVlc);
        primaryColor = getColor(R.color.menu_background);
        secondaryColor = getColor(R.color.background);
        accentColor = getColor(R.color.menu_focused);
        textColor = getColor(R.color.text);
        fragmentNavigator = new FragmentNavigator(getSupportFragmentManager(), R.id.mainContainer);
        sideMenu = new Navigator(findViewById(R.id.sideMenu), this::openEntry);
        if (savedInstanceState == null) {
            openEntry(0);
        }
        sideMenu.setState(true, 0);
    }

    /** Opens side-menu entry {@code index}; each entry is wired by the issue that joins its screen. */
    private void openEntry(int index) {
        if (index == 0) {
            fragmentNavigator.show(new LiveTvFragment());
        }
    }

    public void reopenRealm() {
        realm = Realm.getDefaultInstance();
    }

    public void onLiveTvShown() {
        LiveTvFragment.liveTvActive = true;
    }

    /** Touch screens get the channel column's arrows and buttons. */
    public void setupTouchLayout() {
        findViewById(R.id.touchButtonsLayout).setVisibility(View.VISIBLE);
    }

    public void restoreChannel(ChannelEntity channel, int position) {
        playChannel(channel, position, true, false, null, null, false, false, false);
    }

    /**
     * Plays a channel: hands its stream (or {@code streamUrl} when given) to the player and keeps it as the
     * current channel, first in the last-viewed list.
     */
    public void playChannel(ChannelEntity channel, int position, boolean skipNavigation, boolean favorites,
                            String streamUrl, String title, boolean catchup, boolean timeshift, boolean keepMenu) {
        currentChannel = channel;
        selectedPosition = position;
        Media media = new Media(libVlc, Uri.parse(streamUrl != null ? streamUrl : channel.getUrl()));
        mediaPlayer.setMedia(media);
        media.release();
        mediaPlayer.play();
        lastViewed.remove(channel);
        lastViewed.add(0, channel);
        if (!keepMenu) {
            sideMenu.setState(false, 0);
        }
    }

    /** Plays a past programme from the channel's archive. */
    public void playCatchup(ChannelEntity channel, ProgramGuide guide, int index) {
        long start = guide.getStartDates().get(index).getTime() / 1000;
        long end = guide.getEndDates().get(index).getTime() / 1000;
        String url = channel.getUrl() + (channel.getUrl().contains("?") ? "&" : "?") + "utc=" + start + "&lutc=" + end;
        playChannel(channel, selectedPosition, true, false, url, guide.getTitles().get(index), true, false, false);
    }

    /** Tunes to the channel when the programme starts, so that it is recorded. */
    public void scheduleRecording(ProgramGuide guide, int index, ChannelEntity channel) {
        handler.postDelayed(() -> playChannel(channel, selectedPosition, true, false, null, null, false, true, false),
                Math.max(0, guide.getStartDates().get(index).getTime() - System.currentTimeMillis()));
        Toast.makeText(this, getString(R.string.recording_set, guide.getTitles().get(index)), Toast.LENGTH_SHORT).show();
    }

    /** Reminds the user when the programme starts. */
    public void addReminder(ChannelEntity channel, int index, Object fixture) {
        ProgramGuide guide = channel.getEpg();
        String text = getString(R.string.reminder_now, guide.getTitles().get(index), channel.getName());
        handler.postDelayed(() -> Toast.makeText(this, text, Toast.LENGTH_LONG).show(),
                Math.max(0, guide.getStartDates().get(index).getTime() - System.currentTimeMillis()));
        Toast.makeText(this, R.string.reminder_set, Toast.LENGTH_SHORT).show();
    }

    /** A locked channel plays once the parental PIN is given. */
    public void openLockedChannel(ChannelEntity channel) {
        EditText pin = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.enter_pin)
                .setView(pin)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (pin.getText().toString().equals(preferences.getString(getString(R.string.parental_pin), "0000"))) {
                        playChannel(channel, selectedPosition, true, false, null, null, false, false, false);
                    } else {
                        Toast.makeText(this, R.string.wrong_pin, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public void prepareGroupSwitch() {
        sideMenu.setState(false, 0);
    }

    public void onEpgPanelShown() {
        if (liveGridView != null) {
            liveGridView.requestFocus();
        }
    }

    /** A programme's details: channel, time and description. */
    public void showProgramInfo(String logoUrl, String channelName, String startTime, String endTime, String title,
                                String description, int channelPosition, int programPosition, HorizontalGridView row,
                                Calendar start, Calendar today, ChannelEntity channel) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(channelName + "  " + startTime + " - " + endTime + "\n\n" + description)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

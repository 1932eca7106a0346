/*
 * Shared fixture for the pop-up and timeshift tests: before each test it clears the static
 * AppSettings flags and the TimeShiftController singleton, then stores one playlist with three
 * channels in Realm, and it clears them again after the test so a test's static state never
 * reaches the next one. Subclasses call startAndPlay to build the activity and click a channel
 * row. They then use idle and idleFor to drive Robolectric's paused main looper, and text and
 * visibility to read views back. Guide times are all offsets from now, so the assertions in
 * subclasses are fixed minute counts.
 */
package app.update;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardario.im.LiveTvFragment;
import com.paultv.implayer.v28.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import io.realm.Realm;
import main.AppSettings;
import model.ChannelEntity;
import model.EpgSource;
import model.ProgramGuide;
import timeshift.TimeShiftController;

/**
 * Start of the pop-up and timeshift tests: channels Local and Business (guide, catch-up) and Radio (neither).
 */
public abstract class ChannelPlayback {

    /**
     * Milliseconds in a minute: guide times and looper advances are written in it.
     */
    protected static final long MINUTE = 60_000L;

    protected AppSettings activity;
    protected long now;

    @Before
    public void fillStore() {
        resetSettings();
        // Must be set before channel() runs, since every guide date is computed from it.
        now = System.currentTimeMillis();
        EpgSource playlist = new EpgSource();
        playlist.setName("Home");
        playlist.setGroups(Arrays.asList("News"));
        // One transaction inserts the playlist and its channels in insertion order, which the
        // tests rely on: position 0 is Local, 1 Business, 2 Radio.
        Realm.getDefaultInstance().executeTransaction(r -> {
            r.insert(playlist);
            r.insert(channel(playlist, 1, "Local", true));
            r.insert(channel(playlist, 2, "Business", true));
            // Radio gets neither guide nor catch-up, so it exercises the no-information texts.
            r.insert(channel(playlist, 3, "Radio", false));
        });
    }

    @After
    public void resetSettings() {
        AppSettings.uiMode = "";
        AppSettings.touchMode = false;
        AppSettings.showSpeedText = false;
        AppSettings.vpnEnabled = false;
        AppSettings.autoStart = false;
        AppSettings.restoreLastChannel = false;
        AppSettings.virtualGroupSelected = false;
        AppSettings.playlistId = null;
        try {
            // one recorder a process: each test starts without it
            Field instance = TimeShiftController.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Cleared together with the instance so the recorder starts from scratch.
        TimeShiftController.initialized = false;
    }

    /**
     * Builds a channel in group News with a stream address made from its name; with a guide it
     * gets a past and a current programme, and catch-up.
     */
    private ChannelEntity channel(EpgSource playlist, int number, String name, boolean guide) {
        ChannelEntity channel = new ChannelEntity(playlist.getId(), number, "News", name, "http://127.0.0.1/live/" + name + ".ts");
        if (guide) {
            ProgramGuide epg = new ProgramGuide();
            epg.add(name + " before", "was on", new Date(now - 120 * MINUTE), new Date(now - 30 * MINUTE));
            // 30 of its 60.5 minutes are over (Local's: of 50.5, and its guide ends with it)
            epg.add(name + " now", "on air", new Date(now - 30 * MINUTE), new Date(now + (number * 10 + 10) * MINUTE + 30_000));
            // Only Business gets a following programme, starting exactly where its current one
            // ends (now + 30 min 30 s); for Local (number 1) the current one ends at now + 20 min
            // 30 s.
            if (number == 2) {
                epg.add(name + " later", "comes next", new Date(now + 30 * MINUTE + 30_000), new Date(now + 120 * MINUTE));
            }
            channel.setEpg(epg);
            // Catch-up is turned on only for channels with a guide.
            channel.setCatchup(true);
        }
        return channel;
    }

    /**
     * The position is the list position in insertion order, so 1 plays Business.
     */
    protected void startAndPlay(int position) {
        // the start reads auto start back under its hidden key, "", which every setting shares: a test's choice stays
        boolean autoStart = AppSettings.autoStart;
        activity = Robolectric.buildActivity(AppSettings.class).setup().visible().get();
        AppSettings.autoStart = autoStart;
        // Runs what setup posted so the fragment and its list exist before the lookup.
        idle();
        LiveTvFragment fragment = (LiveTvFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // row() lays the list out first; without a layout the view holder would be null.
        row(fragment.getView().findViewById(R.id.recyclerView), position).itemView.performClick();
        // Drains the work the click posted, so playback and the pop-up have started when the test
        // goes on.
        idle();
    }

    /**
     * Runs only tasks already due; the clock does not move, so delayed timers stay pending.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward, so delayed tasks such as hide timers and repeating meters
     * fire.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A RecyclerView only has view holders for laid-out rows, so it is measured and laid out at a
     * fixed 800 by 800 before the lookup; a row outside that area would come back null.
     */
    protected static RecyclerView.ViewHolder row(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 800);
        return grid.findViewHolderForAdapterPosition(position);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }
}

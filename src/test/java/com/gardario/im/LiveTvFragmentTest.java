/*
 * Robolectric tests that start the AppSettings activity with LiveTvFragment in its main container,
 * against a Realm store that fillStore fills before every test with one playlist of two groups and
 * four channels. Each channel has a three-programme guide built around the current time. Every
 * test calls start() first, which builds and shows the activity and runs the main looper before
 * fetching the fragment. Small helpers then lay out grids so their rows exist, send key presses
 * and read the URI that the media player holds. Some tests queue extra work and run it by
 * advancing the looper: async Realm writes, scheduled guide refreshes and delayed pop-ups.
 */
package com.gardario.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.paultv.implayer.v28.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import io.realm.Realm;
import main.AppSettings;
import model.ChannelEntity;
import model.EpgSource;
import model.ProgramGuide;

@RunWith(RobolectricTestRunner.class)
public class LiveTvFragmentTest {

    /**
     * One hour in milliseconds (60 × 60 × 1000), used to place guide entries before and after the
     * current time.
     */
    private static final long HOUR = 3_600_000L;

    /**
     * Assigned in fillStore before the insert transaction, because channel() reads its id to tie
     * each channel to this playlist.
     */
    private EpgSource playlist;
    /**
     * The activity and fragment are only set by start(), so every test must call it before using
     * them.
     */
    private AppSettings activity;
    private LiveTvFragment fragment;

    @Before
    public void fillStore() {
        // These AppSettings fields are static and outlive a single test, so each one is set to a
        // known value before every run.
        AppSettings.restoreLastChannel = false;
        AppSettings.touchMode = false;
        AppSettings.virtualGroupSelected = false;
        // The chained assignment sets both flags to false.
        AppSettings.useCustomGroups = AppSettings.groupsManagerEnabled = false;
        // With no playlist id chosen, the screen has to pick the stored playlist on its own.
        AppSettings.playlistId = null;
        playlist = new EpgSource();
        playlist.setName("Home");
        playlist.setGroups(Arrays.asList("News", "Sports"));
        // The transaction is synchronous, so all rows are in the store before any test starts the
        // activity.
        Realm.getDefaultInstance().executeTransaction(r -> {
            r.insert(playlist);
            // stored out of playlist order: the screen sorts them by number
            r.insert(channel(3, "News", "World"));
            r.insert(channel(1, "News", "Local"));
            r.insert(channel(2, "News", "Business"));
            r.insert(channel(4, "Sports", "Football"));
        });
    }

    private ChannelEntity channel(int number, String group, String name) {
        ChannelEntity channel = new ChannelEntity(playlist.getId(), number, group, name, "http://127.0.0.1/live/" + name + ".ts");
        ProgramGuide guide = new ProgramGuide();
        // The time is read once per channel, so each guide's three entries line up with each
        // other: past from −3 h to −2 h, current from −1 h to +1 h, and next from +2 h to +3 h.
        long now = System.currentTimeMillis();
        guide.add(name + " past", "was on", new Date(now - 3 * HOUR), new Date(now - 2 * HOUR));
        // Index 1 is always on air when the test runs, and its title "<name> now" is what the
        // long-press info dialog shows.
        guide.add(name + " now", "on air", new Date(now - HOUR), new Date(now + HOUR));
        guide.add(name + " later", "comes next", new Date(now + 2 * HOUR), new Date(now + 3 * HOUR));
        channel.setEpg(guide);
        // Catch-up is switched on so that a click on the past programme (index 0) replays it
        // instead of doing nothing.
        channel.setCatchup(true);
        return channel;
    }

    private void start() {
        // setup() runs the activity through create, start and resume, and visible() attaches its
        // window so views can take focus and clicks.
        activity = Robolectric.buildActivity(AppSettings.class).setup().visible().get();
        // The looper is run before the lookup, so work posted during startup has finished before
        // the fragment is fetched from the main container.
        idle();
        fragment = (LiveTvFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private static void idle() {
        // Runs every task that is due now on the paused main looper without moving its clock;
        // delayed tasks wait for idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        // Moves the main looper's clock forward by the given time and runs every task that falls
        // due, including those posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A RecyclerView only creates view holders for positions it has laid out, so the grid is
     * measured at exactly 600 × 1200 px and laid out first. A position that does not fit returns
     * null, and the callers then throw a NullPointerException.
     */
    private static RecyclerView.ViewHolder row(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 1200);
        return grid.findViewHolderForAdapterPosition(position);
    }

    private static String title(RecyclerView grid, int position) {
        // Reads the rowTitle text of a laid-out row; it fails when the row layout has no such
        // view.
        return ((TextView) row(grid, position).itemView.findViewById(R.id.rowTitle)).getText().toString();
    }

    /**
     * Both halves of the key press are sent, because a handler may act on either the down or the
     * up event.
     */
    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private String playing() {
        // Throws when nothing has been played yet, so tests that expect no playback check
        // getMedia() for null instead.
        return activity.mediaPlayer.getMedia().getUri().toString();
    }

    @Test
    public void showsTheSelectedGroupsChannelsInPlaylistOrder() {
        start();

        VerticalGridView epg = fragment.getView().findViewById(R.id.recyclerView);
        VerticalGridView column = activity.findViewById(R.id.gridView);
        assertEquals(3, epg.getAdapter().getItemCount());
        assertEquals("Local", title(epg, 0));
        assertEquals("Business", title(epg, 1));
        // The side column prefixes each name with its number and two spaces, so row 2 reads "3
        // World".
        assertEquals("3  World", title(column, 2));
        assertEquals("News", ((TextView) activity.findViewById(R.id.groupName)).getText().toString());
        // The header joins the group name and its channel count without a separator: "News" and 3
        // give "News3".
        assertEquals("News3", ((TextView) activity.findViewById(R.id.channelsLayoutGroup)).getText().toString());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.initialDownloadingTextView).getVisibility());
        // Nothing plays on its own while restoreLastChannel is false.
        assertFalse(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void restoresTheLastChannel() {
        // With the flag on, starting plays Local, the first channel, and then clears the flag so
        // the restore happens only once.
        AppSettings.restoreLastChannel = true;
        start();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("http://127.0.0.1/live/Local.ts", playing());
        assertFalse(AppSettings.restoreLastChannel);
    }

    @Test
    public void playsAChannelAndKeepsItsGroupOnThePlaylistLater() {
        start();
        VerticalGridView epg = fragment.getView().findViewById(R.id.recyclerView);

        // Position 1 of the News group is Business.
        row(epg, 1).itemView.performClick();

        assertEquals("http://127.0.0.1/live/Business.ts", playing());
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("Business", AppSettings.currentChannel.getName());
        assertEquals("Business", activity.lastViewed.get(0).getName());
        // The saved last channel is the row's position in the group (1), not the channel number
        // (2).
        assertEquals(1, AppSettings.preferences.getInt(activity.getString(R.string.last_channel), -1));
        // the group is stored by an async transaction: not yet, then once the main looper runs it
        EpgSource stored = Realm.getDefaultInstance().where(EpgSource.class).findFirst();
        // stored is a managed object of this thread's Realm, so the same reference shows the group
        // once the async write is committed and the looper refreshes the instance.
        assertNull(stored.getLastGroup());
        idle();
        assertEquals("News", stored.getLastGroup());

        // the store keeps it across a reopen
        Realm.getDefaultInstance().close();
        assertEquals("News", Realm.getDefaultInstance().where(EpgSource.class).findFirst().getLastGroup());
    }

    @Test
    public void channelListShowsChannelsGuideAndPlaysTheChosenOne() {
        start();
        // The false argument opens the list in its normal form; the search tests pass the same
        // value.
        fragment.showChannelListDialog(false);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        VerticalGridView channels = dialog.findViewById(R.id.channelListRecyclerView);
        VerticalGridView groups = dialog.findViewById(R.id.channelListGroupRecyclerView);
        assertEquals(3, channels.getAdapter().getItemCount());
        assertEquals(2, groups.getAdapter().getItemCount());
        assertEquals("News3", ((TextView) dialog.findViewById(R.id.groupName)).getText().toString());

        // Asks for World's guide (index 2 of visibleChannels); the refresh is delayed, so the
        // clock is moved 500 ms for it to run.
        fragment.scheduleEpgRefresh(fragment.visibleChannels.get(2), 1);
        idleFor(500);
        VerticalGridView guide = dialog.findViewById(R.id.epgGridView);
        assertEquals(3, guide.getAdapter().getItemCount());
        assertEquals("World later", title(guide, 2));
        assertEquals("World", ((TextView) dialog.findViewById(R.id.next)).getText().toString());
        // The description joins the current programme's description ("on air") with the next
        // programme's title ("World later").
        assertEquals("on airWorld later", ((TextView) dialog.findViewById(R.id.descTextView)).getText().toString());
        assertTrue(((VerticalGridView) dialog.findViewById(R.id.datesGridView)).getAdapter().getItemCount() >= 1);

        // left opens the groups panel, right closes it
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.groupsLayout).getVisibility());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(View.GONE, dialog.findViewById(R.id.groupsLayout).getVisibility());

        // Clicking a channel in the list both plays it and dismisses the dialog.
        row(channels, 2).itemView.performClick();
        assertEquals("http://127.0.0.1/live/World.ts", playing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void searchingTheChannelListQueriesHiddenFieldsAndTheStoreRefusesThem() {
        start();
        fragment.showChannelListDialog(false);
        idle();

        fragment.searchChannels("Sports");
        fragment.searchChannels("Sports");
        // The two searches are queued, and they run only when the looper is advanced 400 ms.
        assertThrows(IllegalArgumentException.class, () -> idleFor(400));
    }

    @Test
    public void lastViewedListReplaysAChannelAndClears() {
        start();
        VerticalGridView epg = fragment.getView().findViewById(R.id.recyclerView);
        // Local and then World are played, so the last-viewed list holds both, newest first.
        row(epg, 0).itemView.performClick();
        row(epg, 2).itemView.performClick();

        fragment.showLastViewedDialog(activity.lastViewed);
        Dialog dialog = AppSettings.lastViewedDialog;
        VerticalGridView list = dialog.findViewById(R.id.lastViewRecyclerView);
        // World, the most recent channel, is at the top; row 1 is Local.
        assertEquals("World", title(list, 0));
        row(list, 1).itemView.performClick();
        assertEquals("http://127.0.0.1/live/Local.ts", playing());
        assertFalse(dialog.isShowing());

        fragment.showLastViewedDialog(activity.lastViewed);
        // The clear row empties the activity's shared lastViewed list itself, not just the
        // dialog's copy.
        AppSettings.lastViewedDialog.findViewById(R.id.clearListLayout).performClick();
        assertTrue(activity.lastViewed.isEmpty());
    }

    @Test
    public void pastProgrammePlaysCatchUpAndFutureOneOffersItsMenu() {
        start();
        fragment.showChannelListDialog(false);
        ChannelEntity channel = fragment.visibleChannels.get(0);
        ProgramGuide guide = channel.getEpg();

        // Index 2 is the future programme: it opens a pop-up menu anchored to the given view whose
        // first item is Record, and it does not start playback.
        fragment.onEpgItemClicked(guide, channel, 2, new androidx.constraintlayout.widget.ConstraintLayout(activity));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals("Record", menu.getMenu().getItem(0).getTitle().toString());
        assertNull(activity.mediaPlayer.getMedia());

        // Index 0 is the past programme. Because catch-up is on, it plays the stream with utc set
        // to its start time in Unix seconds (milliseconds ÷ 1000), followed by an lutc value.
        fragment.onEpgItemClicked(guide, channel, 0, null);
        long start = guide.getStartDates().get(0).getTime() / 1000;
        assertTrue(playing().startsWith("http://127.0.0.1/live/Local.ts?utc=" + start + "&lutc="));

        fragment.setReminder(channel);
        // Reminders are stored under "<playlist id>/<channel name>".
        String key = playlist.getId() + "/Local";
        assertTrue(AppSettings.reminderStore.getBoolean(key, false));
        fragment.cancelReminder(channel);
        // Cancelling removes the key entirely rather than setting it to false.
        assertFalse(AppSettings.reminderStore.contains(key));
    }

    @Test
    public void arrowsSwitchGroupsLockedChannelsAskForThePinAndProgrammesShowTheirInfo() {
        // Touch mode is set before start() so the activity builds the left and right arrows for
        // switching groups.
        AppSettings.touchMode = true;
        start();
        // The right arrow moves from News to Sports, whose only channel is Football; the left
        // arrow goes back to News.
        activity.findViewById(R.id.channelsLayoutRightArrow).performClick();
        idle();
        VerticalGridView epg = fragment.getView().findViewById(R.id.recyclerView);
        assertEquals(1, epg.getAdapter().getItemCount());
        assertEquals("Football", title(epg, 0));
        activity.findViewById(R.id.channelsLayoutLeftArrow).performClick();
        idle();
        assertEquals("Local", title(epg, 0));

        fragment.showEpgPanel();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.infoLayout).getVisibility());

        ChannelEntity locked = Realm.getDefaultInstance().where(ChannelEntity.class).equalTo("name", "Business").findFirst();
        // Business is marked locked before its row is clicked, so the click has to ask for a PIN
        // first.
        locked.setLocked(true);
        row(epg, 1).itemView.performClick();
        AlertDialog pinDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No media is set while the PIN dialog is open; playback starts only after the positive
        // button accepts the entered text.
        assertNull(activity.mediaPlayer.getMedia());
        ((EditText) shadowOf(pinDialog).getView()).setText("0000");
        pinDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(locked.getUrl(), playing());

        // A long press opens an information dialog titled with the channel's current programme,
        // "Business now".
        row(epg, 1).itemView.performLongClick();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Business now", shadowOf(info).getTitle().toString());
        assertNotNull(shadowOf(info).getMessage());
    }

    @Test
    public void remoteKeysWhileAChannelPlaysOpenTheListsThePopUpAndTheSideMenu() {
        start();
        // A channel has to be playing first, because the key tests below cover keys pressed during
        // playback.
        row(fragment.getView().findViewById(R.id.recyclerView), 0).itemView.performClick();
        View menu = activity.findViewById(R.id.sideMenu);
        assertEquals(View.GONE, menu.getVisibility());

        // The centre key opens the channel-list dialog, which is recognised by its channel grid.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Dialog list = ShadowDialog.getLatestDialog();
        assertNotNull(list.findViewById(R.id.channelListRecyclerView));
        list.dismiss();
        press(KeyEvent.KEYCODE_LAST_CHANNEL);
        assertTrue(AppSettings.lastViewedDialog.isShowing());
        AppSettings.lastViewedDialog.dismiss();
        // After 3000 ms of looper time the info pop-up is hidden, and INFO is what shows it again.
        idleFor(3000);
        View popUp = activity.findViewById(R.id.infoPopUpModern);
        assertEquals(View.GONE, popUp.getVisibility());
        press(KeyEvent.KEYCODE_INFO);
        assertEquals(View.VISIBLE, popUp.getVisibility());
        // Back opens the side menu instead of finishing the activity.
        press(KeyEvent.KEYCODE_BACK);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void groupsPanelShowsTheChosenGroupOrPlaylistAndFollowsTheGroupsManager() {
        // A second playlist, "Away", with one group and one channel, gives the playlist grid a
        // second row to switch to.
        EpgSource away = new EpgSource();
        away.setName("Away");
        away.setGroups(Arrays.asList("Films"));
        Realm.getDefaultInstance().executeTransaction(r -> {
            r.insert(away);
            r.insert(new ChannelEntity(away.getId(), 1, "Films", "Cinema", "http://127.0.0.1/live/Cinema.ts"));
        });
        start();
        VerticalGridView groups = activity.findViewById(R.id.mainEpgGroupsRecyclerView);
        VerticalGridView epg = fragment.getView().findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainEpgGroupLayout).getVisibility());

        // Row 1 of the groups panel is Sports, so the channel grid shows Football.
        row(groups, 1).itemView.performClick();
        idle();
        assertEquals("Football", title(epg, 0));
        // hiddenGroups takes effect only on refreshMenu(). With News hidden, Sports moves to row 0
        // and is the only group, and clearing the set brings News back.
        AppSettings.hiddenGroups.add("News");
        activity.refreshMenu();
        assertEquals("Sports", title(groups, 0));
        assertEquals(1, groups.getAdapter().getItemCount());
        AppSettings.hiddenGroups.clear();
        activity.refreshMenu();

        // Row 1 of the playlist grid is Away. Choosing it replaces both the channels (Cinema) and
        // the groups (Films).
        row(activity.findViewById(R.id.mainGroupsPlaylistVerticalGridView), 1).itemView.performClick();
        idle();
        assertEquals("Cinema", title(epg, 0));
        assertEquals("Films", title(groups, 0));
    }

    @Test
    public void leavingLiveTvDropsItsPendingRuns() {
        start();
        // Focusing a row first means the fragment has queued work of its own when sports replaces
        // it. The 2000 ms of looper time then runs any such delayed task after the fragment is
        // gone, and an exception from one would fail the test.
        row(fragment.getView().findViewById(R.id.recyclerView), 0).itemView.requestFocus();
        activity.findViewById(R.id.vodSearchButton2).performClick();
        idleFor(2000);
        assertFalse(fragment.isAdded());
    }

    @Test
    public void aRecreatedViewFollowsTheChannelsAgain() {
        start();
        // Detaching and attaching with commitNow destroys and rebuilds the fragment's view
        // synchronously, keeping the same fragment instance.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // A channel inserted after the rebuild must still reach the header ("News" with 4
        // channels), so the new view has to observe the store again.
        Realm.getDefaultInstance().executeTransaction(r -> r.insert(channel(5, "News", "Weather")));
        idle();
        assertEquals("News4", ((TextView) activity.findViewById(R.id.channelsLayoutGroup)).getText().toString());
    }

    @Test
    public void upOnTheFirstChannelSelectsTheLast() {
        start();
        VerticalGridView epg = fragment.getView().findViewById(R.id.recyclerView);
        epg.setSelectedPosition(0);
        // Up on row 0 wraps around to the last row, 2 of the three.
        epg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(2, epg.getSelectedPosition());
    }
}

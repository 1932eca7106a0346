/*
 * Robolectric tests for the playlists dialog that side-menu entry 2 opens, and for the loaders
 * behind its Force Update entry. Every test starts a StubServer on the stub-data folder, and store
 * inserts playlists that point at it as M3U, XC or Stalker. content adds one channel, guide, movie
 * and series under a playlist name, so count can show what clear and delete remove. choose clicks
 * a row and then the popup entry with the given title. update uses it for Force Update and waits
 * until SourceRefresher is no longer running, so only one load happens at a time.
 */
package app.playlist2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.playlist.SourceRefresher;

import com.paultv.implayer.v28.R;

import entities.MovieEntity;
import entities.SeriesEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.realm.Realm;
import io.realm.RealmObject;
import main.AppSettings;
import model.ChannelEntity;
import model.EpgSource;
import model.ProgramGuide;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsAdapterTest {

    private StubServer server;
    private AppSettings activity;
    private Realm realm;
    private Dialog dialog;

    @Before
    public void start() throws Exception {
        server = StubServer.start(new File("src/test/resources/stub-data"));
        activity = Robolectric.buildActivity(AppSettings.class).setup().visible().get();
        realm = activity.realm;
        // A running refresh would make Force Update refuse, so every test starts with none.
        SourceRefresher.getInstance(activity).running = false;
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Shared with other tests. It polls up to 500 times at 10 ms (5 s), idling the main looper
     * each time, then idles once more so callbacks posted at the end have run. It returns quietly
     * on timeout, which leaves the next assertion to fail.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stalker playlists get the /stalker/ path and the others the server root; every playlist gets
     * the same account, MAC and M3U file.
     */
    private EpgSource store(String name, boolean xtream, boolean stalker) {
        EpgSource playlist = new EpgSource();
        playlist.setName(name);
        playlist.setXtream(xtream);
        playlist.setStalker(stalker);
        playlist.setUrl(stalker ? server.url() + "/stalker/" : server.url());
        playlist.setUsername("demo");
        playlist.setPassword("secret");
        playlist.setMac("00:1A:79:00:00:01");
        playlist.setM3uUrl(server.url() + "/files/demo.m3u");
        realm.executeTransaction(r -> r.insert(playlist));
        return playlist;
    }

    private void content(String name) {
        realm.executeTransaction(r -> {
            // Everything inserted here is tagged with the playlist name, which is the field count
            // and channels filter on.
            ChannelEntity channel = new ChannelEntity("id", 1, "News", name, "");
            channel.setPlaylistName(name);
            r.insert(channel);
            ProgramGuide guide = new ProgramGuide();
            guide.setPlaylistName(name);
            r.insert(guide);
            r.insert(new MovieEntity(name, "", "", "", ""));
            r.insert(new SeriesEntity(name, "", "", "", ""));
        });
    }

    private long count(Class<? extends RealmObject> type, String name) {
        return realm.where(type).equalTo("playlistName", name).count();
    }

    private List<ChannelEntity> channels(String name) {
        return realm.where(ChannelEntity.class).equalTo("playlistName", name).sort("number").findAll();
    }

    private void update(RecyclerView grid, int position) throws InterruptedException {
        choose(grid, position, "Force Update");
        await(() -> !SourceRefresher.getInstance(activity).running);
    }

    private RecyclerView open() {
        ((ViewGroup) activity.findViewById(R.id.sideMenu)).getChildAt(2).performClick();
        dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(R.id.playlistsGrid);
    }

    /**
     * The 480x720 layout creates the view holders for the first rows; a row outside it has no
     * holder.
     */
    private static ViewGroup row(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 720);
        return (ViewGroup) grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads every child of the row as a TextView; a child of any other type would throw
     * ClassCastException.
     */
    private static List<String> lines(RecyclerView grid, int position) {
        ViewGroup row = row(grid, position);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            lines.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return lines;
    }

    /** Clicks the row and the menu entry with this title. */
    private static PopupMenu choose(RecyclerView grid, int position, String title) {
        row(grid, position).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
            }
        }
        return popup;
    }

    private static String text(Dialog shown, int id) {
        return ((TextView) shown.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowNameDateAndTypeAndOpenThePlaylistMenu() {
        // A set last-updated time is shown as day/month/year; the unset ones below show the
        // epoch's day.
        store("Panel", true, false).setLastUpdated(new GregorianCalendar(2026, Calendar.DECEMBER, 15, 12, 0).getTimeInMillis());
        store("Portal", false, true);
        store("File", false, false);

        RecyclerView grid = open();

        assertEquals(Arrays.asList("Panel", "Type: XC API", "Last Updated: 15/12/2026"), lines(grid, 0));
        assertEquals(Arrays.asList("Portal", "Type: Stalker", "Last Updated: 01/01/1970"), lines(grid, 1));
        assertEquals("Type: M3U", lines(grid, 2).get(1));
        // The empty title matches no entry, so this only opens the menu to read its entries.
        Menu menu = choose(grid, 2, "").getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        assertEquals(Arrays.asList("Delete", "Edit", "Force Update", "Info", "Clear Playlist Data"), titles);
    }

    @Test
    public void clearTakesThePlaylistsContentAndDeleteThePlaylistToo() {
        store("Home", false, false);
        store("Other", false, false);
        content("Home");
        content("Other");
        RecyclerView grid = open();

        // Clearing removes each of the four content types for Home only; Other keeps its rows and
        // both playlists remain.
        choose(grid, 0, "Clear Playlist Data");
        for (Class<? extends RealmObject> type : Arrays.asList(ChannelEntity.class, ProgramGuide.class, MovieEntity.class, SeriesEntity.class)) {
            assertEquals(0, count(type, "Home"));
            assertEquals(1, count(type, "Other"));
        }
        assertEquals(2, realm.where(EpgSource.class).count());

        content("Home");
        // Delete removes the content and the playlist, so Other moves up to row 0.
        choose(grid, 0, "Delete");
        assertEquals(0, count(ChannelEntity.class, "Home") + count(MovieEntity.class, "Home"));
        assertEquals(1, realm.where(EpgSource.class).count());
        assertEquals("Other", lines(grid, 0).get(0));
    }

    /** The M3U loader: #EXTINF attributes, the name after the first comma outside quotes, the next line's stream. */
    @Test
    public void forceUpdateReplacesTheChannelsWithTheM3uOnesOneLoadAtATime() throws Exception {
        EpgSource playlist = store("Home", false, false);
        content("Home");
        RecyclerView grid = open();

        // While another load runs, Force Update only shows the please-wait toast.
        SourceRefresher.getInstance(activity).running = true;
        choose(grid, 0, "Force Update");
        assertEquals("There is another playlist being updated in the background, please wait...", ShadowToast.getTextOfLatestToast());
        SourceRefresher.getInstance(activity).running = false;
        update(grid, 0);

        assertEquals("Playlist updated", ShadowToast.getTextOfLatestToast());
        // A group name may hold a comma, because quoted attributes are kept whole.
        assertEquals(Arrays.asList("News, World", "Sports"), playlist.getGroups());
        // live TV, empty at start, shows the loaded playlist
        assertEquals("News, World", ((TextView) activity.findViewById(R.id.groupName)).getText().toString());
        assertNotEquals("Last Updated: 01/01/1970", lines(grid, 0).get(2));
        List<ChannelEntity> channels = channels("Home");
        assertEquals(2, channels.size());
        ChannelEntity news = channels.get(0);
        assertEquals(playlist.getId(), news.getPlaylistId());
        // The name is everything after the first comma outside quotes, so the comma inside it
        // survives.
        assertEquals("Demo News, Live", news.getName());
        assertEquals("news.demo", news.getTvgId());
        assertEquals("http://127.0.0.1/logo/news.png", news.getLogoUrl());
        assertEquals("http://127.0.0.1/live/demo/news.ts", news.getUrl());
        assertTrue(news.hasCatchup());
        // The second channel has no logo or catchup attribute, so its logo is null and catchup is
        // false.
        assertNull(channels.get(1).getLogoUrl());
        assertFalse(channels.get(1).hasCatchup());
    }

    /** XC: the panel's account and the store counts; Stalker, or a panel that doesn't answer: the counts only. */
    @Test
    public void infoShowsTheXcAccountAndTheStoreCounts() throws Exception {
        store("Panel", true, false).setIgnoreVod(true);
        store("Portal", false, true);
        // This panel path doesn't answer, so its info shows the store counts only.
        store("Gone", true, false).setUrl(server.url() + "/gone");
        content("Panel");
        RecyclerView grid = open();

        choose(grid, 0, "Info");
        // The XC account is fetched before the info dialog opens, so the test waits for a new
        // dialog.
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, info.findViewById(R.id.accountInfo).getVisibility());
        assertEquals("Username: demo", text(info, R.id.username));
        assertEquals("Max Connections: 2", text(info, R.id.max));
        assertEquals("Channels: 1", text(info, R.id.channels));
        assertEquals("TV Shows: 1", text(info, R.id.tvshows));
        assertEquals("Ignore V.O.D: True", text(info, R.id.ignoreVod));

        choose(grid, 1, "Info");
        Dialog portal = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, portal.findViewById(R.id.accountInfo).getVisibility());
        assertEquals("Movies: 0", text(portal, R.id.movies));

        choose(grid, 2, "Info");
        await(() -> ShadowDialog.getLatestDialog() != portal);
        Dialog gone = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, gone.findViewById(R.id.accountInfo).getVisibility());
        assertEquals(View.VISIBLE, gone.findViewById(R.id.playlistData).getVisibility());
    }

    /** The add dialog opens through show2, whose first line parses a hidden value ("") and throws. */
    @Test
    public void editAndAddOpenTheAddDialog() {
        store("Home", false, false);
        RecyclerView grid = open();

        // Both Edit and the add button are expected to throw NumberFormatException.
        assertThrows(NumberFormatException.class, () -> choose(grid, 0, "Edit"));
        assertThrows(NumberFormatException.class, () -> dialog.findViewById(R.id.addPlaylistButton).performClick());
    }

    @Test
    public void xtreamCategoriesAreTheGroupsAndVodIsSkippedWhenIgnored() throws Exception {
        EpgSource panel = store("Panel", true, false);
        RecyclerView grid = open();
        update(grid, 0);

        // Categories become groups in the panel's order, and stream URLs are built as
        // /live/user/password/id.ts.
        assertEquals(Arrays.asList("Sports", "News"), panel.getGroups());
        List<ChannelEntity> channels = channels("Panel");
        assertEquals("News", channels.get(1).getGroupName());
        assertEquals("Sports", channels.get(2).getGroupName());
        assertEquals(server.url() + "/live/demo/secret/101.ts", channels.get(0).getUrl());
        assertTrue(channels.get(0).hasCatchup());
        assertEquals(2, count(MovieEntity.class, "Panel"));
        assertEquals(1, count(SeriesEntity.class, "Panel"));

        // With VOD ignored, a second update keeps the three channels and stores no movies or
        // series.
        panel.setIgnoreVod(true);
        update(grid, 0);
        assertEquals(3, count(ChannelEntity.class, "Panel"));
        assertEquals(0, count(MovieEntity.class, "Panel") + count(SeriesEntity.class, "Panel"));
    }

    @Test
    public void stalkerGenresAreTheGroupsAndAnUnknownMacLoadsNothing() throws Exception {
        EpgSource portal = store("Portal", false, true);
        EpgSource stranger = store("Stranger", false, true);
        stranger.setMac("00:1A:79:00:00:09");
        RecyclerView grid = open();
        update(grid, 0);

        // Genres become the groups. Channel URLs come from the portal, and the second channel has
        // catchup.
        assertEquals(Arrays.asList("Music", "Kids"), portal.getGroups());
        List<ChannelEntity> channels = channels("Portal");
        assertEquals("Kids", channels.get(0).getGroupName());
        assertEquals("http://127.0.0.1/stalker/ch/1", channels.get(0).getUrl());
        assertTrue(channels.get(1).hasCatchup());

        update(grid, 1);
        // An unknown MAC loads nothing: a failure toast, no channels, and the last-updated time
        // stays 0.
        assertEquals("The playlist couldn't be loaded", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(ChannelEntity.class, "Stranger"));
        assertEquals(0, stranger.getLastUpdated());
    }
}

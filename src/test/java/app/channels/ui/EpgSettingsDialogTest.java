/*
 * Robolectric tests for the EPG settings dialog that side-menu entry 5 opens. fillStore seeds a
 * playlist with two channels, and only Local News gets a tvg id. withGuide stores a guide with one
 * programme running now; pages and the cache-clear row check for it and otherwise show a no-guide
 * toast. open keeps the dialog and its list, and subtitle lays the list out so that row can find
 * view holders. One test serves an XMLTV file from a temporary folder through StubServer, and
 * @After stops that server.
 */
package app.channels.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.paultv.implayer.v28.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import io.realm.Realm;
import main.AppSettings;
import model.ChannelEntity;
import model.EpgSource;
import model.ProgramGuide;
import stub.StubServer;
import utils.PopUpUtils;

@RunWith(RobolectricTestRunner.class)
public class EpgSettingsDialogTest {

    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    private static final long HOUR = 3_600_000L;

    /**
     * Deleted after each test; its root is what StubServer serves in the refresh test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;
    private AppSettings activity;
    private Dialog dialog;
    private VerticalGridView list;

    @Before
    public void fillStore() {
        AppSettings.playlistId = null;
        EpgSource playlist = new EpgSource();
        playlist.setName("Home");
        playlist.setGroups(Arrays.asList("News"));
        Realm.getDefaultInstance().executeTransaction(r -> {
            r.insert(playlist);
            ChannelEntity news = new ChannelEntity(playlist.getId(), 1, "News", "Local News", "http://127.0.0.1/1.ts");
            news.setTvgId("local.news");
            news.setPlaylistName("Home");
            r.insert(news);
            ChannelEntity world = new ChannelEntity(playlist.getId(), 2, "News", "World News", "http://127.0.0.1/2.ts");
            world.setPlaylistName("Home");
            r.insert(world);
        });
    }

    @After
    public void stopServer() {
        // Only the refresh test starts a server, so the field may still be null here.
        if (server != null) {
            server.stop();
        }
    }

    private void withGuide() {
        ProgramGuide guide = new ProgramGuide();
        guide.setPlaylistName("Home");
        // The programme runs from now until one hour later, so a guide exists and has a current
        // entry.
        guide.add("Now", "", new Date(), new Date(System.currentTimeMillis() + HOUR));
        Realm.getDefaultInstance().executeTransaction(r -> r.insert(guide));
    }

    private void open() {
        activity = Robolectric.buildActivity(AppSettings.class).setup().visible().get();
        ((ViewGroup) activity.findViewById(R.id.sideMenu)).getChildAt(5).performClick();
        dialog = ShadowDialog.getLatestDialog();
        list = dialog.findViewById(R.id.verticalList);
        // The result is discarded; the call only forces the first measure and layout so row()
        // finds holders.
        subtitle(0);
    }

    private RecyclerView.ViewHolder row(int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * A 600x1400 layout is tall enough for all ten rows, so row(9) exists. A row laid out outside
     * it would have no holder.
     */
    private String subtitle(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1400);
        return ((TextView) row(position).itemView.findViewById(R.id.rowSubtitle)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsDescribeThemselvesAndFlipTheirSwitches() {
        open();
        assertEquals(10, list.getAdapter().getItemCount());

        View clear = row(2).itemView;
        // Focusing a row fills the explanation text, so calling the focus listener directly checks
        // each row's description.
        clear.getOnFocusChangeListener().onFocusChange(clear, true);
        assertEquals("Deletes the guide kept for the current playlist.",
                ((TextView) dialog.findViewById(R.id.epgSettingsText)).getText().toString());
        View offset = row(9).itemView;
        offset.getOnFocusChangeListener().onFocusChange(offset, true);
        assertEquals("Shifts the guide's times by whole hours.",
                ((TextView) dialog.findViewById(R.id.epgSettingsText)).getText().toString());

        boolean shown = AppSettings.settingEightEnabled;
        // Row 8 flips its setting, and the subtitle shows the new value: a setting that was off
        // reads On.
        row(8).itemView.performClick();
        assertEquals(!shown, AppSettings.settingEightEnabled);
        assertEquals(shown ? "Off" : "On", subtitle(8));

        int toasts = ShadowToast.shownToastCount();
        // Without a guide, row 7 shows the no-guide toast exactly once, so the toast count rises
        // by one.
        row(7).itemView.performClick();
        assertEquals("No guide is loaded yet: add an EPG source.", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void radioPagesSaveTheChoiceAndNeedAGuide() {
        open();
        row(4).itemView.performClick();
        assertEquals("No guide is loaded yet: add an EPG source.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dialog.findViewById(R.id.epgScrollOffsetLayout).getVisibility());
        // Cancelling lets the next open build a new activity and dialog once the guide exists.
        dialog.cancel();

        withGuide();
        open();
        row(4).itemView.performClick();
        RadioGroup scroll = dialog.findViewById(R.id.scrollOffsetRadioGroup);
        // The saved scroll offset starts checked at the third button; checking the seventh saves
        // 90, closes the page and updates row 4's subtitle.
        assertTrue(((RadioButton) scroll.getChildAt(2)).isChecked());
        ((RadioButton) scroll.getChildAt(6)).setChecked(true);
        assertEquals(90, AppSettings.epgScrollOffset);
        assertEquals(View.GONE, dialog.findViewById(R.id.epgScrollOffsetLayout).getVisibility());
        assertEquals("90 minutes", subtitle(4));

        // An interval of 24 shows as the second button; checking the sixth saves 6.
        AppSettings.playlistInterval = 24;
        row(0).itemView.performClick();
        RadioGroup interval = dialog.findViewById(R.id.playlistIntervalRadioGroup);
        assertTrue(((RadioButton) interval.getChildAt(1)).isChecked());
        ((RadioButton) interval.getChildAt(5)).setChecked(true);
        assertEquals(6, AppSettings.playlistInterval);

        row(9).itemView.performClick();
        ((RadioButton) ((RadioGroup) dialog.findViewById(R.id.offsetRadioGroup)).getChildAt(7)).setChecked(true);
        assertEquals("+2", AppSettings.epgOffset);
        assertEquals(View.GONE, dialog.findViewById(R.id.epgOffsetSwitchLayout).getVisibility());
    }

    @Test
    public void sourcesPageQueriesAHiddenFieldAndTheStoreRefusesIt() {
        open();
        // Opening the sources page is expected to throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> row(1).itemView.performClick());
    }

    @Test
    public void refreshingASourceGivesMatchingChannelsTheirGuideAndDeletingRemovesIt() throws Exception {
        SimpleDateFormat xmltv = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        // The current time floored to a whole hour: 10:37 gives 10:00, so Now runs from there to
        // 11:00.
        long hour = System.currentTimeMillis() / HOUR * HOUR;
        File files = folder.newFolder("files");
        // stored out of time order, with +0100 times; World News is matched by its display name
        Files.write(new File(files, "guide.xml").toPath(), ("<tv>"
                + "<channel id=\"local.news\"><display-name>Local</display-name></channel>"
                + "<channel id=\"w\"><display-name>World News</display-name></channel>"
                + programme("local.news", hour + HOUR, hour + 2 * HOUR, "Next", xmltv)
                + programme("local.news", hour, hour + HOUR, "Now", xmltv)
                + programme("w", hour - HOUR, hour + 3 * HOUR, "Long", xmltv)
                + programme("other", hour, hour + HOUR, "Elsewhere", xmltv)
                + "</tv>").getBytes("UTF-8"));
        server = StubServer.start(folder.getRoot());
        open();
        // Built directly so the test can call refreshSource and deleteSource without going through
        // the rows.
        EpgSettingsDialog settings = new EpgSettingsDialog(activity, activity, AppSettings.preferences, activity.sideMenu,
                AppSettings.firestore, AppSettings.firestore.a("epg"), activity.realm);
        u8.EpgSource source = new u8.EpgSource();
        source.setUrl(server.url() + "/files/guide.xml");
        source.setUuid("guide");

        settings.refreshSource(source);
        // Polls up to 100 times at 50 ms (5 s) until the guide is loaded, idling the main looper
        // so posted results are applied.
        for (int i = 0; i < 100 && !AppSettings.epgLoaded; i++) {
            Thread.sleep(50);
            idle();
        }
        ChannelEntity local = activity.realm.where(ChannelEntity.class).equalTo("name", "Local News").findFirst();
        // The loader sorts programmes by start and converts the +0100 times back, so Now comes
        // first and starts at the floored hour.
        assertEquals(Arrays.asList("Now", "Next"), local.getEpg().getTitles());
        assertEquals(new Date(hour), local.getEpg().getStartDates().get(0));
        assertEquals(0, PopUpUtils.currentProgramIndexOf(local));
        ChannelEntity world = activity.realm.where(ChannelEntity.class).equalTo("name", "World News").findFirst();
        // World News has no tvg id and is matched by display name. Long spans from one hour before
        // to three after, so it is the current programme.
        assertEquals("Long", world.getEpg().getTitles().get(PopUpUtils.currentProgramIndexOf(world)));
        assertEquals(2, activity.realm.where(ProgramGuide.class).count());

        settings.deleteSource(activity.realm.where(u8.EpgSource.class).equalTo("uuid", "guide").findFirst());
        assertNull(activity.realm.where(u8.EpgSource.class).equalTo("uuid", "guide").findFirst());
    }

    /**
     * The shared formatter's zone is reset on every call so that all times are written at +0100. A
     * 09:00 UTC start, for example, is written as 10:00 local with a +0100 suffix.
     */
    private static String programme(String channel, long start, long stop, String title, SimpleDateFormat xmltv) {
        xmltv.setTimeZone(java.util.TimeZone.getTimeZone("GMT+01:00"));
        return "<programme start=\"" + xmltv.format(new Date(start)) + "\" stop=\"" + xmltv.format(new Date(stop))
                + "\" channel=\"" + channel + "\"><title>" + title + "</title></programme>";
    }

    @Test
    public void clearingTheCacheNeedsAGuide() {
        open();
        row(2).itemView.performClick();
        assertEquals("No guide is loaded yet: add an EPG source.", ShadowToast.getTextOfLatestToast());
        dialog.cancel();

        withGuide();
        open();
        row(2).itemView.performClick();
        // The cleared toast comes after a delay, so the looper is run 600 ms ahead rather than
        // just idled.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals("The EPG cache is cleared.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backLeavesAPageThenTheDialogReopensTheMenu() {
        withGuide();
        open();
        row(4).itemView.performClick();
        // A single ACTION_DOWN back is enough to leave the open page and return to the list.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, dialog.findViewById(R.id.epgScrollOffsetLayout).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        // Back on the list closes the dialog. Afterwards the guide counts as loaded and the side
        // menu shows again.
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(AppSettings.epgLoaded);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sideMenu).getVisibility());
    }
}

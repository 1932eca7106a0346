/*
 * Robolectric tests for the channels-and-groups settings dialog that side-menu entry 6 of the
 * AppSettings activity opens. fillStore seeds Realm with a playlist named Home and three channels,
 * two in News and one in Sports, while Movies has none. open then builds the activity and keeps
 * the latest dialog in a field that every helper reads, so each test must call open first. Each
 * test clicks a row of verticalList to reach one page (0 groups order, 1 hide groups, 2
 * favourites, 3 prefixes, 4 flag, 5 channel order). It then checks the static settings, shared
 * preferences, the order file and Realm. Every helper idles the main looper so that posted adapter
 * and dialog work has run before an assertion.
 */
package app.channels.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.paultv.implayer.v28.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import main.AppSettings;
import model.ChannelEntity;
import model.EpgSource;
import utils.ChannelListUtils;

@RunWith(RobolectricTestRunner.class)
public class ChannelsGroupsControllerTest {

    /**
     * Set by open; tests reach the view model through it to check which channels are loaded after
     * a page saves.
     */
    private AppSettings activity;
    /**
     * The dialog opened by the side-menu click; all view lookups go through it.
     */
    private Dialog dialog;

    @Before
    public void fillStore() {
        // These settings are static, so they outlive a single test; resetting them gives every
        // test the same starting state, with both editing features unlocked.
        AppSettings.playlistId = null;
        AppSettings.restoreLastChannel = false;
        AppSettings.virtualGroupSelected = false;
        AppSettings.groupEditingEnabled = true;
        AppSettings.channelEditingEnabled = true;
        ChannelsGroupsController.channelsOrder = "";
        EpgSource playlist = new EpgSource();
        playlist.setName("Home");
        playlist.setGroups(Arrays.asList("News", "Sports", "Movies"));
        // One transaction inserts the playlist and its channels together, so the controller never
        // sees a playlist without channels.
        Realm.getDefaultInstance().executeTransaction(r -> {
            r.insert(playlist);
            r.insert(new ChannelEntity(playlist.getId(), 1, "News", "UK: Local", "http://127.0.0.1/1.ts"));
            r.insert(new ChannelEntity(playlist.getId(), 2, "News", "World", "http://127.0.0.1/2.ts"));
            r.insert(new ChannelEntity(playlist.getId(), 3, "Sports", "Football", "http://127.0.0.1/3.ts"));
        });
    }

    /** Starts the app on live TV and opens side-menu entry 6. */
    private void open() {
        // setup() drives the activity to resumed and visible() attaches its window, which clicks
        // and dialogs need.
        activity = Robolectric.buildActivity(AppSettings.class).setup().visible().get();
        idle();
        ((ViewGroup) activity.findViewById(R.id.sideMenu)).getChildAt(6).performClick();
        idle();
        // Takes the newest dialog, so this must run right after the click that opens it.
        dialog = ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling first lets pending adapter changes land. The fixed measure and layout then make
     * RecyclerView create view holders, which it only does during layout. A position outside the
     * laid-out 400x800 area has no holder and would fail with a NullPointerException.
     */
    private View row(int grid, int position) {
        idle();
        RecyclerView list = dialog.findViewById(grid);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int grid, int position, int line) {
        return ((TextView) row(grid, position).findViewById(line)).getText().toString();
    }

    private List<String> titles(int grid) {
        List<String> titles = new ArrayList<>();
        // The item count is read again on each pass, and each text call lays the list out again,
        // so the titles come from the adapter's current state.
        for (int i = 0; i < ((RecyclerView) dialog.findViewById(grid)).getAdapter().getItemCount(); i++) {
            titles.add(text(grid, i, R.id.rowTitle));
        }
        return titles;
    }

    /**
     * A Dialog starts tracking the back key on ACTION_DOWN and acts on ACTION_UP, so both events
     * are sent before idling.
     */
    private void back() {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Only VISIBLE counts as shown; both GONE and INVISIBLE give false.
     */
    private boolean shown(int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    @Test
    public void groupsOrderMergesTheSavedOrderSavesItToThePlaylistFileAndSwitchingOffDeletesIt() throws Exception {
        // read back at the start: the manager switch and the playlist's order file, saved before (hidden key, suffix: "")
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("groups", 0).edit().putBoolean("", true).commit();
        // The file path is the files-dir path with the playlist name appended directly, which is
        // where the controller reads and writes the order (checked again below).
        File file = new File(app.getFilesDir().getAbsolutePath() + "Home");
        Files.write(file.toPath(), "{\"\":[\"Sports\",\"Gone\",\"News\"]}".getBytes());
        open();
        row(R.id.verticalList, 0).performClick();
        assertTrue(shown(R.id.groupsManagerLayout));
        // Merging drops Gone, which the playlist lacks, and appends Movies, which the file lacks:
        // [Sports, Gone, News] against [News, Sports, Movies] gives [Sports, News, Movies].
        assertEquals(Arrays.asList("Sports", "News", "Movies"), titles(R.id.groupsEditGridView));

        // Clicking Movies at position 2 and then position 0 moves it to the front: [Movies,
        // Sports, News].
        row(R.id.groupsEditGridView, 2).performClick();
        row(R.id.groupsEditGridView, 0).performClick();
        click(R.id.groupsEditSaveButton);

        List<String> order = Arrays.asList("Movies", "Sports", "News");
        assertEquals(order, AppSettings.groupsOrder);
        assertEquals(order, AppSettings.customGroups);
        assertTrue(shown(R.id.verticalList));
        assertEquals("{\"\":[\"Movies\",\"Sports\",\"News\"]}", new String(Files.readAllBytes(file.toPath())));
        assertEquals("News", activity.viewModel.getChannels().getValue().get(0).getGroupName());

        row(R.id.verticalList, 0).performClick();
        // Switching the manager off clears the order in memory, disables saving and deletes the
        // playlist's order file.
        click(R.id.enableGroupsManager);
        assertFalse(AppSettings.groupsManagerEnabled);
        assertFalse(dialog.findViewById(R.id.groupsEditSaveButton).isEnabled());
        assertTrue(AppSettings.groupsOrder.isEmpty());
        assertFalse(file.exists());
    }

    @Test
    public void hiddenGroupsAreSavedOnBackAndLeftOutOfTheGroupMenu() {
        open();
        // Row 1 opens the hide page; clicking Sports marks it Hidden, and nothing is saved until
        // back.
        row(R.id.verticalList, 1).performClick();
        assertEquals(Arrays.asList("News", "Sports", "Movies"), titles(R.id.settingsGroupManagerGrid));
        row(R.id.settingsGroupManagerGrid, 1).performClick();
        assertEquals("Hidden", text(R.id.settingsGroupManagerGrid, 1, R.id.rowSubtitle));

        back();

        assertTrue(shown(R.id.verticalList));
        // After back the hidden list is both in memory and in the groups preferences. Only
        // Football is in Sports, so 3 channels drop to 2.
        assertEquals(Arrays.asList("Sports"), AppSettings.hiddenGroups);
        assertEquals(Arrays.asList("Sports"),
                ChannelListUtils.loadList(activity.getSharedPreferences("groups", Context.MODE_PRIVATE)));
        assertEquals(Arrays.asList("News", "Movies"), AppSettings.customGroups);
        assertEquals(2, activity.viewModel.getChannels().getValue().size());
    }

    @Test
    public void favouritesAreRemovedAndReorderedAndSavedOnBack() {
        // Stores three favourites up front so the page opens with them in this order.
        ChannelListUtils.saveList(Arrays.asList("Football", "UK: Local", "World"),
                RuntimeEnvironment.getApplication().getSharedPreferences("favorites", Context.MODE_PRIVATE));
        open();
        row(R.id.verticalList, 2).performClick();
        // The long click removes World. Clicking UK: Local at position 1 and then position 0 moves
        // it ahead of Football.
        row(R.id.favManagerGrid, 2).performLongClick();
        row(R.id.favManagerGrid, 1).performClick();
        row(R.id.favManagerGrid, 0).performClick();
        assertEquals(Arrays.asList("UK: Local", "Football"), titles(R.id.favManagerGrid));

        click(R.id.favManagerBackButton);

        assertTrue(shown(R.id.verticalList));
        assertEquals(Arrays.asList("UK: Local", "Football"), AppSettings.favorites);
        assertEquals(AppSettings.favorites,
                ChannelListUtils.loadList(activity.getSharedPreferences("favorites", Context.MODE_PRIVATE)));
        // Sorted by number the channels are UK: Local (1), World (2) and Football (3), so the
        // favourite flags must read true, false, true.
        List<ChannelEntity> channels = Realm.getDefaultInstance().where(ChannelEntity.class).sort("number").findAll();
        assertTrue(channels.get(0).isFavorite());
        assertFalse(channels.get(1).isFavorite());
        assertTrue(channels.get(2).isFavorite());
    }

    @Test
    public void prefixesAreAddedAndOnBackTheStoreRefusesTheHiddenFieldOfTheirQuery() {
        open();
        row(R.id.verticalList, 3).performClick();
        // Adding prefixes stays disabled until the prefixes switch is turned on.
        assertFalse(dialog.findViewById(R.id.addPrefixes).isEnabled());
        click(R.id.prefixesEnable);
        assertTrue(AppSettings.prefixesEnabled);

        click(R.id.addPrefixes);
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with an empty field only shows a toast and adds nothing.
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("The prefix is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(AppSettings.prefixes.isEmpty());

        click(R.id.addPrefixes);
        add = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(add).getView()).setText("UK: ");
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("UK: "), titles(R.id.prefixesGridView));

        // the name query's field is hidden (""), which the store refuses: the names stay as they are
        assertThrows(IllegalArgumentException.class, this::back);
        // Even though back throws, the prefix list stays as added and the channel keeps its full
        // name.
        assertEquals(Arrays.asList("UK: "), AppSettings.prefixes);
        assertEquals("UK: Local", Realm.getDefaultInstance().where(ChannelEntity.class).sort("number").findFirst().getName());
    }

    @Test
    public void flagRowSavesTheFlagAndTheChannelOrderRadioRefreshesItsRow() {
        open();
        // Row 4 has no page: a click flips the flag at once and its subtitle shows On.
        row(R.id.verticalList, 4).performClick();
        assertTrue(AppSettings.hiddenFlag);
        assertEquals("On", text(R.id.verticalList, 4, R.id.rowSubtitle));

        row(R.id.verticalList, 5).performClick();
        RadioGroup order = dialog.findViewById(R.id.channelsOrderRadioGroup);
        // the order compared with is hidden (""), so the first button stands for the starting ""
        assertEquals(order.getChildAt(0).getId(), order.getCheckedRadioButtonId());
        // Picking the second button saves Name, closes the order page and refreshes row 5's
        // subtitle.
        order.getChildAt(1).performClick();
        idle();

        assertEquals("Name", ChannelsGroupsController.channelsOrder);
        assertFalse(shown(R.id.channelsOrderLayout));
        assertEquals("Name", text(R.id.verticalList, 5, R.id.rowSubtitle));
    }

    @Test
    public void backLeavesEachPageThenClosesTheDialogReloadsThePlaylistAndReopensTheMenu() {
        open();
        // Indexed by row position. Row 4 has no page, so its slot is 0 and the loop skips it.
        int[] pages = {R.id.groupsManagerLayout, R.id.groupsHideLayout, R.id.favEditLayout, R.id.prefixesLayout, 0,
                R.id.channelsOrderLayout};
        for (int i : new int[] {0, 1, 2, 3, 5}) {
            row(R.id.verticalList, i).performClick();
            assertTrue(shown(pages[i]));
            back();
            assertFalse(shown(pages[i]));
            assertTrue(shown(R.id.verticalList));
            assertTrue(dialog.isShowing());
        }
        // The side menu stays gone while the dialog is open.
        assertEquals(View.GONE, activity.findViewById(R.id.sideMenu).getVisibility());
        // A different group is selected before closing, to show that the reload resets it.
        activity.viewModel.selectGroup("Sports");

        back();

        assertFalse(dialog.isShowing());
        ViewGroup menu = activity.findViewById(R.id.sideMenu);
        // the menu reopens at entry 6, but live TV takes the focus when its channels reload
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Closing the dialog reloads the playlist, so the selection returns to the first group,
        // News, and its first channel.
        assertEquals("News", activity.viewModel.selectedGroup.getValue());
        assertEquals("UK: Local", activity.viewModel.getChannels().getValue().get(0).getName());
    }

    @Test
    public void unpaidPagesStayShutAndSayTheFeatureIsUnavailableOrLocked() {
        AppSettings.groupEditingEnabled = false;
        AppSettings.channelEditingEnabled = false;
        open();
        String[] said = {"Not available in the free version", "Locked: activate a subscription to use it"};
        // Maps each row to the toast it shows: 0 for not available, 1 for locked. Row 4 is
        // skipped, so its -1 is never read.
        int[] saysLocked = {0, 1, 0, 0, -1, 1};
        for (int i : new int[] {0, 1, 2, 3, 5}) {
            row(R.id.verticalList, i).performClick();
            assertEquals(said[saysLocked[i]], ShadowToast.getTextOfLatestToast());
            // A locked or unavailable row opens no page: the main list stays shown.
            assertTrue(shown(R.id.verticalList));
        }
    }
}

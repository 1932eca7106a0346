/*
 * Robolectric tests that open SportsFragment from the side menu of the AppSettings activity, with
 * a document store loaded from the SPORTS text and a Realm playlist of three channels. Sports,
 * leagues and fixtures are read through SportsViewModel; fixture lists arrive from a background
 * thread, so await polls the main looper until they appear. The tests click grid rows and menu
 * items, step through the settings pages and press back, then check visibility, texts, saved
 * preferences and the hand-over to LiveTvFragment. The fragment and the activity's shared view
 * model are only available after openSports().
 */
package com.gardario.im.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.gardario.im.LiveTvFragment;
import com.google.firebase.firestore.FirebaseFirestore;
import com.paultv.implayer.v28.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.function.BooleanSupplier;

import app.SportsViewModel;
import data.UserEntity;
import io.realm.Realm;
import main.AppSettings;
import model.ChannelEntity;
import model.EpgSource;
import models.Fixture;
import tv.implayer.styles.ImSwitch;

@RunWith(RobolectricTestRunner.class)
public class SportsFragmentTest {

    /**
     * Sports, leagues and fixtures at the paths the fragment reads: their hidden names are "". The fixtures are
     * ordered by the hidden field "", and one that lacks it is left out; "FA Cup" is of a type that no grid shows.
     */
    private static final String SPORTS = ("{'': {"
            + "'': {'': ['Football', 'Basketball', 'Tennis']},"
            + "'Football': {'': [{'id': 'pl', 'name': 'Premier League', 'type': '', 'category': 'Football'},"
            + "    {'id': 'cl', 'name': 'Champions League', 'type': '', 'category': 'Football'},"
            + "    {'id': 'fa', 'name': 'FA Cup', 'type': 'cup', 'category': 'Football'}],"
            + "  '/Premier League': {'': {'/': {"
            + "    'm2': {'': 2, 'title': 'Leeds v Everton', 'subtitle': 'Leeds', 'details': 'Everton',"
            + "           'date': '1999-01-01 21:00', 'channels': []},"
            + "    'm1': {'': 1, 'title': 'Arsenal v Chelsea', 'subtitle': 'Arsenal', 'details': '',"
            + "           'date': '2099-01-01 18:30', 'image': 'file:///none.png', 'channels': ['Sport One', 'News One']},"
            + "    'm3': {'title': 'Without order'}}}}},"
            + "'Basketball': {'': [{'id': 'nba', 'name': 'NBA', 'type': '', 'category': 'Basketball'}]}}}")
            .replace('\'', '"');

    private AppSettings activity;
    private SportsFragment fragment;

    @Before
    public void fillStores() throws Exception {
        // The document must be loaded before openSports(), because the fragment reads it while it
        // is being created; tests that need another document load it again before opening.
        FirebaseFirestore.load(SPORTS);
        // live TV puts the device id into a text once the hidden key "" holds one, as sports leaves it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tv-1");
        AppSettings.playlistId = null;
        AppSettings.restoreLastChannel = false;
        // Starting from −1 shows that choosing a channel from sports sets the live TV index.
        LiveTvFragment.currentChannelIndex = -1;
        EpgSource playlist = new EpgSource();
        playlist.setGroups(Arrays.asList("News", "Sports"));
        Realm.getDefaultInstance().executeTransaction(r -> {
            r.insert(playlist);
            // Within the Sports group, Match TV sits at position 0 and Sport One at position 1.
            // That is why playing Sport One records index 1.
            r.insert(new ChannelEntity(playlist.getId(), 1, "News", "News One", "http://127.0.0.1/live/1.ts"));
            r.insert(new ChannelEntity(playlist.getId(), 2, "Sports", "Match TV", "http://127.0.0.1/live/2.ts"));
            r.insert(new ChannelEntity(playlist.getId(), 3, "Sports", "Sport One", "http://127.0.0.1/live/3.ts"));
        });
    }

    private void openSports() {
        activity = Robolectric.buildActivity(AppSettings.class).setup().visible().get();
        ((ViewGroup) activity.findViewById(R.id.sideMenu)).getChildAt(1).performClick();
        idle();
        fragment = (SportsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (and lets the Rx io thread work) until {@code done}. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The loop tries at most 300 times. Each try moves the looper clock 100 ms and sleeps 10
        // ms of real time, so the background thread can deliver its result to the main looper. The
        // final assert fails the test if the condition is still false after about 30 s of looper
        // time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private <T extends View> T view(int id) {
        // Some ids live in the activity's layout rather than the fragment's view, so the fragment
        // is searched first and then the activity.
        T view = fragment.getView().findViewById(id);
        return view != null ? view : activity.findViewById(id);
    }

    /**
     * Lays the grid out at exactly 1000 × 1000 px so the asked position has a view holder; a
     * position that is not laid out causes a NullPointerException.
     */
    private static View item(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView grid, int position) {
        View item = item(grid, position);
        // Simple rows are themselves a TextView, while richer rows hold their title in rowTitle.
        return ((TextView) (item instanceof TextView ? item : item.findViewById(R.id.rowTitle))).getText().toString();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int count(int id) {
        RecyclerView grid = view(id);
        // A grid whose adapter has not been set yet counts as empty, so a count of 0 cannot tell
        // whether the data has not arrived or is empty.
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
    }

    /** Chooses the first league of the leagues grid and waits for its fixtures. */
    private void chooseLeague() throws InterruptedException {
        item(view(R.id.leaguesHorizontalGridView), 0).performClick();
        // The fixtures grid gets its adapter only when the background load finishes, so an adapter
        // being present is the signal to stop waiting.
        await(() -> ((RecyclerView) view(R.id.fixturesVerticalGridView)).getAdapter() != null);
    }

    private void showFixture(int position) {
        item(view(R.id.fixturesVerticalGridView), position).requestFocus();
        // Focusing a fixture fills its detail panel only after a delay, which 300 ms of looper
        // time covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private SportsViewModel viewModel() {
        // Fetching by the activity gives the same view model that the fragment writes to, which is
        // what the knownChannels and searchText checks rely on.
        return new ViewModelProvider(activity).get(SportsViewModel.class);
    }

    @Test
    public void showsTheSportsAndTheChosenSportsLeaguesWithoutItsHiddenOnes() {
        // The preference set under "Football" lists league ids to hide. Here it hides cl, and fa
        // is dropped because of its type, so Premier League is the only league shown.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putStringSet("Football", Collections.singleton("cl")).commit();
        openSports();

        assertEquals(3, count(R.id.sportsHorizontalGridView));
        assertEquals(View.GONE, view(R.id.loadingSportsTextView).getVisibility());
        // the first sport is chosen and remembered, under the hidden key ""
        assertEquals("Football", AppSettings.preferences.getString("", null));
        assertEquals(1, count(R.id.leaguesHorizontalGridView));
        assertEquals("Premier League", text(view(R.id.leaguesHorizontalGridView), 0));
        assertEquals(1, count(R.id.countriesHorizontalGridView));

        // Sport 1 is Basketball, whose only league is NBA.
        item(view(R.id.sportsHorizontalGridView), 1).performClick();
        idle();
        assertEquals("Basketball", AppSettings.preferences.getString("", null));
        assertEquals("NBA", text(view(R.id.leaguesHorizontalGridView), 0));

        // opening sports again reads the hidden sports under "" too, where the remembered sport now stands
        ((ViewGroup) activity.findViewById(R.id.sideMenu)).getChildAt(1).performClick();
        assertThrows(ClassCastException.class, SportsFragmentTest::idle);
    }

    @Test
    public void withoutASportsDocumentTheSportsBarSaysSo() throws Exception {
        FirebaseFirestore.load("{}");
        openSports();

        // With an empty document, the loading text stays visible and the progress bar and sports
        // grid are hidden.
        assertEquals(View.VISIBLE, view(R.id.loadingSportsTextView).getVisibility());
        assertEquals(View.GONE, view(R.id.sportsLoadingProgressBar).getVisibility());
        assertEquals(View.GONE, view(R.id.sportsHorizontalGridView).getVisibility());
    }

    @Test
    public void aLeagueDocumentWithoutItsListShowsNoLeaguesNotTheLastSports() throws Exception {
        // The key of Football's league list is renamed, so the Football document has no list at
        // all.
        FirebaseFirestore.load(SPORTS.replace("\"Football\": {\"\": [", "\"Football\": {\"x\": ["));
        openSports();
        assertEquals(View.GONE, view(R.id.leaguesHorizontalGridView).getVisibility());

        // Switching to Basketball and back to Football checks that Basketball's leagues do not
        // stay on screen when Football has none.
        item(view(R.id.sportsHorizontalGridView), 1).performClick();
        idle();
        item(view(R.id.sportsHorizontalGridView), 0).performClick();
        idle();
        assertEquals(View.GONE, view(R.id.leaguesHorizontalGridView).getVisibility());
    }

    @Test
    public void leaguesArrivingAfterASwitchOfSportStayWithTheirSport() {
        openSports();
        for (int i = 0; i < 2; i++) {
            // Both clicks happen before the looper runs, so the Basketball result arrives after
            // Football was chosen. The leagues must still be Football's, and the loop repeats this
            // to show it holds more than once.
            item(view(R.id.sportsHorizontalGridView), 1).performClick();
            item(view(R.id.sportsHorizontalGridView), 0).performClick();
            idle();
            assertEquals("Premier League", text(view(R.id.leaguesHorizontalGridView), 0));
        }
    }

    @Test
    public void aLeagueShowsItsDateStripAndFixturesOrNoFixturesText() throws Exception {
        openSports();
        chooseLeague();

        assertEquals("Premier League", text(R.id.sportsTitleTextView));
        // The date strip has five days, and index 3 is the one activated when a league opens.
        assertEquals(5, count(R.id.datesVerticalGridView));
        assertTrue(item(view(R.id.datesVerticalGridView), 3).isActivated());
        // Only m1 and m2 are listed, since m3 has no order value, and m1 (order 1) is first.
        assertEquals(2, count(R.id.fixturesVerticalGridView));
        assertEquals("Arsenal v Chelsea", text(view(R.id.fixturesVerticalGridView), 0));
        assertEquals(View.GONE, view(R.id.noFixturesTextView).getVisibility());
        // While fixtures are shown, the row holding the leagues is hidden; stepping back shows it
        // again.
        assertEquals(View.GONE, view(R.id.linearLayout9).getVisibility());

        item(view(R.id.sportsHorizontalGridView), 1).performClick();
        idle();
        // Choosing another sport closes the fixtures panel. NBA then has no fixtures, so its grid
        // is empty and the no-fixtures text appears.
        assertEquals(View.GONE, view(R.id.fixturesLayout).getVisibility());
        chooseLeague();
        assertEquals(0, count(R.id.fixturesVerticalGridView));
        assertEquals(View.VISIBLE, view(R.id.noFixturesTextView).getVisibility());
    }

    @Test
    public void aFixtureShowsItsImageOrLogoAndKnownChannelsAndItsMenuLeadsToTheChannelList() throws Exception {
        openSports();
        chooseLeague();
        ImageView logo = activity.findViewById(R.id.firstImageView);

        showFixture(0);
        assertEquals("Arsenal v Chelsea", text(R.id.desc5));
        assertEquals("12", text(R.id.titleDate2));
        // Both of Arsenal v Chelsea's channels exist in the store, and they are listed in the
        // fixture's order, Sport One first.
        assertEquals(2, count(R.id.knownChannelsGridView));
        assertEquals("Sport One", text(view(R.id.knownChannelsGridView), 0));
        assertEquals(View.GONE, view(R.id.noChannelsTextView).getVisibility());
        // A fixture with an image shows something other than the sports_logo placeholder; the
        // fixture without one falls back to it.
        assertNotEquals(R.drawable.sports_logo, logo.getDrawable() == null ? 0 : shadowOf(logo.getDrawable()).getCreatedFromResId());

        showFixture(1);
        // Leeds v Everton lists no channels, so the known-channels grid is empty and the
        // no-channels text shows.
        assertEquals(View.VISIBLE, view(R.id.noChannelsTextView).getVisibility());
        assertEquals(0, count(R.id.knownChannelsGridView));
        assertEquals(R.drawable.sports_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());

        // every menu title is compared with a hidden "": an empty one (the empty details) opens the channel list
        // with the known channels, any other searches it; the known channels dialog and the reminder stay unreached
        item(view(R.id.fixturesVerticalGridView), 0).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Menu item 3 carries the subtitle, "Arsenal", and item 4 carries the empty details.
        assertEquals("Arsenal", menu.getMenu().getItem(3).getTitle().toString());
        PopupMenu.OnMenuItemClickListener listener = shadowOf(menu).getOnMenuItemClickListener();
        listener.onMenuItemClick(menu.getMenu().getItem(4));
        // The known-channels list is handed over through the shared view model, in the fixture's
        // order.
        assertEquals(Arrays.asList("Sport One", "News One"), viewModel().knownChannels);
        listener.onMenuItemClick(menu.getMenu().getItem(3));
        assertNull(viewModel().knownChannels);
        assertEquals("Arsenal", viewModel().searchText);
        idle();
        // Either menu choice leaves sports for live TV once the looper runs.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof LiveTvFragment);
    }

    @Test
    public void aKnownChannelQueriesAHiddenFieldAndAStoreChannelPlaysAndClosesSports() throws Exception {
        openSports();
        chooseLeague();
        showFixture(0);

        // the store is asked for channels whose hidden field "" holds the name: it refuses the field
        View sportOne = item(view(R.id.knownChannelsGridView), 0);
        assertThrows(IllegalArgumentException.class, sportOne::performClick);

        ChannelEntity channel = Realm.getDefaultInstance().where(ChannelEntity.class).equalTo("name", "Sport One").findFirst();
        // Calling onChannelSelected directly covers the part of the flow that plays a store
        // channel.
        fragment.onChannelSelected(channel);
        assertEquals("http://127.0.0.1/live/3.ts", activity.mediaPlayer.getMedia().getUri().toString());
        assertTrue(activity.mediaPlayer.isPlaying());
        // The index is Sport One's position in its Sports group (1), not its channel number (3).
        assertEquals(1, LiveTvFragment.currentChannelIndex);
        assertEquals(1, AppSettings.preferences.getInt(activity.getString(R.string.last_channel), -1));
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof LiveTvFragment);
        // The played URL is also saved on the first UserEntity in the store.
        assertEquals("http://127.0.0.1/live/3.ts", Realm.getDefaultInstance().where(UserEntity.class).findFirst().getLastChannel());
        // After 1400 ms of looper time the info panel is hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(View.GONE, activity.findViewById(R.id.infoLayout).getVisibility());
    }

    @Test
    public void settingsPagesSaveTheirChoicesAndTheBackKeyStepsOutOfEach() throws Exception {
        openSports();
        activity.findViewById(R.id.sportsMenuButton).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // Each settings page hides the main page while it is open, and back returns to the main
        // page instead of closing the dialog.
        settings.findViewById(R.id.sportsMode).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.sportModesLayout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.mainLayout).getVisibility());
        settings.dispatchKeyEvent(back);
        assertEquals(View.GONE, settings.findViewById(R.id.sportModesLayout).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.mainLayout).getVisibility());
        settings.findViewById(R.id.sportsMode).performClick();
        ViewGroup modes = settings.findViewById(R.id.sportsModeRadioGroup);
        ((RadioButton) modes.getChildAt(1)).performClick();
        assertEquals("Countries", AppSettings.preferences.getString("", null));
        assertEquals(View.GONE, settings.findViewById(R.id.sportModesLayout).getVisibility());

        settings.findViewById(R.id.hideLeagues).performClick();
        RecyclerView leagues = settings.findViewById(R.id.hideLeaguesVerticalGridView);
        // The first click opens Football's leagues, and the grid then holds its three leagues. The
        // second click toggles Premier League, saving {"pl"} under the sport's name.
        item(leagues, 0).performClick();
        idle();
        assertEquals(3, leagues.getAdapter().getItemCount());
        item(leagues, 0).performClick();
        assertEquals(Collections.singleton("pl"), AppSettings.preferences.getStringSet("Football", null));
        settings.dispatchKeyEvent(back);
        // One back press returns the same grid to the sports list (Football, Basketball, Tennis),
        // so row 1 reads Basketball; a second press closes the page.
        assertEquals("Basketball", text(leagues, 1));
        settings.dispatchKeyEvent(back);
        assertEquals(View.GONE, settings.findViewById(R.id.leaguesHideLayout).getVisibility());
        idle();
        // With pl hidden, Champions League becomes the first league shown after the reload.
        assertEquals("Champions League", text(view(R.id.leaguesHorizontalGridView), 0));

        ImSwitch auto = settings.findViewById(R.id.autoLeagueSwitch);
        auto.performClick();
        assertTrue(AppSettings.preferences.getBoolean("", false));

        settings.findViewById(R.id.hideSports).performClick();
        RecyclerView sports = settings.findViewById(R.id.hideSportsVerticalGridView);
        // Row 2 is Tennis. Its switch turns on, and the hidden-sports set saves that name alone.
        item(sports, 2).performClick();
        assertTrue(((ImSwitch) item(sports, 2)).getSwitch().isChecked());
        assertEquals(Collections.singleton("Tennis"), AppSettings.preferences.getStringSet("", null));
        settings.dispatchKeyEvent(back);
        assertEquals(View.GONE, settings.findViewById(R.id.sportsHideLayout).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.mainLayout).getVisibility());
        // the sports reload reads the remembered sport under "", where the hidden sports set now stands
        assertThrows(ClassCastException.class, SportsFragmentTest::idle);
    }

    @Test
    public void backStepsFromFixturesToLeaguesToTheCloseButtonWhichReturnsToLiveTv() throws Exception {
        openSports();
        // Back is pressed before the fixtures have arrived, and the fixtures panel stays open.
        item(view(R.id.leaguesHorizontalGridView), 0).performClick();
        activity.onBackPressed();
        assertEquals(View.VISIBLE, view(R.id.fixturesLayout).getVisibility());
        chooseLeague();

        // Once fixtures are shown, back closes them and shows the leagues row; the next back moves
        // focus to the close button.
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.fixturesLayout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.linearLayout9).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.findViewById(R.id.sportsCloseButton).isFocused());

        activity.findViewById(R.id.sportsCloseButton).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer) instanceof LiveTvFragment);
        // Closing returns to live TV and hides the sports top bar.
        assertEquals(View.GONE, activity.findViewById(R.id.sportsTopLayout).getVisibility());
    }

    @Test
    public void liveWindowLiveFixturesAndTheDateFilter() throws Exception {
        openSports();
        long minute = 60_000L;
        long now = System.currentTimeMillis();
        assertTrue(SportsFragment.isWithinLiveWindow(new Date(now)));
        // The live window covers starts from 130 minutes ago up to now: 131 minutes ago and 5
        // minutes ahead both fall outside it.
        assertTrue(SportsFragment.isWithinLiveWindow(new Date(now - 130 * minute)));
        assertFalse(SportsFragment.isWithinLiveWindow(new Date(now - 131 * minute)));
        assertFalse(SportsFragment.isWithinLiveWindow(new Date(now + 5 * minute)));

        // A fixture with status "NS" and no date is not live; setting dates then moves it in and
        // out of the 130-minute window.
        Fixture fixture = new Fixture("A v B", "A", "B", "", "NS", null, null);
        assertFalse(fragment.isLiveFixture(fixture));
        fixture.setDate(new Date(now - 10 * minute));
        assertTrue(fragment.isLiveFixture(fixture));
        fixture.setDate(new Date(now - 200 * minute));
        assertFalse(fragment.isLiveFixture(fixture));
        fixture.setDate(new Date(now + 30 * minute));
        assertFalse(fragment.isLiveFixture(fixture));
        // the live status is hidden, so "" marks a fixture live whatever its start
        Fixture live = new Fixture("C v D", "C", "D", "", "", null, null);
        live.setDate(new Date(now + 30 * minute));
        assertTrue(fragment.isLiveFixture(live));

        // the date pattern is hidden (""), so no fixture's date parses and each one is kept on every day
        chooseLeague();
        // Choosing a date first clears the fixtures grid, and the list refills only after the
        // background load.
        item(view(R.id.datesVerticalGridView), 0).performClick();
        assertEquals(0, count(R.id.fixturesVerticalGridView));
        await(() -> count(R.id.fixturesVerticalGridView) == 2);
        assertTrue(item(view(R.id.datesVerticalGridView), 0).isActivated());
    }
}

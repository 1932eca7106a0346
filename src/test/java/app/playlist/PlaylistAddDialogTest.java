/*
 * Tests the add-playlist form's checks and the XC login dialog. start builds the activity,
 * inflates a fresh playlist_add_dialog form and clears the refresher's running flag. add then
 * calls PlaylistAddDialog.onAddClicked with that form's views and a given list of existing
 * playlists, and reports the toast it showed with a /long or /short suffix for its length. Several
 * checks compare only that suffix, so they tell refusals apart by toast length. The login test
 * points the portal preference at a StubServer and drives the login dialog through a wrong and
 * then a right password.
 */
package app.playlist;

import static app.playlist2.PlaylistsAdapterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardario.core.InfaHandler;
import com.paultv.implayer.v28.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import main.AppSettings;
import model.EpgSource;
import stub.StubServer;
import tv.implayer.styles.ImSwitch;
import utils.DialogFactoryUtils;

/**
 * The add form behind show2's first line, which parses a hidden value ("") and so never gets that far: the form is
 * inflated here and its add button's handler, onAddClicked, is called as the button would.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistAddDialogTest {

    /**
     * Built fresh in start for every test.
     */
    private AppSettings activity;
    /**
     * The inflated form whose fields the tests type into and whose views add passes to the
     * handler.
     */
    private View form;

    @Before
    public void start() {
        // Static settings persist between tests, so each test starts in plain playlist mode with a
        // single-playlist limit.
        AppSettings.xcManagedMode = false;
        AppSettings.multiplePlaylistsAllowed = false;
        activity = Robolectric.buildActivity(AppSettings.class).setup().visible().get();
        form = activity.getLayoutInflater().inflate(R.layout.playlist_add_dialog, null);
        // A refresh marked as running would stop the handler from adding, so it is cleared.
        SourceRefresher.getInstance(activity).running = false;
    }

    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Clicks add over these playlists; gives the toast shown: its text and length. */
    private String add(List<EpgSource> playlists) {
        // The toast log is reset so the latest toast is this click's. If the handler shows no
        // toast, getLatestToast gives null and the call below fails, so every add must end in a
        // toast.
        ShadowToast.reset();
        View v = form;
        // The two boolean flags are passed as fresh one-element arrays on each call, so no flag
        // carries over between clicks.
        PlaylistAddDialog.onAddClicked(new PlaylistAddDialog(activity, activity), v, playlists, DialogFactoryUtils.createDialog(activity, false),
                v.findViewById(R.id.stalkerPlaylistLayout), v.findViewById(R.id.stalkerNickNameEdit), v.findViewById(R.id.macPortalTextEdit),
                v.findViewById(R.id.macAddressTextEdit), v.findViewById(R.id.nicknameEdit), v.findViewById(R.id.m3uEdit),
                new boolean[] {false}, new boolean[] {false}, v.findViewById(R.id.playlistNameEdit), v.findViewById(R.id.epgEdit),
                v.findViewById(R.id.serialNumberTextEdit), ((ImSwitch) v.findViewById(R.id.ignoreVodSwitch)).getSwitch(), v.findViewById(R.id.addButton));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast() + (ShadowToast.getLatestToast().getDuration() == Toast.LENGTH_LONG ? "/long" : "/short");
    }

    /**
     * One existing playlist with this name, for the name and limit checks.
     */
    private static List<EpgSource> named(String name) {
        EpgSource playlist = new EpgSource();
        playlist.setName(name);
        return Collections.singletonList(playlist);
    }

    /** The toasts' texts and the name pattern are hidden (""): an empty pattern matches every name, so none loads. */
    @Test
    public void managedXcFormRefusesEmptyFieldsAndTakenNamesAndTheHiddenPatternEveryOtherName() {
        AppSettings.xcManagedMode = true;
        type(R.id.xcManagedUsernameEdit, "demo");
        type(R.id.xcManagedPasswordEdit, "secret");
        // Username and password without a nickname are refused with a short toast.
        assertEquals("/short", add(new ArrayList<>()));

        type(R.id.xcManagedNicknameEdit, "Home");
        // A nickname already used by a playlist is refused with a short toast; any other name gets
        // a long one, and the playlist list stays gone.
        assertEquals("/short", add(named("Home")));
        assertEquals("/long", add(named("Other")));
        assertEquals(View.GONE, form.findViewById(R.id.playlistRecyclerView).getVisibility());
    }

    @Test
    public void playlistFormChecksItsFieldsThenThePlaylistLimitThenTheName() {
        type(R.id.nicknameEdit, "Home");
        // A nickname without a URL is refused first, with a short toast.
        assertEquals("/short", add(new ArrayList<>()));

        type(R.id.m3uEdit, "http://127.0.0.1/list.m3u");
        // With the fields filled, one existing playlist hits the single-playlist limit before any
        // name check; with none, the long toast follows.
        assertEquals("Only one playlist can be added/long", add(named("Other")));
        assertEquals("/long", add(new ArrayList<>()));

        // Showing the Stalker layout switches the checks to its fields. A nickname and a portal
        // without a MAC address are refused with a short toast.
        form.findViewById(R.id.stalkerPlaylistLayout).setVisibility(View.VISIBLE);
        type(R.id.stalkerNickNameEdit, "Box");
        type(R.id.macPortalTextEdit, "http://127.0.0.1/stalker/");
        assertEquals("/short", add(new ArrayList<>()));
    }

    @Test
    public void loginButtonTakesTheXcPanelThatAcceptsTheAccountOrShowsTheFailure() throws Exception {
        Context app = activity.getApplication();
        // Gives the package a fixed signature before login.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122300d06092a864886f70d01010105000382010f00")};
        StubServer server = StubServer.start(new File("src/test/resources/stub-data"));
        // The login dialog reads the portal address from default preferences, so it points at the
        // stub server's portal path.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("portal_url", server.url() + "/portal/").commit();
        DialogFactoryUtils.showLoginDialog(activity, false);
        InfaHandler.initLoginBtn(activity);
        Dialog login = DialogFactoryUtils.loginDialog;
        TextView message = login.findViewById(R.id.loginMessage);

        ((EditText) login.findViewById(R.id.loginUsername)).setText("line");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("wrong");
        login.findViewById(R.id.login).performClick();
        // Login answers asynchronously, so the test waits until the message has text.
        await(() -> message.length() > 0);
        assertEquals("Please Check Your Username/Password And Try Again!", message.getText().toString());
        assertFalse(AppSettings.xcManagedMode);

        ((EditText) login.findViewById(R.id.loginPassword)).setText("secret");
        login.findViewById(R.id.login).performClick();
        // A correct password closes the dialog, switches to managed XC mode and saves the server
        // root, without the portal path, as the panel address.
        await(() -> !login.isShowing());
        assertTrue(AppSettings.xcManagedMode);
        assertEquals(server.url(), AppSettings.xcManagedUrl);
        server.stop();
    }
}

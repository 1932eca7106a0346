/*
 * Main activity that loads settings from shared preferences and JSON files into static fields,
 * builds the VLC player, billing client and Firestore link, and opens a screen or dialog for each
 * side-menu entry. The static fields are shared state that other screens and dialogs read and
 * write, while the public methods are the callbacks they call back into, such as playChannel,
 * loadChannels and refreshMenu. Live TV gets its data through LiveTvViewModel: selectPlaylist and
 * selectGroup push choices in, and the observed active playlist refills the groups panel. A
 * main-thread handler runs the periodic playlist refresh, delayed reminders and messages, and
 * onDestroy removes only the refresh.
 */
package main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.ViewModelProvider;

import adapter.PanelAdapter;
import app.account.AccountDialog;
import app.playlist.SourceRefresher;
import app.channels.ui.ChannelsGroupsController;
import app.channels.ui.EpgSettingsDialog;
import app.channels.ui.Navigator;
import app.update.ChannelPopUp;
import app.update.UpdateDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import com.gardario.im.LiveTvFragment;
import com.gardario.im.LiveTvViewModel;
import com.gardario.im.sports.SportsFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.common.collect.Interners$2;
import com.google.firebase.iid.FirebaseInstanceId$1;
import com.google.firebase.storage.FirebaseStorage$2;
import com.google.rpc.context.AttributeContextProto$1;
import com.paultv.implayer.v28.R;

import cipher.StringCipherHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.realm.Realm;
import logging.AppLogger;
import model.ChannelEntity;
import model.EpgSource;
import model.ProgramGuide;
import models.Fixture;
import navigation.FragmentNavigator;
import utils.ChannelListUtils;
import settings.PlaylistActions;
import u8.EpgSourceManager;
import timeshift.TimeShiftController;
import utils.DialogFactoryUtils;
import utils.PopUpUtils;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * The main activity: hosts the side menu, the player and the screens and dialogs it opens.
 */
public class AppSettings extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Default shared preferences, assigned in onCreate before any setting is read; null until the
     * activity is first created.
     */
    public static SharedPreferences preferences;
    public static SharedPreferences reminderStore;
    public static String currentScreen;
    public static boolean touchMode;
    public static boolean immersiveMode;
    public static boolean autoPlayPending;
    public static boolean hideColoredButtons;
    public static String epgDisplayMode = "";
    public static String timeFormat = "HH:mm";
    public static String listStyle = "";
    public static String logoStyle = "";
    public static boolean virtualGroupSelected;
    public static boolean restoreLastChannel;
    public static boolean playbackLocked;
    public static String playlistId;
    public static String playlistName;
    /**
     * The current playlist's groups in their own order; refreshMenu uses them when the groups
     * manager has no saved order.
     */
    public static List<String> groups = new ArrayList<>();
    public static String selectedGroup;
    public static boolean showEpgInList = true;
    public static boolean recordingDisabled;
    public static Dialog lastViewedDialog;
    public static boolean useCustomGroups;
    /**
     * The groups live TV shows when useCustomGroups is set, rebuilt by refreshMenu as the ordered
     * groups less the hidden ones.
     */
    public static List<String> customGroups = new ArrayList<>();
    /**
     * The groups manager's saved order, read from the playlist's JSON file in onCreate; empty when
     * that file is missing or malformed.
     */
    public static List<String> groupsOrder = new ArrayList<>();
    public static List<String> hiddenGroups = new ArrayList<>();
    /**
     * Favourite channel names; refreshFavorites marks every stored channel whose name appears
     * here.
     */
    public static List<String> favorites = new ArrayList<>();
    public static List<String> prefixes = new ArrayList<>();
    public static boolean groupsManagerEnabled;
    public static boolean prefixesEnabled;
    public static boolean hiddenFlag;
    /** Paid features: nothing turns them on in the unpaid app. */
    public static boolean groupEditingEnabled;
    public static boolean channelEditingEnabled;
    public static Dialog currentDialog;
    public static boolean epgLoaded;
    public static String epgOffset;
    public static int epgScrollOffset;
    /**
     * Hours between automatic playlist refreshes; 24 when no setting is stored.
     */
    public static int playlistInterval;
    public static boolean settingThreeEnabled;
    public static boolean settingFiveEnabled;
    public static boolean settingSixEnabled;
    public static boolean settingSevenEnabled;
    public static boolean settingEightEnabled;
    /**
     * The channel last handed to the player by playChannel.
     */
    public static ChannelEntity currentChannel;
    public static List<ChannelEntity> selectedChannels = new ArrayList<>();
    public static FirebaseFirestore firestore;
    public static BillingClient billingClient;
    public static SkuDetails skuOneDetails;
    public static SkuDetails skuTwoDetails;
    public static SkuDetails skuThreeDetails;
    public static SkuDetails skuFourDetails;
    public static String accountEmail;
    public static boolean updateCheckRequested;
    public static boolean updatePending;
    public static boolean useAlternateUrl;
    public static String alternateUrl;
    public static boolean cancelOnTouch;
    public static boolean multiplePlaylistsAllowed;
    public static boolean autoSelectPlaylist;
    public static boolean selectOnAdd;
    public static boolean xcManagedMode;
    public static String xcManagedUrl;
    public static boolean stalkerManagedMode;
    public static String stalkerManagedPortal;
    public static String serialNumber;
    public static String logoUrl;
    public static boolean isAndroidTv;
    public static String manufacturer = Build.MANUFACTURER;
    public static int logoResId = R.drawable.logo;

    // the channel pop-up and timeshift
    public static String uiMode = "";
    public static boolean popUpVisible;
    public static boolean showSpeedText;
    public static boolean vpnEnabled;
    public static boolean useAltLogo;
    public static boolean useAltTitle;
    public static String dateText;
    public static String timeText;
    public static int selectedIndex;
    public static boolean autoStart;
    public static boolean timeshiftEnabled;
    public static String timeshiftMode = "vlc";
    /**
     * Elapsed realtime at which the current recording started, unaffected by wall-clock changes.
     */
    public static long timeshiftSource;

    public Navigator sideMenu;
    public Realm realm;
    public LiveTvViewModel viewModel;
    public PlaylistActions playlistController;
    public FragmentNavigator fragmentNavigator;
    public VerticalGridView liveGridView;
    public int primaryColor;
    public int secondaryColor;
    public int accentColor;
    public int textColor;
    public ChannelEntity selectedChannel;
    public int selectedPosition;
    public MediaPlayer mediaPlayer;
    public ChannelPopUp channelPopUp;
    public int channelId;
    public boolean timeshiftActive;
    public boolean timeShiftVisible;
    /**
     * The channels behind the pop-up strip; kept from the last time live TV had a visible list, so
     * the strip survives playing from another screen.
     */
    private List<ChannelEntity> stripChannels = new ArrayList<>();
    /**
     * Most recently played first, each channel at most once; playChannel moves a replayed channel
     * to the front.
     */
    public final List<ChannelEntity> lastViewed = new ArrayList<>();
    public File apkFile;
    public EpgSourceManager epgSourceManager;
    private SharedPreferences groupPreferences;
    private SharedPreferences favoritePreferences;
    private AccountDialog accountDialog;
    private View accountView;
    private LibVLC libVlc;
    /**
     * Bound to the main looper, so every posted task (refresh, reminders, recordings, toasts) may
     * touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so onDestroy's removeCallbacks matches the one that was posted.
     */
    private final Runnable playlistUpdate = this::updatePlaylist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run first: every setting below and several dialogs read this static.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        reminderStore = getSharedPreferences("reminders", MODE_PRIVATE);
        realm = Realm.getDefaultInstance();
        viewModel = new ViewModelProvider(this).get(LiveTvViewModel.class);
        // Each new active playlist refills the groups panel, so the panel follows whatever
        // selectPlaylist chooses.
        viewModel.getActivePlaylist().observe(this, playlist -> fillGroupsPanel());
        // each setting under the key expression that its writer uses (hidden, so each is "": they share one preference)
        int seed = AttributeContextProto$1.a();
        epgOffset = preferences.getString(AttributeContextProto$1.b(190, seed * 5 % seed == 0 ? "" : AttributeContextProto$1.b(75, "")), "0");
        int keySeed = FirebaseInstanceId$1.a();
        // With keySeed 7 every product below is a multiple of 7, so each remainder is 0 and each
        // ternary yields its plain literal; the guide scroll offset defaults to 30.
        epgScrollOffset = preferences.getInt(FirebaseInstanceId$1.b(184, keySeed * 5 % keySeed == 0 ? "" : StringCipherHelper.decode("", 112, 84)), 30);
        playlistInterval = preferences.getInt(FirebaseInstanceId$1.b(68, keySeed * 3 % keySeed != 0 ? FirebaseInstanceId$1.b(85, "") : ""), 24);
        settingThreeEnabled = preferences.getBoolean(FirebaseInstanceId$1.b(357, keySeed * 3 % keySeed != 0 ? FirebaseInstanceId$1.b(32, "") : ""), false);
        settingFiveEnabled = preferences.getBoolean(FirebaseInstanceId$1.b(52, keySeed * 5 % keySeed != 0 ? AttributeContextProto$1.b(95, "") : ""), false);
        settingSixEnabled = preferences.getBoolean(FirebaseInstanceId$1.b(156, keySeed * 3 % keySeed != 0 ? Interners$2.b("", 87) : ""), false);
        settingSevenEnabled = preferences.getBoolean(FirebaseInstanceId$1.b(258, keySeed * 4 % keySeed != 0 ? Interners$2.b("", 39) : ""), false);
        settingEightEnabled = preferences.getBoolean(FirebaseInstanceId$1.b(260, keySeed * 5 % keySeed == 0 ? "" : FirebaseInstanceId$1.b(35, "")), true);
        hiddenFlag = preferences.getBoolean(StringCipherHelper.decode("", 31, 36), false);
        prefixesEnabled = preferences.getBoolean(FirebaseInstanceId$1.b(98, ""), false);
        // Prefixes come from a JSON file under the app's files directory; readList gives an empty
        // list when it can't be read.
        prefixes = readList(getFilesDir() + StringCipherHelper.decode("", 120, 236), StringCipherHelper.decode("", 81, 118));
        autoStart = preferences.getBoolean(FirebaseStorage$2.b("", 298), false);
        epgSourceManager = new EpgSourceManager(realm);
        // On a first start playlistName is still null, so epgLoaded stays false until a playlist
        // sets it.
        loadEpg(playlistName);
        groupPreferences = getSharedPreferences("groups", MODE_PRIVATE);
        favoritePreferences = getSharedPreferences("favorites", MODE_PRIVATE);
        // Hidden groups and favourites live in their own preference files, read and written
        // through ChannelListUtils.
        hiddenGroups = ChannelListUtils.loadList(groupPreferences);
        favorites = ChannelListUtils.loadList(favoritePreferences);
        groupsManagerEnabled = groupPreferences.getBoolean(AttributeContextProto$1.b(-53 + 2, ""), false);
        // The saved group order sits in a file whose name includes playlistName, so each playlist
        // keeps its own order.
        groupsOrder = readList(getFilesDir().getAbsolutePath() + "" + playlistName + Interners$2.b("", 214), Interners$2.b("", 80));
        // One LibVLC instance with no extra options backs the single media player used for all
        // playback.
        libVlc = new LibVLC(this, new ArrayList<>());
        mediaPlayer = new MediaPlayer(libVlc);
        // Android TV is recognised by the leanback feature.
        isAndroidTv = getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        channelPopUp = new ChannelPopUp(this, this);
        primaryColor = getColor(R.color.menu_background);
        secondaryColor = getColor(R.color.background);
        accentColor = getColor(R.color.menu_focused);
        textColor = getColor(R.color.text);
        playlistController = new PlaylistActions(this);
        // The first refresh comes one interval after start; the int hours times the long
        // HOUR_IN_MILLIS gives a long, e.g. 24 * 3,600,000 = 86,400,000 ms.
        handler.postDelayed(playlistUpdate, playlistInterval * DateUtils.HOUR_IN_MILLIS);
        fragmentNavigator = new FragmentNavigator(getSupportFragmentManager(), R.id.mainContainer);
        apkFile = new File(getFilesDir(), "update.apk");
        firestore = FirebaseFirestore.getInstance();
        // The activity is the purchases listener, so completed purchases arrive in
        // onPurchasesUpdated; connection results are only logged.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                AppLogger.log("billing setup: " + result.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                AppLogger.log("billing disconnected");
            }
        });
        checkForUpdate();
        sideMenu = new Navigator(findViewById(R.id.sideMenu), this::openEntry);
        // Only on a fresh start: after recreation the fragment manager restores the shown screen,
        // and opening entry 0 again would replace it.
        if (savedInstanceState == null) {
            openEntry(0);
        }
        // Starts with the side menu open on entry 0.
        sideMenu.setState(true, 0);
    }

    /** A list that the channels-and-groups controller wrote to a JSON file as {key: [...]}; empty without one. */
    private static List<String> readList(String path, String key) {
        // Any missing file or malformed JSON yields an empty list; e.g. {"k":["a","b"]} read with
        // key k gives [a, b].
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(new String(Files.readAllBytes(Paths.get(path)))).getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (IOException | JSONException e) {
            AppLogger.log("can't read " + path + ": " + e);
        }
        return list;
    }

    /** Loads the current playlist anew through SourceRefresher, and again after the playlist update interval. */
    private void updatePlaylist() {
        // No current playlist means nothing to load, but the next run is still scheduled below.
        EpgSource playlist = playlistId == null ? null : realm.where(EpgSource.class).equalTo("id", playlistId).findFirst();
        SourceRefresher refresher = SourceRefresher.getInstance(this);
        // Skipped while a load is already running, so two refreshes never overlap.
        if (playlist != null && !refresher.running) {
            // Xtream and Stalker sources have their own loaders; anything else is read as M3U.
            if (playlist.isXtream()) {
                refresher.loadXtream(playlist, null, playlistController, realm);
            } else if (playlist.isStalker()) {
                refresher.loadStalker(playlist, null, playlistController, realm);
            } else {
                refresher.loadM3u(playlist, null, playlistController, realm);
            }
        }
        // Rescheduling itself makes the refresh periodic until onDestroy removes it.
        handler.postDelayed(playlistUpdate, playlistInterval * DateUtils.HOUR_IN_MILLIS);
    }

    /** Opens side-menu entry {@code index}: its screen or dialog. */
    private void openEntry(int index) {
        // Indexes follow the side menu's entry order; any other index does nothing.
        if (index == 0) {
            fragmentNavigator.show(new LiveTvFragment());
        } else if (index == 1) {
            fragmentNavigator.show(new SportsFragment());
        } else if (index == 2) {
            // Entry 2 shows the playlist manager through PlaylistActions rather than a fragment.
            playlistController.loadPlaylists();
        } else if (index == 3) {
            showAccount();
        } else if (index == 4) {
            TimeShiftController.getInstance(this).showSettings();
        } else if (index == 5) {
            // The EPG and groups dialogs receive the side menu so they can reopen it when they
            // close.
            new EpgSettingsDialog(this, this, preferences, sideMenu, firestore, firestore.a("epg"), realm).showDialog();
        } else if (index == 6) {
            new ChannelsGroupsController(this, this, preferences, groupPreferences, sideMenu, firestore.a("groups"), realm)
                    .showGroupsDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the pop-up's timers, cancels the pending refresh, and releases timeshift only if
        // it was ever created, so getInstance isn't called just to build and release it.
        channelPopUp.stopTimers();
        handler.removeCallbacks(playlistUpdate);
        if (TimeShiftController.initialized) {
            TimeShiftController.getInstance(this).release();
        }
        super.onDestroy();
    }

    /**
     * The remote while a channel plays on live TV and the side menu is closed: OK opens the channel list,
     * LAST_CHANNEL the last-viewed list, INFO the channel pop-up again; Back and Menu reopen the side menu.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // Keys pass through untouched unless a key is going down, the player is playing, live TV
        // is shown and the side menu is hidden.
        if (event.getAction() != KeyEvent.ACTION_DOWN || !mediaPlayer.isPlaying() || !(shown instanceof LiveTvFragment)
                || findViewById(R.id.sideMenu).getVisibility() == View.VISIBLE) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                ((LiveTvFragment) shown).showChannelListDialog(false);
                return true;
            case KeyEvent.KEYCODE_LAST_CHANNEL:
                ((LiveTvFragment) shown).showLastViewedDialog(lastViewed);
                return true;
            case KeyEvent.KEYCODE_INFO:
                channelPopUp.showTemporarily(channelId);
                return true;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                sideMenu.setState(true, 0);
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /** The sports screen steps back through its own pages. */
    @Override
    public void onBackPressed() {
        // Other screens get the normal back handling.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        if (shown instanceof SportsFragment) {
            ((SportsFragment) shown).onBack();
        } else {
            super.onBackPressed();
        }
    }

    private void showAccount() {
        Dialog dialog = DialogFactoryUtils.createDialog(this, false);
        accountView = getLayoutInflater().inflate(R.layout.account_layout, null);
        dialog.setContentView(accountView);
        // A new account dialog each time, kept in a field so onPurchasesUpdated can pass purchases
        // to it.
        accountDialog = new AccountDialog();
        accountDialog.setup(this, accountView, FirebaseAuth.getInstance(), firestore, FirebaseFunctions.getInstance(), dialog);
        dialog.show();
    }

    /** Purchases made from the account dialog's subscriptions go to it for verification. */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Purchases are dropped when billing reports an error, the list is null, or no account
        // dialog has been opened yet.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && accountDialog != null) {
            for (Purchase purchase : purchases) {
                accountDialog.handlePurchase(this, accountView, accountEmail, firestore, purchase);
            }
        }
    }

    /** Offers the update that the update document describes when its version is newer than this app's. */
    @SuppressWarnings("unchecked")
    private void checkForUpdate() {
        updateCheckRequested = true;
        // Reads the update document asynchronously; the check runs once per activity creation.
        firestore.a("app").v("update").l().addOnCompleteListener(task -> {
            DocumentSnapshot update = task.getResult();
            long installed;
            try {
                // Without this app's own package info there is nothing to compare, so no update is
                // offered.
                installed = getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode();
            } catch (PackageManager.NameNotFoundException e) {
                return;
            }
            // The document's version is compared as a Long with the installed version code, e.g.
            // 120 > 118 offers the update, while 118 does not.
            if (update.d() && (Long) update.get("version") > installed) {
                updatePending = true;
                alternateUrl = update.s("alternateLink");
                // Only a stored true turns on the alternate link; a missing value counts as false.
                useAlternateUrl = Boolean.TRUE.equals(update.j("useAlternate"));
                UpdateDialog.getInstance(this, this).showUpdateDialog((List<String>) update.get("log"),
                        update.s("link"), Boolean.TRUE.equals(update.j("optional")), preferences);
            }
        });
    }

    /** Readies the screen for a settings dialog: the side menu closes (the dialog reopens it when it closes). */
    public void prepareDialog() {
        sideMenu.setState(false, 0);
    }

    public void showFeatureUnavailable() {
        Toast.makeText(this, R.string.feature_unavailable, Toast.LENGTH_SHORT).show();
    }

    public void showFeatureLocked() {
        Toast.makeText(this, R.string.feature_locked, Toast.LENGTH_SHORT).show();
    }

    /** Live TV shows the named playlist anew, at its last group. */
    public void reloadPlaylist(String name) {
        // A null name or a name with no stored playlist falls back to the current playlist id.
        EpgSource source = name == null ? null : realm.where(EpgSource.class).equalTo("name", name).findFirst();
        viewModel.selectPlaylist(source == null ? playlistId : source.getId());
    }

    /** Live TV shows this group's channels anew; with {@code refreshGroups} its group menu is rebuilt first. */
    public void loadChannels(String group, boolean refreshGroups) {
        if (refreshGroups) {
            refreshMenu();
        }
        viewModel.selectGroup(group);
    }

    /** Rebuilds live TV's group menu: in the saved order when the groups manager is on, less the hidden groups. */
    public void refreshMenu() {
        // A copy, so removing hidden groups never alters groupsOrder or groups; the saved order is
        // used only when the manager is on and has one.
        List<String> shown = new ArrayList<>(groupsManagerEnabled && !groupsOrder.isEmpty() ? groupsOrder : groups);
        // E.g. groups [News, Sports, Kids], manager off, hidden [Kids]: shown becomes [News,
        // Sports].
        shown.removeAll(hiddenGroups);
        customGroups = shown;
        // The custom list is used whenever anything is reordered or hidden, so hiding alone is
        // enough to switch it on.
        useCustomGroups = groupsManagerEnabled || !hiddenGroups.isEmpty();
        fillGroupsPanel();
    }

    /**
     * Fills live TV's groups panel: the current playlist's groups (the groups manager's when in use), choosing one
     * shows it, and the stored playlists, choosing one makes it current.
     */
    private void fillGroupsPanel() {
        EpgSource current = viewModel.playlist.getValue();
        // With no current playlist and no custom groups, the panel is empty.
        List<String> shown = useCustomGroups ? customGroups : current == null ? new ArrayList<>() : current.getGroups();
        ((VerticalGridView) findViewById(R.id.mainEpgGroupsRecyclerView))
                .setAdapter(new PanelAdapter(shown, this, i -> viewModel.selectGroup(shown.get(i))));
        // Copied into a list so row i's name and the playlist selected for row i are the same one.
        List<EpgSource> playlists = new ArrayList<>(realm.where(EpgSource.class).findAll());
        List<String> names = new ArrayList<>();
        for (EpgSource playlist : playlists) {
            names.add(playlist.getName());
        }
        ((VerticalGridView) findViewById(R.id.mainGroupsPlaylistVerticalGridView))
                .setAdapter(new PanelAdapter(names, this, i -> viewModel.selectPlaylist(playlists.get(i).getId())));
    }

    public void saveFavorites() {
        ChannelListUtils.saveList(favorites, favoritePreferences);
    }

    /** Marks the store's channels that are favourites; with {@code reload}, live TV shows its group anew. */
    public void refreshFavorites(boolean reload) {
        // Changing managed channels needs a transaction; matching is by name, so channels sharing
        // a name share the flag.
        realm.executeTransaction(r -> {
            for (ChannelEntity channel : r.where(ChannelEntity.class).findAll()) {
                channel.setFavorite(favorites.contains(channel.getName()));
            }
        });
        if (reload) {
            // Reloads the group kept in selectedGroup, without rebuilding the group menu.
            loadChannels(selectedGroup, false);
        }
    }

    /** Makes this playlist the one live TV shows; {@code show} opens live TV with it now. */
    public void selectPlaylist(EpgSource playlist, boolean show) {
        // Sets the static id first, so later refreshes and reloadPlaylist use the new playlist.
        playlistId = playlist.getId();
        viewModel.selectPlaylist(playlistId);
        if (show) {
            openEntry(0);
        }
    }

    /** Without multiple playlists allowed, a second playlist can't be added. */
    public void showPlaylistLimit() {
        Toast.makeText(this, R.string.playlist_limit, Toast.LENGTH_LONG).show();
    }

    /** Whether the store holds a guide for this playlist. */
    public void loadEpg(String playlist) {
        // False for a null playlist; otherwise true when at least one stored guide carries that
        // playlist name.
        epgLoaded = playlist != null && realm.where(ProgramGuide.class).equalTo("playlistName", playlist).count() > 0;
    }

    public void showEpgUnavailable() {
        Toast.makeText(this, R.string.epg_unavailable, Toast.LENGTH_SHORT).show();
    }

    /** Shows a message after {@code delay} ms, for about {@code duration} ms. */
    public void showMessage(String text, int duration, int delay) {
        // Toasts only know two lengths: more than 2000 ms becomes long, so 3000 is long and 2000
        // is short.
        handler.postDelayed(() -> Toast.makeText(this, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show(),
                delay);
    }

    public void reopenRealm() {
        // Replaces the field with a fresh default instance; objects queried from the earlier one
        // are not carried over.
        realm = Realm.getDefaultInstance();
    }

    /** Live TV shows with its groups panel. */
    public void onLiveTvShown() {
        // Also flags live TV as active through LiveTvFragment's static.
        LiveTvFragment.liveTvActive = true;
        findViewById(R.id.mainEpgGroupLayout).setVisibility(View.VISIBLE);
    }

    /** Touch screens get the channel column's arrows and buttons. */
    public void setupTouchLayout() {
        findViewById(R.id.touchButtonsLayout).setVisibility(View.VISIBLE);
    }

    public void restoreChannel(ChannelEntity channel, int position) {
        // Replays a channel as a plain live stream, with no override URL, catchup or timeshift.
        playChannel(channel, position, true, false, null, null, false, false, false);
    }

    /**
     * Plays a channel: hands its stream (or {@code streamUrl} when given; in timeshift mode its recording) to
     * the player, keeps it as the current channel, first in the last-viewed list, and shows the channel pop-up.
     * A live channel is recorded for timeshift when timeshift starts automatically.
     */
    public void playChannel(ChannelEntity channel, int position, boolean skipNavigation, boolean favorites,
                            String streamUrl, String title, boolean catchup, boolean timeshift, boolean keepMenu) {
        // Current channel, selection and pop-up id are all set from the same position.
        currentChannel = channel;
        selectedPosition = position;
        channelId = position;
        timeshiftActive = timeshift;
        // Leaving timeshift stops any recording, so live playback and the recorder don't run
        // together.
        if (!timeshift) {
            timeshiftEnabled = false;
            if (TimeShiftController.initialized) {
                TimeShiftController.getInstance(this).stop();
            }
        }
        // Precedence: an explicit URL (catchup), then the recording file in timeshift mode, then
        // the channel's own stream.
        String url = streamUrl != null ? streamUrl
                : timeshift ? TimeShiftController.getInstance(this).recordingPath : channel.getUrl();
        Media media = new Media(libVlc, Uri.parse(url));
        mediaPlayer.setMedia(media);
        // The player keeps its own hold on the media after setMedia, so the local one is released
        // at once.
        media.release();
        mediaPlayer.play();
        // Remove then insert at 0 moves a replayed channel to the front without duplicating it.
        lastViewed.remove(channel);
        lastViewed.add(0, channel);
        // keepMenu leaves the side menu as it is; otherwise it closes so the picture is seen.
        if (!keepMenu) {
            sideMenu.setState(false, 0);
        }
        showChannelPopUp(position);
        // Recording starts only for plain live play, never for catchup or for playback of a
        // recording.
        if (autoStart && !timeshift && !catchup) {
            startTimeshift(channel, position);
        }
    }

    /** Records the live channel, which plays again from the recording after the playback offset. */
    private void startTimeshift(ChannelEntity channel, int position) {
        TimeShiftController recorder = TimeShiftController.getInstance(this);
        timeshiftEnabled = true;
        // Monotonic time, so the offset into the recording isn't thrown off by clock changes.
        timeshiftSource = SystemClock.elapsedRealtime();
        // The recording file is named after the channel's position under the recorder's storage
        // path.
        recorder.play(channel.getUrl(), recorder.getStoragePath() + File.separator + position);
    }

    /** Shows the channel pop-up; its strip holds the channels of the live TV list that the channel plays from. */
    private void showChannelPopUp(int position) {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        // When live TV isn't shown or has no visible list, the previous strip is kept.
        if (shown instanceof LiveTvFragment && ((LiveTvFragment) shown).visibleChannels != null) {
            stripChannels = ((LiveTvFragment) shown).visibleChannels;
        }
        List<String> names = new ArrayList<>();
        for (ChannelEntity channel : stripChannels) {
            names.add(channel.getName());
        }
        channelPopUp.setChannelList(names);
        // The pop-up's date is refreshed on every show in the locale's medium format.
        dateText = DateFormat.getMediumDateFormat(this).format(new Date());
        channelPopUp.showTemporarily(position);
    }

    /** Plays the channel chosen in the pop-up's strip. */
    public void playStripChannel(int index) {
        // The strip index serves as both the list index and the play position.
        playChannel(stripChannels.get(index), index, true, false, null, null, false, false, false);
    }

    /** Shows the current channel's name in {@code view}, as the pop-up does. */
    public void bindChannelName(TextView view) {
        if (currentChannel != null) {
            view.setText(currentChannel.getName());
        }
    }

    /** Plays a past programme from the channel's archive. */
    public void playCatchup(ChannelEntity channel, ProgramGuide guide, int index) {
        // Guide times are turned from milliseconds into seconds, e.g. 3,600,000 ms gives 3600.
        long start = guide.getStartDates().get(index).getTime() / 1000;
        long end = guide.getEndDates().get(index).getTime() / 1000;
        // The archive window is appended as query parameters, joined with & when the URL already
        // has a query and with ? otherwise.
        String url = channel.getUrl() + (channel.getUrl().contains("?") ? "&" : "?") + "utc=" + start + "&lutc=" + end;
        // Played as catchup, so playChannel doesn't start a timeshift recording for it.
        playChannel(channel, selectedPosition, true, false, url, guide.getTitles().get(index), true, false, false);
    }

    /** Tunes to the channel when the programme starts and records it. */
    public void scheduleRecording(ProgramGuide guide, int index, ChannelEntity channel) {
        // Waits until the programme's start, or runs at once when it has already started.
        handler.postDelayed(() -> {
            playChannel(channel, selectedPosition, true, false, null, null, false, false, false);
            // If playChannel already began recording (auto-start), no second recording is started.
            if (!timeshiftEnabled) {
                startTimeshift(channel, selectedPosition);
            }
        }, Math.max(0, guide.getStartDates().get(index).getTime() - System.currentTimeMillis()));
        Toast.makeText(this, getString(R.string.recording_set, guide.getTitles().get(index)), Toast.LENGTH_SHORT).show();
    }

    /** Reminds the user when the programme starts. */
    public void addReminder(ChannelEntity channel, int index, Object fixture) {
        // The reminder text is fixed now from the channel's guide entry at index.
        ProgramGuide guide = channel.getEpg();
        String text = getString(R.string.reminder_now, guide.getTitles().get(index), channel.getName());
        handler.postDelayed(() -> Toast.makeText(this, text, Toast.LENGTH_LONG).show(),
                Math.max(0, guide.getStartDates().get(index).getTime() - System.currentTimeMillis()));
        Toast.makeText(this, R.string.reminder_set, Toast.LENGTH_SHORT).show();
    }

    /** Reminds the user when the fixture starts (at once when its start is unknown). */
    public void setReminder(ChannelEntity channel, int index, Fixture fixture) {
        // With no fixture date the start is now, so the reminder shows almost at once.
        long start = fixture.getDate() == null ? System.currentTimeMillis() : fixture.getDate().getTime();
        String text = getString(R.string.fixture_starts, fixture.getTitle());
        handler.postDelayed(() -> Toast.makeText(this, text, Toast.LENGTH_LONG).show(),
                Math.max(0, start - System.currentTimeMillis()));
        Toast.makeText(this, R.string.reminder_set, Toast.LENGTH_SHORT).show();
    }

    /** Shows or hides the channel column over the player, fading it when {@code animate}. */
    public void showControls(boolean show, boolean animate) {
        ViewGroup column = findViewById(R.id.infoLayout);
        if (animate) {
            // A 300 ms fade when animated; otherwise the column switches at once.
            PopUpUtils.animateVisibility(column, show, 300);
        } else {
            column.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** A locked channel plays once the parental PIN is given. */
    public void openLockedChannel(ChannelEntity channel) {
        EditText pin = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.enter_pin)
                .setView(pin)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Compared with the stored parental PIN, or the built-in default when none is
                    // stored; a mismatch only shows a message.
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
        // Does nothing until live TV has set its grid.
        if (liveGridView != null) {
            liveGridView.requestFocus();
        }
    }

    /** A programme's details: channel, time and description. */
    public void showProgramInfo(String logoUrl, String channelName, String startTime, String endTime, String title,
                                String description, int channelPosition, int programPosition, HorizontalGridView row,
                                Calendar start, Calendar today, ChannelEntity channel) {
        // The dialog shows title, channel name, start and end times and description.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(channelName + "  " + startTime + " - " + endTime + "\n\n" + description)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

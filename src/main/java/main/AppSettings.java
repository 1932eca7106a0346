package main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;

import app.account.AccountDialog;
import app.channels.ui.Navigator;
import app.update.UpdateDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import com.gardario.im.LiveTvFragment;
import com.gardario.im.sports.SportsFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.functions.FirebaseFunctions;
import com.paultv.implayer.v28.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.realm.Realm;
import logging.AppLogger;
import model.ChannelEntity;
import model.ProgramGuide;
import models.Fixture;
import navigation.FragmentNavigator;
import utils.DialogFactoryUtils;
import utils.PopUpUtils;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * The main activity: hosts the side menu, the player and the screens and dialogs it opens.
 */
public class AppSettings extends AppCompatActivity implements PurchasesUpdatedListener {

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
    public static List<String> groups = new ArrayList<>();
    public static String selectedGroup;
    public static boolean showEpgInList = true;
    public static boolean recordingDisabled;
    public static Dialog lastViewedDialog;
    public static boolean useCustomGroups;
    public static List<String> customGroups = new ArrayList<>();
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
    public File apkFile;
    private AccountDialog accountDialog;
    private View accountView;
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
        apkFile = new File(getFilesDir(), "update.apk");
        firestore = FirebaseFirestore.getInstance();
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
        if (savedInstanceState == null) {
            openEntry(0);
        }
        sideMenu.setState(true, 0);
    }

    /** Opens side-menu entry {@code index}; each entry is wired by the issue that joins its screen. */
    private void openEntry(int index) {
        if (index == 0) {
            fragmentNavigator.show(new LiveTvFragment());
        } else if (index == 1) {
            fragmentNavigator.show(new SportsFragment());
        } else if (index == 3) {
            showAccount();
        }
    }

    /** The sports screen steps back through its own pages. */
    @Override
    public void onBackPressed() {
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
        accountDialog = new AccountDialog();
        accountDialog.setup(this, accountView, FirebaseAuth.getInstance(), firestore, FirebaseFunctions.getInstance(), dialog);
        dialog.show();
    }

    /** Purchases made from the account dialog's subscriptions go to it for verification. */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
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
        firestore.a("app").v("update").l().addOnCompleteListener(task -> {
            DocumentSnapshot update = task.getResult();
            long installed;
            try {
                installed = getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode();
            } catch (PackageManager.NameNotFoundException e) {
                return;
            }
            if (update.d() && (Long) update.get("version") > installed) {
                updatePending = true;
                alternateUrl = update.s("alternateLink");
                useAlternateUrl = Boolean.TRUE.equals(update.j("useAlternate"));
                UpdateDialog.getInstance(this, this).showUpdateDialog((List<String>) update.get("log"),
                        update.s("link"), Boolean.TRUE.equals(update.j("optional")), preferences);
            }
        });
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

    /** Reminds the user when the fixture starts (at once when its start is unknown). */
    public void setReminder(ChannelEntity channel, int index, Fixture fixture) {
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

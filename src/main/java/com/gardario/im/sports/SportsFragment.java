package com.gardario.im.sports;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.gms.tasks.Task;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.transition.MaterialSharedAxis;
import com.google.common.collect.Interners$2;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.iid.FirebaseInstanceId$1;
import com.google.firebase.storage.FirebaseStorage$2;
import com.google.rpc.context.AttributeContextProto$1;
import com.gardario.im.LiveTvFragment;
import com.gardario.im.util.views.ImVerticalList;
import com.paultv.implayer.v28.R;

import main.AppSettings;
import app.SportsViewModel;

import adapters.ChannelAdapter;
import adapters.DateAdapter;
import adapters.FixtureAdapter;
import adapters.FixtureChannelAdapter;
import adapters.LeagueAdapter;
import adapters.SportAdapter;

import data.CategoryEntity;

import model.ChannelEntity;

import settings.LeagueHideAdapter;
import settings.LeagueHideBaseAdapter;
import settings.SportHideAdapter;

import models.Fixture;
import models.League;
import models.Sport;

import parsers.FirestoreParser;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.rx.CollectionChange;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import utils.PopUpUtils;
import utils.DialogFactoryUtils;

import tv.implayer.styles.ImMenuItem;
import tv.implayer.styles.ImSettingsButton;
import tv.implayer.styles.ImSwitch;

public class SportsFragment extends Fragment {

    /**
     * channelsGrid holds either a ChannelAdapter of a fixture's known channel names or a
     * FixtureChannelAdapter of Realm matches; onBack tells the two states apart by the adapter's
     * type.
     */
    private VerticalGridView fixturesGrid, datesGrid, channelsGrid;
    /**
     * sportsGrid is looked up in the activity, not in this fragment's layout. leaguesGrid and
     * countriesGrid show the same league list through two LeagueAdapters, and the display mode
     * decides which of them is visible.
     */
    private HorizontalGridView leaguesGrid, countriesGrid, sportsGrid;
    /**
     * Set by selectLeague and read by onDateChanged and showLeagueSelection, so both of those
     * expect a league to have been selected first.
     */
    public League selectedLeague;
    private TextView sportsTitle, dateTitle;
    private ImageView firstImage, secondImage;
    /**
     * Non-null while the known-channels dialog from showKnownChannels is open;
     * onKnownChannelPicked uses this to tell a pick made in the dialog from a pick made in the
     * inline channel grid.
     */
    private Dialog channelsDialog;
    /**
     * Label for the date being shown, set in loadFixturesForDate. selectFixture uses it as the
     * header prefix, and parseFixtures compares it with a fixed label to choose how it filters by
     * day.
     */
    private String dateLabel = "";
    /**
     * Despite its name, its output is used as the date segment of the fixtures query path in
     * queryFixtures, not for display.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat(FirebaseInstanceId$1.b(280, (FirebaseInstanceId$1.a() * 2) % FirebaseInstanceId$1.a() != 0 ? AttributeContextProto$1.b(102, "") : ""), Locale.US);
    private Sport selectedSport;
    /**
     * Starts empty, so showSports shows its empty message if the first load produces nothing. A
     * successful parse replaces the list with new Sport objects, which drops any leagues cached on
     * the old ones.
     */
    private List<Sport> sportList = new ArrayList<>();
    /**
     * loadingFixtures is true from loadFixturesForDate until onFilteredFixtures or
     * onFixturesError, and onBack does nothing while it is set. pendingAutoSelect lets the saved
     * league be auto-selected once per fragment instance.
     */
    private boolean loadingFixtures = false, autoLeagueEnabled = false, pendingAutoSelect = true;

    /**
     * Replaced by both onLeaguesLoaded and showHideLeagues, so it holds whichever league fetch
     * finished last.
     */
    private List<League> leagueList;
    private ImageButton closeButton, menuButton;
    /**
     * Sport names hidden by the user. loadPreferences fills it from preferences,
     * updateHiddenSports changes it, and onSportsLoaded disables the sports it names.
     */
    private Set<String> hiddenSports;
    /**
     * Last fixture passed to selectFixture; onBack passes it back in to return from the Realm
     * match list to the fixture's known channels.
     */
    private Fixture selectedFixture;
    private SportsViewModel viewModel;
    /**
     * savedLeague is the league id written by selectLeague and matched by showLeagues for
     * auto-selection. sportsMode is re-read by updateSportsMode and decides which league grids are
     * visible.
     */
    private String savedLeague, sportsMode;
    private View rootView;
    /**
     * Subscription to the current Realm channel search; loadFixtures disposes it before a new
     * search is subscribed.
     */
    private io.reactivex.rxjava3.disposables.Disposable fixturesSubscription;
    /**
     * Formats the visible date label for dates that are not yesterday, today or tomorrow.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(FirebaseInstanceId$1.b(87, (FirebaseInstanceId$1.a() * 3) % FirebaseInstanceId$1.a() != 0 ? FirebaseStorage$2.b("", 26) : ""), Locale.US);
    /**
     * selectedIndex is the position of the first live fixture in the filtered list, or -1 when
     * there is none. parseFixtures writes it on an io thread and showFixtures reads it later on
     * the main thread. pendingChannelPosition is the inline known-channel position restored when
     * the fixture's details are shown again.
     */
    private int selectedIndex = -1, pendingChannelPosition = -1;
    /**
     * Main-thread handler for fixture detail updates. selectFixture clears its queue before
     * posting, so quick moves across fixtures show the details of the last one only.
     */
    private Handler handler;


    /**
     * Resets leagueList first, so a failed or unusable snapshot ends in an empty list, which
     * showLeagues treats as still loading. On success, leagues whose ids are in the sport's hidden
     * set are disabled rather than removed, and a copy is cached on the Sport so selectSport can
     * skip the fetch next time.
     */
    private void onLeaguesLoaded(Sport sport, Task<DocumentSnapshot> s) {
        leagueList = new ArrayList<>();
        // Parsing happens only when the task succeeded and the snapshot passes both checks shown
        // here; otherwise the leagues stay empty.
        if (s.isSuccessful() && s.getResult().d()) {
            if (s.getResult().c(FirebaseInstanceId$1.b(162, (FirebaseInstanceId$1.a() * 3) % FirebaseInstanceId$1.a() != 0 ? AttributeContextProto$1.b(28, "") : ""))) {
                leagueList = FirestoreParser.parseLeagues(s.getResult());

            }

            // The hidden-league key is the sport name plus a fixed suffix, built the same way as
            // in updateHiddenLeagues and showHideLeagues, so each sport keeps its own set.
            Set<String> hidden = AppSettings.preferences.getStringSet(sport.getName() + FirebaseInstanceId$1.b(144, (FirebaseInstanceId$1.a() * 5) % FirebaseInstanceId$1.a() == 0 ? "" : FirebaseStorage$2.b("", 11)), new HashSet<>());

            for (League l : leagueList) {
                if (hidden.contains(l.getId())) {
                    l.setEnabled(false);
                }
            }

            // A copy is cached, so later reassignment of leagueList does not change the sport's
            // leagues.
            sport.setLeagues(new ArrayList<>(leagueList));
        }

        // A fetch may finish after the user has moved to another sport; its leagues are still
        // cached on their sport but not shown over the current one.
        if (sport != selectedSport)
            return;
        showLeagues(leagueList);
    }

    /**
     * Passing null keeps both league grids hidden and their progress bars visible, then a long
     * toast reports the failure.
     */
    private void onLeaguesError(Exception e) {
        showLeagues(null);
        Toast.makeText(requireContext(), AttributeContextProto$1.b(159, (AttributeContextProto$1.a() * 5) % AttributeContextProto$1.a() == 0 ? "" : cipher.StringCipherHelper.decode("", 3, 81)), Toast.LENGTH_LONG).show();
        e.printStackTrace();
    }

    /**
     * Runs when the task completes, whether it succeeded or not, so a failed load also reaches
     * onSportsError. On failure sportList keeps its previous contents and showSports still runs.
     */
    private void onSportsLoaded(Task<DocumentSnapshot> s) {
        Log.d(FirebaseStorage$2.b((FirebaseStorage$2.a() * 5) % FirebaseStorage$2.a() != 0 ? FirebaseStorage$2.b("", 49) : "", 82), FirebaseStorage$2.b((FirebaseStorage$2.a() * 3) % FirebaseStorage$2.a() == 0 ? "" : cipher.StringCipherHelper.decode("", 25, 94), 3));
        if (s.isSuccessful() && s.getResult().d()) {
            if (s.getResult().c(FirebaseStorage$2.b((FirebaseStorage$2.a() * 4) % FirebaseStorage$2.a() != 0 ? cipher.StringCipherHelper.decode("", 108, 124) : "", -39))) {
                sportList = FirestoreParser.parseSports(s.getResult());

            }


            // Sports named in hiddenSports are disabled; selectSport returns early for a disabled
            // sport.
            for (Sport l : sportList) {
                if (hiddenSports.contains(l.getName())) {
                    l.setEnabled(false);
                }
            }
        }
        showSports();
    }

    private void onSportsError(Exception e) {
        Toast.makeText(requireContext(), FirebaseInstanceId$1.b(5, (FirebaseInstanceId$1.a() * 4) % FirebaseInstanceId$1.a() == 0 ? "" : cipher.StringCipherHelper.decode("", 125, 14)), Toast.LENGTH_SHORT).show();
        e.printStackTrace();
    }

    private void showDefaultLogo() {
        PopUpUtils.loadLogo(firstImage, secondImage, getResources().getDrawable(R.drawable.sports_logo), null, requireActivity());
    }

    /**
     * Despite the name, this searches the local Realm ChannelEntity table for entries whose
     * matched field contains channelId, ignoring case, and shows the matches in channelsGrid. The
     * query runs asynchronously, and the subscription is made 500 ms later on a new Handler, so
     * clearing the shared handler in selectFixture does not cancel it.
     */
    private void loadFixtures(String channelId) {
        ViewGroup l = rootView.findViewById(R.id.fixturesLayout);
        PopUpUtils.animateLayoutChanges(l, true);
        rootView.findViewById(R.id.knownChannelsProgressBar).setVisibility(View.VISIBLE);
        channelsGrid.requestFocus();
        TextView noFixturesTextView2 = rootView.findViewById(R.id.noFixturesTextView2);
        // Resets the status text; when the same fixture is selected again, selectFixture compares
        // this text with a fixed string to decide whether to skip.
        noFixturesTextView2.setText(FirebaseStorage$2.b((FirebaseStorage$2.a() * 3) % FirebaseStorage$2.a() != 0 ? Interners$2.b("", 33) : "", 326));
        // findAllAsync returns results that fill in later, so onFixturesResult checks that they
        // are still valid before reading them.
        RealmResults<ChannelEntity> fixtures = ((AppSettings) requireActivity()).realm.where(ChannelEntity.class).contains(FirebaseStorage$2.b((FirebaseStorage$2.a() * 2) % FirebaseStorage$2.a() == 0 ? "" : cipher.StringCipherHelper.decode("", 21, 75), 102), channelId, Case.INSENSITIVE).findAllAsync();
        // Disposing the earlier subscription stops older search results from replacing the grid
        // after this search has started.
        if (fixturesSubscription != null) fixturesSubscription.dispose();
        new Handler(Looper.getMainLooper()).postDelayed(() -> subscribeFixtures(fixtures), 500L);
    }

    /**
     * Prepares the activity-level views for the sports screen: it hides the logo, recording,
     * search and description areas and shows the sports top bar with the default logo. It reads
     * viewModel.returning, so it must run before onCreateView clears that flag.
     */
    private void setupSportsLayout() {
        PopUpUtils.animateVisibility((ViewGroup) requireActivity().findViewById(R.id.player_frame), !viewModel.returning, 500);
        PopUpUtils.animateVisibility((ViewGroup) requireActivity().findViewById(R.id.vodBackgroundlayout), !viewModel.returning, 500);
        PopUpUtils.animateVisibility((ViewGroup) requireActivity().findViewById(R.id.relativeLayout3), !viewModel.returning, 500);
        requireActivity().findViewById(R.id.vodBackgroundlayout).setVisibility(View.VISIBLE);
        requireActivity().findViewById(R.id.relativeLayout3).setVisibility(View.VISIBLE);
        requireActivity().findViewById(R.id.logoLayout).setVisibility(View.GONE);
        requireActivity().findViewById(R.id.recordingTopLayout).setVisibility(View.GONE);
        requireActivity().findViewById(R.id.searchTopLayout).setVisibility(View.GONE);
        // The touch buttons are hidden only in immersive mode and only when the activity layout
        // contains them.
        if (AppSettings.immersiveMode && requireActivity().findViewById(R.id.touchButtonsLayout) != null)
            requireActivity().findViewById(R.id.touchButtonsLayout).setVisibility(View.GONE);
        requireActivity().findViewById(R.id.vodDescLayout).setVisibility(View.GONE);
        View t = requireActivity().findViewById(R.id.sportsTopLayout);
        t.setVisibility(View.VISIBLE);
        firstImage.setScaleType(ImageView.ScaleType.FIT_XY);
        secondImage.setScaleType(ImageView.ScaleType.FIT_XY);
        firstImage.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.sports_logo));
    }

    /**
     * Builds five dates from three days back to one day ahead and preselects index 3, which is
     * today. For example, if today is the 10th the list is the 7th, 8th, 9th, 10th and 11th. Each
     * Date keeps the current time of day, because only the day field is changed.
     */
    private void buildDateList() {
        List<Date> dates = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -3);
        dates.add(c.getTime());
        c.add(Calendar.DATE, 1);
        dates.add(c.getTime());
        c.add(Calendar.DATE, 1);
        dates.add(c.getTime());
        c.add(Calendar.DATE, 1);
        dates.add(c.getTime());
        c.add(Calendar.DATE, 1);
        dates.add(c.getTime());
        DateAdapter dateAdapter = new DateAdapter(dates, requireContext(), this);
        dateAdapter.setSelectedIndex(3);
        datesGrid.setAdapter(dateAdapter);
        datesGrid.setSelectedPosition(3);
    }

    /**
     * Returns from the fixtures panel to league picking: it hides the fixture views, clears both
     * the fixture and channel adapters, shows the league prompt and restores the default logo.
     * Focus goes to the league grid or the country grid depending on the selected league's type.
     */
    private void showLeagueSelection() {
        ViewGroup l = rootView.findViewById(R.id.mainLayout);
        PopUpUtils.animateLayoutChanges(l, false);
        rootView.findViewById(R.id.fixturesLayout).setVisibility(View.GONE);
        rootView.findViewById(R.id.fixturesLoadingProgressBar).setVisibility(View.GONE);
        rootView.findViewById(R.id.noFixturesTextView).setVisibility(View.GONE);
        sportsTitle.setVisibility(View.GONE);
        fixturesGrid.setVisibility(View.INVISIBLE);
        fixturesGrid.setAdapter(null);
        channelsGrid.setAdapter(null);
        rootView.findViewById(R.id.linearLayout9).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.leagueSelectTextView)).setVisibility(View.VISIBLE);
        String selectedCountry = selectedLeague.getType();
        if (selectedCountry.equalsIgnoreCase(AttributeContextProto$1.b(134, (AttributeContextProto$1.a() * 4) % AttributeContextProto$1.a() == 0 ? "" : FirebaseStorage$2.b("", 68)))) {
            leaguesGrid.requestFocus();
        } else countriesGrid.requestFocus();
        showDefaultLogo();
    }

    /**
     * Shows the filtered fixture list. An empty list shows the no-fixtures message and moves focus
     * to the date list; otherwise the first live fixture found by parseFixtures, if any, is
     * preselected before the fixture grid takes focus.
     */
    private void showFixtures(List<Fixture> fixtureList) {

        ViewGroup l = rootView.findViewById(R.id.mainLayout);
        PopUpUtils.animateLayoutChanges(l, true);
        rootView.findViewById(R.id.fixturesLoadingProgressBar).setVisibility(View.GONE);
        rootView.findViewById(R.id.noFixturesTextView).setVisibility(View.GONE);
        rootView.findViewById(R.id.fixturesLayout).setVisibility(View.VISIBLE);
        fixturesGrid.setVisibility(View.VISIBLE);
        FixtureAdapter fixtureAdapter = new FixtureAdapter(fixtureList, this, requireContext());
        fixturesGrid.setAdapter(fixtureAdapter);
        if (fixtureList.isEmpty()) {
            rootView.findViewById(R.id.noFixturesTextView).setVisibility(View.VISIBLE);
            datesGrid.requestFocus();
        } else {
            rootView.findViewById(R.id.noFixturesTextView).setVisibility(View.GONE);
            logging.AppLogger.log(FirebaseStorage$2.b((FirebaseStorage$2.a() * 5) % FirebaseStorage$2.a() == 0 ? "" : Interners$2.b("", 8), 4) + fixtureAdapter.getFixtureCount());
            // -1 means parseFixtures found no live fixture, so the grid keeps its default
            // position.
            if (selectedIndex != -1) {
                fixturesGrid.setSelectedPosition(selectedIndex);
            }
            fixturesGrid.requestFocus();
        }
    }

    /**
     * Clears the panel and shows a progress bar, sets dateLabel and the date title, and queries
     * Firestore 500 ms later. loadingFixtures stays true until the parsed list reaches
     * onFilteredFixtures or the query fails.
     */
    private void loadFixturesForDate(League league, Date date) {
        loadingFixtures = true;
        // The date is turned into a string here on the main thread and later used as a segment of
        // the query path.
        String dateString = timeFormat.format(date);
        ViewGroup l = rootView.findViewById(R.id.mainLayout);
        PopUpUtils.animateLayoutChanges(l, false);
        rootView.findViewById(R.id.linearLayout9).setVisibility(View.GONE);
        fixturesGrid.setVisibility(View.INVISIBLE);
        fixturesGrid.setAdapter(null);
        channelsGrid.setAdapter(null);

        rootView.findViewById(R.id.noFixturesTextView).setVisibility(View.GONE);
        rootView.findViewById(R.id.leagueSelectTextView).setVisibility(View.GONE);
        rootView.findViewById(R.id.fixturesLayout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.fixturesLoadingProgressBar).setVisibility(View.VISIBLE);
        // The checks run in the order yesterday, today, tomorrow, and any other date is formatted
        // with dateFormat. parseFixtures compares the resulting label with a fixed string.
        if (PopUpUtils.isYesterday(date))
            dateLabel = FirebaseInstanceId$1.b(340, (FirebaseInstanceId$1.a() * 3) % FirebaseInstanceId$1.a() != 0 ? Interners$2.b("", 126) : "");
        else if (DateUtils.isToday(date.getTime()))
            dateLabel = FirebaseInstanceId$1.b(76, (FirebaseInstanceId$1.a() * 5) % FirebaseInstanceId$1.a() == 0 ? "" : AttributeContextProto$1.b(48, ""));
        else if (PopUpUtils.isTomorrow(date))
            dateLabel = FirebaseInstanceId$1.b(4, (FirebaseInstanceId$1.a() * 3) % FirebaseInstanceId$1.a() == 0 ? "" : Interners$2.b("", 102));
        else
            dateLabel = dateFormat.format(date);

        dateTitle.setText(dateLabel);
        logging.AppLogger.log(FirebaseInstanceId$1.b(212, (FirebaseInstanceId$1.a() * 5) % FirebaseInstanceId$1.a() != 0 ? AttributeContextProto$1.b(67, "") : "") + dateString);

        // The Firestore request is delayed 500 ms on a new Handler, so it is not tied to the
        // shared handler's queue.
        new Handler(Looper.getMainLooper()).postDelayed(() -> queryFixtures(league, dateString, date), 500L);
    }

    /**
     * A null or empty list leaves both grids hidden with their progress bars showing. Otherwise
     * both grids get adapters over the same list, and the mode decides which to make visible. This
     * branch never hides a grid, so it relies on loadLeagues or updateSportsMode having hidden the
     * grid that should not show.
     */
    private void showLeagues(List<League> leagueList) {
        if (leagueList == null || leagueList.isEmpty()) {
            leaguesGrid.setVisibility(View.GONE);
            countriesGrid.setVisibility(View.GONE);
            rootView.findViewById(R.id.leaguesLoadingProgressBar).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.countriesLoadingProgressBar).setVisibility(View.VISIBLE);

        } else {
            LeagueAdapter leagueAdapter = new LeagueAdapter(leagueList, FirebaseStorage$2.b((FirebaseStorage$2.a() * 5) % FirebaseStorage$2.a() != 0 ? cipher.StringCipherHelper.decode("", 121, 120) : "", 125), this, requireContext());
            leaguesGrid.setNumRows(1);
            leaguesGrid.setAdapter(leagueAdapter);
            LeagueAdapter countryAdapter = new LeagueAdapter(leagueList, FirebaseStorage$2.b((FirebaseStorage$2.a() * 3) % FirebaseStorage$2.a() != 0 ? FirebaseInstanceId$1.b(92, "") : "", 192), this, requireContext());
            countriesGrid.setNumRows(1);
            countriesGrid.setAdapter(countryAdapter);

            ViewGroup l = rootView.findViewById(R.id.mainLayout);
            PopUpUtils.animateLayoutChanges(l, true);
            rootView.findViewById(R.id.leaguesLoadingProgressBar).setVisibility(View.GONE);
            rootView.findViewById(R.id.countriesLoadingProgressBar).setVisibility(View.GONE);

            // Either of two mode values makes the league grid visible.
            if (sportsMode.equalsIgnoreCase(FirebaseStorage$2.b((FirebaseStorage$2.a() * 3) % FirebaseStorage$2.a() == 0 ? "" : FirebaseStorage$2.b("", 40), 75))
                    || sportsMode.equalsIgnoreCase(FirebaseStorage$2.b((FirebaseStorage$2.a() * 2) % FirebaseStorage$2.a() == 0 ? "" : FirebaseStorage$2.b("", 50), 318)))
                leaguesGrid.setVisibility(View.VISIBLE);
            // Either of two mode values makes the country grid visible, so a mode can show both
            // grids.
            if (sportsMode.equalsIgnoreCase(FirebaseStorage$2.b((FirebaseStorage$2.a() * 4) % FirebaseStorage$2.a() == 0 ? "" : AttributeContextProto$1.b(39, ""), 226))
                    || sportsMode.equalsIgnoreCase(FirebaseStorage$2.b((FirebaseStorage$2.a() * 3) % FirebaseStorage$2.a() != 0 ? FirebaseInstanceId$1.b(37, "") : "", 154)))
                countriesGrid.setVisibility(View.VISIBLE);
            leaguesGrid.requestFocus();
            // Auto-selection happens once per fragment. The flag is cleared even when no league id
            // matches savedLeague, so later sports are not auto-selected.
            if (autoLeagueEnabled && pendingAutoSelect && !savedLeague.isEmpty()) {
                pendingAutoSelect = false;
                for (League l2 : leagueList) {
                    if (l2.getId().equals(savedLeague)) {
                        selectLeague(l2, 0);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The stored mode is compared with two fixed values, each showing a single grid with its info
     * label. Any other value, including the default, shows both grids. It runs from
     * loadPreferences and again after the mode is changed in settings.
     */
    private void updateSportsMode() {

        String cacheKey = FirebaseStorage$2.b((FirebaseStorage$2.a() * 3) % FirebaseStorage$2.a() != 0 ? AttributeContextProto$1.b(5, "") : "", 360);

        sportsMode = AppSettings.preferences.getString(cacheKey, FirebaseStorage$2.b((FirebaseStorage$2.a() * 5) % FirebaseStorage$2.a() == 0 ? "" : cipher.StringCipherHelper.decode("", 100, 103), 306));

        if (sportsMode.equalsIgnoreCase(FirebaseStorage$2.b((FirebaseStorage$2.a() * 3) % FirebaseStorage$2.a() != 0 ? FirebaseInstanceId$1.b(1, "") : "", 118))) {
            rootView.findViewById(R.id.mainInfo6).setVisibility(View.GONE);
            countriesGrid.setVisibility(View.GONE);
            rootView.findViewById(R.id.mainInfo5).setVisibility(View.VISIBLE);
            leaguesGrid.setVisibility(View.VISIBLE);

        } else if (sportsMode.equalsIgnoreCase(FirebaseStorage$2.b((FirebaseStorage$2.a() * 2) % FirebaseStorage$2.a() != 0 ? FirebaseStorage$2.b("", 77) : "", 493))) {
            rootView.findViewById(R.id.mainInfo5).setVisibility(View.GONE);
            leaguesGrid.setVisibility(View.GONE);
            rootView.findViewById(R.id.mainInfo6).setVisibility(View.VISIBLE);
            countriesGrid.setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.mainInfo5).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.mainInfo6).setVisibility(View.VISIBLE);
            leaguesGrid.setVisibility(View.VISIBLE);
            countriesGrid.setVisibility(View.VISIBLE);
        }

    }

    private void bindButtons() {
        closeButton.setOnFocusChangeListener(this::animateCloseFocus);
        menuButton.setOnFocusChangeListener(this::animateMenuFocus);
        closeButton.setOnClickListener(this::onCloseClick);
        menuButton.setOnClickListener(this::onMenuClick);
    }

    /**
     * Hides both league grids behind progress bars and asks Firestore for a DocumentSnapshot keyed
     * by the sport's name. The sport is passed through to onLeaguesLoaded so results arriving for
     * a sport the user has left can be told apart.
     */
    private void loadLeagues(Sport s) {
        ViewGroup leaguesLayout = rootView.findViewById(R.id.mainLayout);
        PopUpUtils.animateLayoutChanges(leaguesLayout, true);
        leaguesGrid.setVisibility(View.GONE);
        countriesGrid.setVisibility(View.GONE);
        rootView.findViewById(R.id.leaguesLoadingProgressBar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.countriesLoadingProgressBar).setVisibility(View.VISIBLE);
        FirebaseFirestore fm = AppSettings.firestore;
        CollectionReference fc = fm.a(FirebaseStorage$2.b((FirebaseStorage$2.a() * 4) % FirebaseStorage$2.a() != 0 ? AttributeContextProto$1.b(71, "") : "", 178));
        Task<DocumentSnapshot> leagueTask = fc.v(s.getName()).l();
        leagueTask
                .addOnCompleteListener(d -> onLeaguesLoaded(s, d))
                .addOnFailureListener(this::onLeaguesError);
    }

    /**
     * An empty list hides the grid and shows a message in place of the loading text. Otherwise the
     * sports are laid out in a flexbox grid and one sport is selected straight away, which starts
     * loading its leagues.
     */
    private void showSports() {
        PopUpUtils.animateLayoutChanges((ViewGroup) requireActivity().findViewById(R.id.sportsTopLayout), true);
        if (sportList.isEmpty()) {
            requireActivity().findViewById(R.id.sportsLoadingProgressBar).setVisibility(View.GONE);
            sportsGrid.setVisibility(View.GONE);
            requireActivity().findViewById(R.id.loadingSportsTextView).setVisibility(View.VISIBLE);
            ((TextView) requireActivity().findViewById(R.id.loadingSportsTextView)).setText(FirebaseInstanceId$1.b(240, (FirebaseInstanceId$1.a() * 4) % FirebaseInstanceId$1.a() == 0 ? "" : FirebaseStorage$2.b("", 73)));
            return;
        }

        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(requireContext());
        flexboxLayoutManager.setJustifyContent(2);
        flexboxLayoutManager.setAlignItems(2);
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setFlexWrap(1);

        SportAdapter sportAdapter = new SportAdapter(sportList, this, requireContext());
        sportsGrid.setLayoutManager(flexboxLayoutManager);
        sportsGrid.setNumRows(2);
        sportsGrid.setAdapter(sportAdapter);
        sportsGrid.requestFocus();
        requireActivity().findViewById(R.id.loadingSportsTextView).setVisibility(View.GONE);
        requireActivity().findViewById(R.id.sportsLoadingProgressBar).setVisibility(View.GONE);


        sportsGrid.setVisibility(View.VISIBLE);
        // The sport name saved by selectSport. It is matched ignoring case, and index 0 is used
        // when no sport matches.
        String selectedSport = AppSettings.preferences.getString(FirebaseInstanceId$1.b(192, (FirebaseInstanceId$1.a() * 3) % FirebaseInstanceId$1.a() == 0 ? "" : FirebaseInstanceId$1.b(75, "")), "");
        if (!selectedSport.isEmpty()) {
            // This local shadows the selectedIndex field, which is left unchanged.
            int selectedIndex = 0;
            for (int i = 0; i < sportList.size(); i++) {
                if (sportList.get(i).getName().equalsIgnoreCase(selectedSport)) {
                    selectedIndex = i;
                    break;
                }
            }
            // selectSport ignores disabled sports, so when the restored sport is hidden no leagues
            // load, although the adapter still marks it as selected.
            selectSport(sportList.get(selectedIndex));
            sportAdapter.setSelected(sportList.get(selectedIndex), selectedIndex);
        } else {
            sportsGrid.setSelectedPosition(0);
            selectSport(sportList.get(0));
            sportAdapter.setSelected(sportList.get(0), 0);
        }
        sportsGrid.requestFocus();


    }

    // True when the fixture started between 0 and 130 minutes ago.
    public static boolean isWithinLiveWindow(Date fixtureStart) {

        Date now = Calendar.getInstance().getTime();
        // Integer division rounds toward zero, so 130 minutes 59 seconds after the start counts as
        // 130 and is still live, 131 minutes is not, and a start still in the future gives a
        // negative value.
        int diffInMinutes = (int) ((now.getTime() - fixtureStart.getTime()) / 1000) / 60;
        return diffInMinutes <= 130 && diffInMinutes >= 0;
    }

    /**
     * Loads the hidden sports, the auto-league switch, the saved league id and the display mode.
     * It runs before loadSports, so hiddenSports is set before onSportsLoaded reads it.
     */
    private void loadPreferences() {

        // The preference set is copied into a new HashSet before updateHiddenSports changes it,
        // because a set returned by SharedPreferences.getStringSet must not be modified.
        hiddenSports = new HashSet<>(AppSettings.preferences.getStringSet(cipher.StringCipherHelper.decode((cipher.StringCipherHelper.seed() * 4) % cipher.StringCipherHelper.seed() == 0 ? "" : Interners$2.b("", 30), 5, 100), new HashSet<>()));

        autoLeagueEnabled = AppSettings.preferences.getBoolean(cipher.StringCipherHelper.decode((cipher.StringCipherHelper.seed() * 5) % cipher.StringCipherHelper.seed() == 0 ? "" : FirebaseStorage$2.b("", 24), 80, 172), false);

        savedLeague = AppSettings.preferences.getString(cipher.StringCipherHelper.decode((cipher.StringCipherHelper.seed() * 4) % cipher.StringCipherHelper.seed() != 0 ? FirebaseInstanceId$1.b(121, "") : "", 69, 210), "");
        updateSportsMode();
    }

    /**
     * Shows the fixture's known channel names in a slide-down dialog. The dialog is kept in
     * channelsDialog so onKnownChannelPicked can close it. Failures are only printed, and
     * channelsDialog may already point to a dialog that was never shown.
     */
    private void showKnownChannels(List<String> knownChannels, String title) {
        try {
            channelsDialog = new Dialog(requireContext(), R.style.SlideDownDialog);
            View mv = requireActivity().getLayoutInflater().inflate(R.layout.sport_known_channels, null);
            TextView desc = mv.findViewById(R.id.desc);
            desc.setText(FirebaseStorage$2.b((FirebaseStorage$2.a() * 5) % FirebaseStorage$2.a() != 0 ? FirebaseStorage$2.b("", 90) : "", 12) + title + FirebaseStorage$2.b((FirebaseStorage$2.a() * 4) % FirebaseStorage$2.a() == 0 ? "" : FirebaseInstanceId$1.b(122, ""), 242));
            VerticalGridView verticalGridView = mv.findViewById(R.id.verticalGridView);
            ChannelAdapter channelAdapter = new ChannelAdapter(knownChannels, this, requireContext());
            verticalGridView.setAdapter(channelAdapter);
            verticalGridView.requestFocus();
            channelsDialog.setContentView(mv);
            channelsDialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays a Realm channel chosen from the search results. It switches the shared category when
     * it differs, stores the channel key, and finds the channel's index by a case-insensitive name
     * match in the list viewModel.getChannels() holds at that moment, using 0 when nothing
     * matches. Then it closes the sports screen and refreshes the main controls 1400 ms later.
     */
    public void onChannelSelected(ChannelEntity channelEntity) {

        String key = channelEntity.getStreamId();
        AppSettings.autoPlayPending = false;
        if (!channelEntity.getCategoryId().equalsIgnoreCase(((CategoryEntity) viewModel.getCategory().getValue()).getId())) {
            viewModel.setCategory(channelEntity.getCategoryId());
        }
        viewModel.setChannelKey(key);
        int index = 0;
        for (int i = 0; i < ((RealmResults) viewModel.getChannels().getValue()).size(); i++) {
            if (((ChannelEntity) ((RealmResults) viewModel.getChannels().getValue()).get(i)).getName().equalsIgnoreCase(channelEntity.getName())) {
                index = i;
                break;
            }
        }
        LiveTvFragment.currentChannelIndex = index;
        // The index is saved both in the static LiveTvFragment field and in preferences under the
        // last-channel key.
        AppSettings.preferences.edit().putInt(getString(R.string.last_channel), index).apply();
        // The user's last channel is saved in an async Realm transaction only when it differs from
        // this key.
        boolean equalsFirebase = key.equals(viewModel.user.getValue().getLastChannel());

        if (!equalsFirebase) {
            viewModel.lastChannelKey = key;
            logging.AppLogger.log(FirebaseStorage$2.b((FirebaseStorage$2.a() * 3) % FirebaseStorage$2.a() == 0 ? "" : FirebaseStorage$2.b("", 70), 118) + key);

            ((AppSettings) requireActivity()).realm.executeTransactionAsync((realm) -> saveLastChannel(key, realm));

        }
        ((AppSettings) requireActivity()).playChannel(channelEntity, index, true, false, null, null, false, false, false);
        ((AppSettings) requireActivity()).fragmentNavigator.show(SportsNavigation.closeSports());
        new Handler(Looper.getMainLooper()).postDelayed(this::refreshMain, 1400L);
        closeButton.requestFocus();
    }

    /**
     * Reloads fixtures for the selected league on the new date; it expects selectLeague to have
     * set selectedLeague.
     */
    public void onDateChanged(Date date) {
        loadFixturesForDate(selectedLeague, date);
    }

    /**
     * Selecting the same fixture again without resume is skipped while the status text equals a
     * fixed string. Otherwise the fixture is recorded, pending detail updates are dropped, and the
     * header is updated when fixturePosition is not -1. The details are posted after the given
     * delay, and fixturePosition is passed on as showFixtureDetails' third argument.
     */
    public void selectFixture(Fixture fixture, int fixturePosition, int dressingIndex, int delay, boolean resume) {
        if (selectedFixture == fixture && !resume) {
            String s = ((TextView) rootView.findViewById(R.id.noFixturesTextView2)).getText().toString();
            if (s.equals(cipher.StringCipherHelper.decode((cipher.StringCipherHelper.seed() * 2) % cipher.StringCipherHelper.seed() != 0 ? FirebaseInstanceId$1.b(48, "") : "", 57, 75))) {
                return;
            }
        }
        selectedFixture = fixture;
        handler.removeCallbacksAndMessages(null);
        if (fixturePosition != -1) {
            StringBuilder builder = new StringBuilder();
            builder.append(dateLabel);
            builder.append(cipher.StringCipherHelper.decode((cipher.StringCipherHelper.seed() * 2) % cipher.StringCipherHelper.seed() != 0 ? AttributeContextProto$1.b(3, "") : "", 19, 230));
            // The header shows the position one-based, so position 0 appears as 1, with
            // dressingIndex appended directly after it.
            builder.append(fixturePosition + 1);
            builder.append("");
            dateTitle.setText(builder.append(dressingIndex).append("").toString());
        }
        handler.postDelayed(() -> showFixtureDetails(resume, fixture, fixturePosition), delay);
    }

    /**
     * With pl set, the reminder menu is used without the item whose id is 0. Otherwise the sport
     * menu's items at positions 2, 3 and 4 get a fixed prefix plus the fixture's title, subtitle
     * and details. onFixtureMenuItemClick tells items apart by their title text, and its last
     * branch turns a clicked title into search text.
     */
    public void showFixtureMenu(Fixture fixture, MaterialCardView view, boolean pl) {
        PopupMenu fixtureMenu = new PopupMenu(requireContext(), view);
        if (pl) {
            fixtureMenu.getMenuInflater().inflate(R.menu.reminder_menu, fixtureMenu.getMenu());
            fixtureMenu.getMenu().removeItem(0);
        } else {
            fixtureMenu.getMenuInflater().inflate(R.menu.sport_menu, fixtureMenu.getMenu());
            String f0 = fixture.getTitle(), g0 = fixture.getSubtitle(), g1 = fixture.getDetails();
            MenuItem watchFixtureMenuItem = fixtureMenu.getMenu().getItem(2);
            watchFixtureMenuItem.setTitle(FirebaseInstanceId$1.b(314, (FirebaseInstanceId$1.a() * 2) % FirebaseInstanceId$1.a() == 0 ? "" : AttributeContextProto$1.b(6, "")) + f0 + "");
            MenuItem remindFixtureMenuItem = fixtureMenu.getMenu().getItem(3);
            remindFixtureMenuItem.setTitle(FirebaseInstanceId$1.b(240, (FirebaseInstanceId$1.a() * 3) % FirebaseInstanceId$1.a() == 0 ? "" : AttributeContextProto$1.b(117, "")) + g0 + "");
            MenuItem chooseFixtureMenuItem = fixtureMenu.getMenu().getItem(4);
            chooseFixtureMenuItem.setTitle(FirebaseInstanceId$1.b(174, (FirebaseInstanceId$1.a() * 2) % FirebaseInstanceId$1.a() != 0 ? AttributeContextProto$1.b(108, "") : "") + g1 + "");
        }
        fixtureMenu.setOnMenuItemClickListener(item -> onFixtureMenuItemClick(fixture, item));
        fixtureMenu.show();
    }

    /**
     * selected true means hidden, so the league id is added to the caller's set, and false removes
     * it. A copy of the set is saved under the sport name plus a suffix, the key shape that
     * onLeaguesLoaded reads.
     */
    public void updateHiddenLeagues(Sport sport, League league, boolean selected, Set<String> hidden) {
        if (!selected) hidden.remove(league.getId());
        else hidden.add(league.getId());
        AppSettings.preferences.edit().putStringSet(sport.getName() + Interners$2.b((Interners$2.a() * 3) % Interners$2.a() == 0 ? "" : FirebaseInstanceId$1.b(119, ""), 284), new HashSet<>(hidden)).apply();

    }

    /**
     * Works like loadLeagues, but the snapshot is sent to showHideLeagues to fill the settings
     * view instead of the main league grids.
     */
    public void loadHiddenLeagues(Sport sport, View hideLeaguesView) {

        FirebaseFirestore fm = AppSettings.firestore;
        CollectionReference fc = fm.a(FirebaseStorage$2.b((FirebaseStorage$2.a() * 5) % FirebaseStorage$2.a() != 0 ? FirebaseStorage$2.b("", 12) : "", 98));

        Task<DocumentSnapshot> leagueTask = fc.v(sport.getName()).l();
        leagueTask
                .addOnCompleteListener(d -> showHideLeagues(sport, hideLeaguesView, d))
                .addOnFailureListener(this::onHideLeaguesError);

    }

    /**
     * Disabled sports are ignored. Otherwise the sport's name is saved for the next visit, and its
     * cached leagues are shown or, when there are none, fetched.
     */
    public void selectSport(Sport sport) {
        if (!sport.isEnabled())
            return;
        AppSettings.preferences.edit().putString(FirebaseInstanceId$1.b(80, (FirebaseInstanceId$1.a() * 4) % FirebaseInstanceId$1.a() == 0 ? "" : Interners$2.b("", 98)), sport.getName()).apply();

        selectedSport = sport;

        if (sport.getLeagues() == null || sport.getLeagues().isEmpty())
            loadLeagues(sport);
        else {
            showLeagues(sport.getLeagues());
        }
        // When the fixtures panel is open it belongs to a league of the previous sport, so the
        // view returns to league selection.
        if (rootView.findViewById(R.id.fixturesLayout).getVisibility() == View.VISIBLE)
            showLeagueSelection();

    }

    /**
     * selected true hides the sport. The whole set is saved again as a copy, and it takes effect
     * when loadSports next runs, for example when the hide-sports page closes.
     */
    public void updateHiddenSports(ImSwitch id, Sport sport, boolean selected) {
        if (!selected) hiddenSports.remove(sport.getName());
        else hiddenSports.add(sport.getName());

        AppSettings.preferences.edit().putStringSet(FirebaseStorage$2.b((FirebaseStorage$2.a() * 5) % FirebaseStorage$2.a() == 0 ? "" : Interners$2.b("", 101), 1479), new HashSet<>(hiddenSports)).apply();

    }

    /**
     * A fixture counts as live when its status equals a fixed string, ignoring case, or when it
     * started no more than 130 minutes ago. A null date returns false without reading the status,
     * and an exception such as a null status is printed and gives false. parseFixtures calls it on
     * an io thread.
     */
    public boolean isLiveFixture(Fixture fixture) {
        try {
            Date date = fixture.getDate();
            Date now = new Date();
            if (date != null) {
                String status = fixture.getStatus();
                boolean live = status.equalsIgnoreCase(AttributeContextProto$1.b(182, (AttributeContextProto$1.a() * 2) % AttributeContextProto$1.a() == 0 ? "" : FirebaseInstanceId$1.b(53, ""))) || (now.after(date) && isWithinLiveWindow(date));
                return live;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Without an open dialog the pick came from the inline channel grid: the position is
     * remembered and a Realm search for the link replaces the grid. With the dialog open, it
     * closes the dialog and opens the channel list page, with channelName set to the link and the
     * known-channel and search filters cleared.
     */
    public void onKnownChannelPicked(String link, int position) {

        if (channelsDialog == null) {
            pendingChannelPosition = position;
            loadFixtures(link);
            return;
        } else {
            channelsDialog.cancel();
            channelsDialog = null;
        }
        // The exit transition is switched to forward so leaving for the channel list slides the
        // other way from the default set in onCreate.
        setExitTransition(new MaterialSharedAxis(MaterialSharedAxis.X, /* forward= */ true).setDuration(500L));
        viewModel.knownChannels = null;
        viewModel.searchText = null;
        viewModel.channelName = link;
        viewModel.currentPage = cipher.StringCipherHelper.decode((cipher.StringCipherHelper.seed() * 3) % cipher.StringCipherHelper.seed() != 0 ? FirebaseInstanceId$1.b(14, "") : "", 81, 130);
        ((AppSettings) requireActivity()).fragmentNavigator.show(SportsNavigation.openChannelList());

    }

    /**
     * The ViewModel is scoped to the activity, so returning and the channel-list filters survive
     * moving between this fragment and the channel list. The enter direction depends on whether
     * the user is coming back.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(requireActivity()).get(SportsViewModel.class);
        if (viewModel.returning)
            setEnterTransition(new MaterialSharedAxis(MaterialSharedAxis.X, /* forward= */ false).setDuration(500L));
        else setEnterTransition(new MaterialSharedAxis(MaterialSharedAxis.X, /* forward= */ true).setDuration(500L));
        setExitTransition(new MaterialSharedAxis(MaterialSharedAxis.X, /* forward= */ false).setDuration(500L));
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Several views, including the sports grid, buttons, images and title, come from the
        // activity rather than this layout, so the fragment needs to be hosted in an activity that
        // contains those ids.
        View rv = inflater.inflate(R.layout.fragment_sports, container, false);
        rootView = rv;

        closeButton = requireActivity().findViewById(R.id.sportsCloseButton);
        menuButton = requireActivity().findViewById(R.id.sportsMenuButton);

        sportsGrid = requireActivity().findViewById(R.id.sportsHorizontalGridView);
        leaguesGrid = rootView.findViewById(R.id.leaguesHorizontalGridView);
        fixturesGrid = rootView.findViewById(R.id.fixturesVerticalGridView);
        channelsGrid = rootView.findViewById(R.id.knownChannelsGridView);
        datesGrid = rv.findViewById(R.id.datesVerticalGridView);
        countriesGrid = rv.findViewById(R.id.countriesHorizontalGridView);
        firstImage = requireActivity().findViewById(R.id.firstImageView);
        secondImage = requireActivity().findViewById(R.id.secondImageView);
        sportsTitle = requireActivity().findViewById(R.id.sportsTitleTextView);
        dateTitle = rootView.findViewById(R.id.titleDate2);
        handler = new Handler(Looper.getMainLooper());

        // currentScreen is set to a fixed value here, and onCloseClick checks it before closing
        // the sports screen.
        AppSettings.currentScreen = cipher.StringCipherHelper.decode((cipher.StringCipherHelper.seed() * 2) % cipher.StringCipherHelper.seed() != 0 ? AttributeContextProto$1.b(32, "") : "", 27, 272);
        viewModel.currentPage = cipher.StringCipherHelper.decode((cipher.StringCipherHelper.seed() * 2) % cipher.StringCipherHelper.seed() == 0 ? "" : FirebaseInstanceId$1.b(71, ""), 90, 5);


        sportsTitle.setVisibility(View.GONE);
        sportsGrid.setAdapter(null);
        sportsGrid.setVisibility(View.GONE);

        requireActivity().findViewById(R.id.loadingSportsTextView).setVisibility(View.VISIBLE);
        requireActivity().findViewById(R.id.sportsLoadingProgressBar).setVisibility(View.VISIBLE);
        // The order matters: preferences first, so hiddenSports and sportsMode exist; then layout
        // setup, which still reads returning; then the sports request.
        loadPreferences();
        setupSportsLayout();
        loadSports();
        bindButtons();
        // Cleared after setupSportsLayout has used it, so the next creation counts as a fresh
        // entry unless the flag is set again.
        viewModel.returning = false;
        return rv;

    }


    /**
     * Saves the league id for auto-selection and clears the selection in the grid of the other
     * type. It then shows the league name, rebuilds the five-day list and loads today's fixtures.
     * Both grids have adapters by now, because showLeagues sets both before a league can be
     * selected.
     */
    public void selectLeague(League l, int index) {

        AppSettings.preferences.edit().putString(FirebaseInstanceId$1.b(-73, (FirebaseInstanceId$1.a() * 4) % FirebaseInstanceId$1.a() != 0 ? FirebaseStorage$2.b("", 16) : ""), l.getId()).apply();


        if (l.getType().equals(FirebaseInstanceId$1.b(292, (FirebaseInstanceId$1.a() * 4) % FirebaseInstanceId$1.a() == 0 ? "" : Interners$2.b("", 25))))
            ((LeagueAdapter) countriesGrid.getAdapter()).clearSelection();
        else
            ((LeagueAdapter) leaguesGrid.getAdapter()).clearSelection();
        sportsTitle.setText(l.getName());
        sportsTitle.setVisibility(View.VISIBLE);
        selectedLeague = l;
        buildDateList();
        loadFixturesForDate(l, new Date());

    }

    /**
     * Requests the sports snapshot from Firestore. Completion goes to onSportsLoaded and failure
     * additionally to onSportsError. The hide-sports page calls it again when it closes, so
     * changed hidden flags apply.
     */
    private void loadSports() {
        FirebaseFirestore fm = AppSettings.firestore;
        CollectionReference fc = fm.a(FirebaseStorage$2.b((FirebaseStorage$2.a() * 3) % FirebaseStorage$2.a() != 0 ? cipher.StringCipherHelper.decode("", 111, 85) : "", 146));
        Task<DocumentSnapshot> leagueTask = fc.v(FirebaseStorage$2.b((FirebaseStorage$2.a() * 4) % FirebaseStorage$2.a() == 0 ? "" : FirebaseInstanceId$1.b(82, ""), 316)).l();
        leagueTask
                .addOnCompleteListener(this::onSportsLoaded)
                .addOnFailureListener(this::onSportsError);


    }

    /**
     * Builds the sports settings dialog, with a main list and three sub-pages inside firstLayout:
     * hide sports, hide leagues and sport mode. onSettingsKey uses the back key to step back from
     * a sub-page to the main list.
     */
    private void showSettingsDialog() {
        Dialog dialog = DialogFactoryUtils.createDialog(requireContext(), false);
        // Immersive sticky full screen without navigation bar.
        if (AppSettings.immersiveMode)
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);


        View settingsLayout = getLayoutInflater().inflate(R.layout.sports_settings, null);
        dialog.setContentView(settingsLayout);
        dialog.show();

        ViewGroup l = settingsLayout.findViewById(R.id.mainLayout);
        RadioGroup sportsModeRadioGroup = (RadioGroup) settingsLayout.findViewById(R.id.sportsModeRadioGroup);
        TextView androidTvSettingsText = (TextView) settingsLayout.findViewById(R.id.androidTvSettingsText);
        ImSettingsButton hideSports = settingsLayout.findViewById(R.id.hideSports);
        ImSettingsButton hideLeagues = settingsLayout.findViewById(R.id.hideLeagues);
        ImMenuItem sportsModeButton = settingsLayout.findViewById(R.id.sportsMode);
        ImSwitch autoLeagueSwitch = settingsLayout.findViewById(R.id.autoLeagueSwitch);
        // A one-element array lets the lambdas below read and replace the mode chosen in the
        // dialog.
        String[] selectedMode = new String[1];
        selectedMode[0] = AppSettings.preferences.getString(FirebaseStorage$2.b((FirebaseStorage$2.a() * 3) % FirebaseStorage$2.a() != 0 ? AttributeContextProto$1.b(121, "") : "", 202), FirebaseStorage$2.b((FirebaseStorage$2.a() * 2) % FirebaseStorage$2.a() != 0 ? AttributeContextProto$1.b(94, "") : "", 172));
        sportsModeButton.setSubTitle(FirebaseStorage$2.b((FirebaseStorage$2.a() * 2) % FirebaseStorage$2.a() == 0 ? "" : FirebaseInstanceId$1.b(68, ""), 66) + selectedMode[0]);

        autoLeagueSwitch.getSwitch().setChecked(autoLeagueEnabled);

        hideSports.setOnFocusChangeListener((v, hasFocus)->onHideSportsFocus(androidTvSettingsText, v, hasFocus));
        hideSports.setOnClickListener(v -> onHideSportsClick(settingsLayout, l, v));
        hideLeagues.setOnFocusChangeListener((v, hasFocus)->onHideLeaguesFocus(androidTvSettingsText, v, hasFocus));
        hideLeagues.setOnClickListener((v)->onHideLeaguesClick(settingsLayout, l, v));
        sportsModeButton.setOnFocusChangeListener((v, hasFocus)->onSportModeFocus(androidTvSettingsText, v, hasFocus));
        sportsModeButton.setOnClickListener((v)->{
            onSportModeClick(settingsLayout, l, selectedMode, sportsModeRadioGroup, sportsModeButton, v);
        });
        autoLeagueSwitch.setOnFocusChangeListener((v, hasFocus)->onAutoSwitchFocus(androidTvSettingsText, v, hasFocus));
        autoLeagueSwitch.getSwitch().setOnCheckedChangeListener((switchButton, checked)->onAutoSwitchChanged(switchButton, checked));
        autoLeagueSwitch.setOnClickListener((v)->onAutoSwitchClick(autoLeagueSwitch, v));

        hideSports.requestFocus();
        dialog.setOnKeyListener((di, keyCode, event)->onSettingsKey(settingsLayout, l, sportsModeButton, sportsModeRadioGroup, hideSports, hideLeagues, di, keyCode, event));
    }

    private static void onHideSportsFocus(TextView androidTvSettingsText, View view, boolean hasFocus) {
        if (hasFocus)
            androidTvSettingsText.setText(Interners$2.b((Interners$2.a() * 3) % Interners$2.a() != 0 ? AttributeContextProto$1.b(39, "") : "", 198));
    }

    /**
     * Swaps the main list for the hide-sports page. The adapter gets sportList and the same
     * hiddenSports set that onSportsLoaded checks.
     */
    private void onHideSportsClick(View settingsLayout, ViewGroup l, View v) {


        View firstLayout = settingsLayout.findViewById(R.id.firstLayout);
        PopUpUtils.animateLayoutChanges((ViewGroup) firstLayout, true);
        l.setVisibility(View.GONE);
        View hideSportsLayout = settingsLayout.findViewById(R.id.sportsHideLayout);
        hideSportsLayout.setVisibility(View.VISIBLE);
        SportHideAdapter sportHideAdapter = new SportHideAdapter(sportList, hiddenSports, this);
        ImVerticalList verticalList = settingsLayout.findViewById(R.id.hideSportsVerticalGridView);
        verticalList.setAdapter(sportHideAdapter);
        verticalList.requestFocus();
    }

    private static void onHideLeaguesFocus(TextView androidTvSettingsText, View view, boolean hasFocus) {
        if (hasFocus)
            androidTvSettingsText.setText(AttributeContextProto$1.b(160, (AttributeContextProto$1.a() * 3) % AttributeContextProto$1.a() == 0 ? "" : FirebaseInstanceId$1.b(44, "")));
    }

    /**
     * Opens the first level of the hide-leagues page, a list of sports. showHideLeagues later
     * replaces it with a LeagueHideBaseAdapter for one sport, and onSettingsKey uses that adapter
     * type to tell the two levels apart.
     */
    private void onHideLeaguesClick(View settingsLayout, ViewGroup l, View v) {

        PopUpUtils.animateLayoutChanges((ViewGroup) settingsLayout.findViewById(R.id.firstLayout), true);
        l.setVisibility(View.GONE);
        settingsLayout.findViewById(R.id.leaguesHideLayout).setVisibility(View.VISIBLE);
        LeagueHideAdapter leagueHideAdapter = new LeagueHideAdapter(sportList, settingsLayout, this);
        ImVerticalList verticalList = settingsLayout.findViewById(R.id.hideLeaguesVerticalGridView);
        verticalList.setAdapter(leagueHideAdapter);
        verticalList.requestFocus();
    }

    private static void onSportModeFocus(TextView androidTvSettingsText, View view, boolean hasFocus) {
        if (hasFocus)
            androidTvSettingsText.setText(FirebaseStorage$2.b((FirebaseStorage$2.a() * 3) % FirebaseStorage$2.a() != 0 ? FirebaseInstanceId$1.b(90, "") : "", 148));
    }

    /**
     * The mode value saved is the radio button's label text, so updateSportsMode compares its
     * fixed values against these labels. The listener is removed afterwards so the programmatic
     * check in the next onSportModeClick does not save again.
     */
    private void onSportModeChecked(RadioGroup sportsModeRadioGroup, String[] selectedMode, ImMenuItem sportsModeButton, View settingsLayout, ViewGroup l, RadioGroup group, int i) {
        RadioButton radioButton = (RadioButton) sportsModeRadioGroup.findViewById(i);
        selectedMode[0] = radioButton.getText().toString();
        AppSettings.preferences.edit().putString(Interners$2.b((Interners$2.a() * 5) % Interners$2.a() != 0 ? FirebaseStorage$2.b("", 97) : "", 178), selectedMode[0]).apply();

        sportsModeButton.setSubTitle(Interners$2.b((Interners$2.a() * 4) % Interners$2.a() != 0 ? Interners$2.b("", 28) : "", 308) + selectedMode[0]);
        View firstLayout = settingsLayout.findViewById(R.id.firstLayout);
        PopUpUtils.animateLayoutChanges((ViewGroup) firstLayout, false);
        settingsLayout.findViewById(R.id.sportModesLayout).setVisibility(View.GONE);
        l.setVisibility(View.VISIBLE);
        sportsModeButton.requestFocus();
        sportsModeRadioGroup.setOnCheckedChangeListener(null);
        updateSportsMode();
    }

    /**
     * The radio child index is 1 or 2 for two specific mode values and 0 for anything else. It is
     * checked before the listener is attached, so opening the page does not count as a change.
     */
    private void onSportModeClick(View settingsLayout, ViewGroup l, String[] selectedMode, RadioGroup sportsModeRadioGroup, ImMenuItem sportsModeButton, View v) {

        PopUpUtils.animateLayoutChanges((ViewGroup) settingsLayout.findViewById(R.id.firstLayout), true);
        l.setVisibility(View.GONE);
        settingsLayout.findViewById(R.id.sportModesLayout).setVisibility(View.VISIBLE);
        int check = selectedMode[0].equals(AttributeContextProto$1.b(146, (AttributeContextProto$1.a() * 4) % AttributeContextProto$1.a() != 0 ? FirebaseStorage$2.b("", 90) : "")) ?
                1 : selectedMode[0].equals(AttributeContextProto$1.b(242, (AttributeContextProto$1.a() * 5) % AttributeContextProto$1.a() != 0 ? Interners$2.b("", 102) : "")) ?
                2 : 0;
        ((RadioButton) sportsModeRadioGroup.getChildAt(check)).setChecked(true);
        ((RadioButton) sportsModeRadioGroup.getChildAt(check)).requestFocus();
        sportsModeRadioGroup.setOnCheckedChangeListener((group, checkedId)->onSportModeChecked(sportsModeRadioGroup, selectedMode, sportsModeButton, settingsLayout, l, group, checkedId));

    }

    private static void onAutoSwitchFocus(TextView androidTvSettingsText, View v, boolean hasFocus) {
        if (hasFocus)
            androidTvSettingsText.setText(Interners$2.b((Interners$2.a() * 2) % Interners$2.a() == 0 ? "" : cipher.StringCipherHelper.decode("", 12, 120), 194));
    }

    private static void onAutoSwitchChanged(CompoundButton id, boolean checked) {

    }

    /**
     * Updates the field and the stored flag from the switch state. The change affects
     * auto-selection only while pendingAutoSelect is still set.
     */
    private void onAutoSwitchClick(ImSwitch autoLeagueSwitch, View v) {

        CompoundButton id = autoLeagueSwitch.getSwitch();
        autoLeagueEnabled = id.isChecked();
        AppSettings.preferences.edit().putBoolean(FirebaseInstanceId$1.b(150, (FirebaseInstanceId$1.a() * 3) % FirebaseInstanceId$1.a() != 0 ? Interners$2.b("", 121) : ""), autoLeagueSwitch.getSwitch().isChecked()).apply();
    }

    // Back (4) or media close (128) key down steps back from an open sub page of the settings dialog.
    private boolean onSettingsKey(View settingsLayout, ViewGroup l, ImMenuItem sportsModeButton, RadioGroup sportsModeRadioGroup, ImSettingsButton hideSports, ImSettingsButton hideLeagues, DialogInterface di, int i, KeyEvent keyEvent) {
        // true is returned only after a sub-page has closed, which keeps the dialog open;
        // otherwise false leaves the key to the dialog's default handling.
        if ((i == KeyEvent.KEYCODE_BACK || i == KeyEvent.KEYCODE_MEDIA_CLOSE) && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            PopUpUtils.animateLayoutChanges((ViewGroup) settingsLayout.findViewById(R.id.firstLayout), false);

            if (settingsLayout.findViewById(R.id.sportModesLayout).getVisibility() == View.VISIBLE) {
                settingsLayout.findViewById(R.id.sportModesLayout).setVisibility(View.GONE);
                l.setVisibility(View.VISIBLE);
                sportsModeButton.requestFocus();
                sportsModeRadioGroup.setOnCheckedChangeListener(null);
                return true;
            }
            if (settingsLayout.findViewById(R.id.sportsHideLayout).getVisibility() == View.VISIBLE) {
                settingsLayout.findViewById(R.id.sportsHideLayout).setVisibility(View.GONE);
                l.setVisibility(View.VISIBLE);
                hideSports.requestFocus();
                ((VerticalGridView) settingsLayout.findViewById(R.id.hideSportsVerticalGridView)).setAdapter(null);
                // Reloading the sports rebuilds sportList, so the hidden flags just edited apply
                // to the main grid.
                loadSports();
                return true;
            }
            if (settingsLayout.findViewById(R.id.leaguesHideLayout).getVisibility() == View.VISIBLE) {
                ImVerticalList hideLeaguesVerticalGridView = settingsLayout.findViewById(R.id.hideLeaguesVerticalGridView);
                // On the league level of a sport it goes back to the sport level instead of
                // leaving the page.
                if (hideLeaguesVerticalGridView.getAdapter() instanceof LeagueHideBaseAdapter) {
                    hideLeaguesVerticalGridView.setAdapter(new LeagueHideAdapter(sportList, settingsLayout, this));
                    hideLeaguesVerticalGridView.requestFocus();
                } else {
                    settingsLayout.findViewById(R.id.leaguesHideLayout).setVisibility(View.GONE);
                    l.setVisibility(View.VISIBLE);
                    hideLeagues.requestFocus();
                    hideLeaguesVerticalGridView.setAdapter(null);
                    // Leaving the page refetches the selected sport's leagues, so hidden-league
                    // changes reach the main grids.
                    loadLeagues(selectedSport);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Parses leagues into the shared leagueList and caches them on the sport, like onLeaguesLoaded
     * but without disabling hidden ones. The adapter receives a fresh copy of the stored
     * hidden-league set. After a failed task it uses whatever leagues were already cached on the
     * sport.
     */
    private void showHideLeagues(Sport sport, View hideLeaguesView, Task<DocumentSnapshot> s) {

        leagueList = new ArrayList<>();
        if (s.isSuccessful() && s.getResult().d()) {
            if (s.getResult().c(FirebaseStorage$2.b((FirebaseStorage$2.a() * 4) % FirebaseStorage$2.a() != 0 ? AttributeContextProto$1.b(16, "") : "", 156))) {
                leagueList = FirestoreParser.parseLeagues(s.getResult());
            }

            sport.setLeagues(new ArrayList<>(leagueList));
        }
        PopUpUtils.animateLayoutChanges((ViewGroup) hideLeaguesView.findViewById(R.id.leaguesHideLayout), true);

        LeagueHideBaseAdapter leagueHideAdapter = new LeagueHideBaseAdapter(sport.getLeagues(), new HashSet<>(AppSettings.preferences.getStringSet(sport.getName() + FirebaseStorage$2.b((FirebaseStorage$2.a() * 5) % FirebaseStorage$2.a() != 0 ? FirebaseStorage$2.b("", 78) : "", 41), new HashSet<>())), sport, this);
        ImVerticalList verticalList = hideLeaguesView.findViewById(R.id.hideLeaguesVerticalGridView);
        verticalList.setAdapter(leagueHideAdapter);
        verticalList.requestFocus();
    }

    private void onHideLeaguesError(Exception e) {
        Toast.makeText(requireContext(), Interners$2.b((Interners$2.a() * 4) % Interners$2.a() == 0 ? "" : Interners$2.b("", 5), 272), Toast.LENGTH_LONG).show();
        e.printStackTrace();
    }

    /**
     * pl is true when resuming from the Realm match list; in that case the image is kept and the
     * saved inline channel position is restored. The third parameter receives selectFixture's
     * fixturePosition, and a value of -1 moves focus to the channel grid.
     */
    private void showFixtureDetails(boolean pl, Fixture fixture, int dressingIndex) {
        if (!pl) {
            if (fixture.getImageUrl() != null && !fixture.getImageUrl().isEmpty())
                PopUpUtils.loadImage(firstImage, secondImage, Uri.parse(fixture.getImageUrl()), null, requireActivity());
            else showDefaultLogo();
        }
        ViewGroup fixturesLayout = rootView.findViewById(R.id.fixturesLayout);
        PopUpUtils.animateLayoutChanges(fixturesLayout, !pl);

        ((TextView) rootView.findViewById(R.id.desc5)).setText(Interners$2.b((Interners$2.a() * 2) % Interners$2.a() == 0 ? "" : FirebaseInstanceId$1.b(110, ""), 144)
                + fixture.getTitle() + Interners$2.b((Interners$2.a() * 5) % Interners$2.a() != 0 ? Interners$2.b("", 63) : "", 198));


        TextView noChannelsTextView = rootView.findViewById(R.id.noFixturesTextView2);
        noChannelsTextView.setText(Interners$2.b((Interners$2.a() * 3) % Interners$2.a() != 0 ? AttributeContextProto$1.b(63, "") : "", 308));


        // Fixtures without known channels get an empty grid and the no-channels message.
        if (fixture.getKnownChannels() != null && !fixture.getKnownChannels().isEmpty()) {
            rootView.findViewById(R.id.noChannelsTextView).setVisibility(View.GONE);
            ChannelAdapter channelAdapter = new ChannelAdapter(fixture.getKnownChannels(), this, requireContext());
            channelsGrid.setAdapter(channelAdapter);
            if (pl) {
                int position = pendingChannelPosition;
                if (position != -1)
                    channelsGrid.setSelectedPosition(position);
            }
        } else {
            channelsGrid.setAdapter(null);
            rootView.findViewById(R.id.noChannelsTextView).setVisibility(View.VISIBLE);
        }
        if (dressingIndex == -1) channelsGrid.requestFocus();
    }

    /**
     * Picks the action by comparing the clicked title with fixed strings: a channel list filtered
     * by known channels, the known-channels dialog, a reminder, or, for any other title, a channel
     * search. The first two need known channels and otherwise show a toast. It returns true in
     * every branch, so the menu treats the click as handled.
     */
    private boolean onFixtureMenuItemClick(Fixture fixture, MenuItem item) {
        if (item.getTitle().equals(FirebaseInstanceId$1.b(1591, (FirebaseInstanceId$1.a() * 4) % FirebaseInstanceId$1.a() != 0 ? cipher.StringCipherHelper.decode("", 101, 73) : "")))
        {

            if (fixture.getKnownChannels() == null || fixture.getKnownChannels().isEmpty()) {
                Toast.makeText(requireContext(), FirebaseInstanceId$1.b(3, (FirebaseInstanceId$1.a() * 4) % FirebaseInstanceId$1.a() != 0 ? cipher.StringCipherHelper.decode("", 45, 105) : "") + fixture.getTitle(), Toast.LENGTH_LONG).show();
                return true;
            }

            setExitTransition(new MaterialSharedAxis(MaterialSharedAxis.X, /* forward= */ true).setDuration(500L));
            viewModel.knownChannels = fixture.getKnownChannels();
            viewModel.channelName = null;
            viewModel.searchText = null;
            viewModel.currentPage = FirebaseInstanceId$1.b(168, (FirebaseInstanceId$1.a() * 4) % FirebaseInstanceId$1.a() != 0 ? AttributeContextProto$1.b(48, "") : "");


            ((AppSettings) requireActivity()).fragmentNavigator.show(SportsNavigation.openChannelList());

        } else if (item.getTitle().equals(FirebaseInstanceId$1.b(375, (FirebaseInstanceId$1.a() * 4) % FirebaseInstanceId$1.a() != 0 ? Interners$2.b("", 112) : ""))) {
            if (fixture.getKnownChannels() == null || fixture.getKnownChannels().isEmpty()) {
                Toast.makeText(requireContext(), FirebaseInstanceId$1.b(-15, (FirebaseInstanceId$1.a() * 3) % FirebaseInstanceId$1.a() != 0 ? cipher.StringCipherHelper.decode("", 3, 9) : "") + fixture.getTitle(), Toast.LENGTH_LONG).show();
                return true;
            }

            setExitTransition(new MaterialSharedAxis(MaterialSharedAxis.X, /* forward= */ true).setDuration(500L));

            showKnownChannels(fixture.getKnownChannels(), fixture.getTitle());

        } else if (item.getTitle().equals(FirebaseInstanceId$1.b(78, (FirebaseInstanceId$1.a() * 3) % FirebaseInstanceId$1.a() != 0 ? Interners$2.b("", 1) : ""))) {
            ((AppSettings) requireActivity()).setReminder(null, 0, fixture);
        } else {
            setExitTransition(new MaterialSharedAxis(MaterialSharedAxis.X, /* forward= */ true).setDuration(500L));
            viewModel.knownChannels = null;
            viewModel.channelName = null;
            // The search text is the clicked title with a fixed prefix removed, which undoes the
            // prefix that showFixtureMenu adds to its retitled items.
            viewModel.searchText = item.getTitle().toString().replace(FirebaseInstanceId$1.b(44, (FirebaseInstanceId$1.a() * 2) % FirebaseInstanceId$1.a() == 0 ? "" : Interners$2.b("", 54)), "").replaceAll("", "");
            viewModel.currentPage = FirebaseInstanceId$1.b(5, (FirebaseInstanceId$1.a() * 4) % FirebaseInstanceId$1.a() == 0 ? "" : Interners$2.b("", 109));

            ((AppSettings) requireActivity()).fragmentNavigator.show(SportsNavigation.openChannelList());
        }

        return true;
    }

    private void animateCloseFocus(View focusedButton, boolean hasFocus) {
        Animation scaleAnimation = hasFocus ? AnimationUtils.loadAnimation(focusedButton.getContext(), R.anim.scale_in) : AnimationUtils.loadAnimation(focusedButton.getContext(), R.anim.scale_out);

        closeButton.startAnimation(scaleAnimation);
    }

    private void animateMenuFocus(View focusedButton, boolean hasFocus) {
        try {
            Animation scaleAnimation = hasFocus ? AnimationUtils.loadAnimation(focusedButton.getContext(), R.anim.scale_in) : AnimationUtils.loadAnimation(focusedButton.getContext(), R.anim.scale_out);


            menuButton.startAnimation(scaleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the sports screen only while currentScreen still holds the value set in onCreateView.
     */
    private void onCloseClick(View v) {

        if (AppSettings.currentScreen.equals(FirebaseInstanceId$1.b(272, (FirebaseInstanceId$1.a() * 2) % FirebaseInstanceId$1.a() == 0 ? "" : AttributeContextProto$1.b(88, "")))) {
            ((AppSettings) requireActivity()).fragmentNavigator.show(SportsNavigation.closeSports());
        }
    }

    private void onMenuClick(View v) {

        showSettingsDialog();

    }

    public void openSettings() {
        showSettingsDialog();
    }

    /**
     * Back is ignored while fixtures are loading. In the fixtures panel, Realm match results go
     * back to the selected fixture's known channels after 50 ms with resume set, and anything else
     * returns to league selection. Outside the panel, focus moves to the close button.
     */
    public void onBack() {
        if (loadingFixtures)
            return;
        if (rootView.findViewById(R.id.fixturesLayout).getVisibility() == View.VISIBLE) {
            if (channelsGrid.getAdapter() instanceof FixtureChannelAdapter)
                selectFixture(selectedFixture, -1, -1, 50, true);
            else showLeagueSelection();
        } else closeButton.requestFocus();
    }

    /**
     * Body of the async Realm transaction started in onChannelSelected; it sets the channel key as
     * the last channel on the ViewModel's user.
     */
    private void saveLastChannel(String link, Realm db) {
        viewModel.user.getValue().setLastChannel(link);
    }

    /**
     * Casts the close button's context to AppSettings, so the button needs to belong to that
     * activity.
     */
    private void refreshMain() {
        ((AppSettings) closeButton.getContext()).showControls(false, false);
    }

    /**
     * Called for every changeset of the live Realm results, so the grid is rebuilt whenever those
     * rows change. Results that are no longer valid are ignored. An empty result shows a toast and
     * a status text; otherwise the count plus a suffix is shown and the matches fill the channel
     * grid.
     */
    private void onFixturesResult(CollectionChange<RealmResults<ChannelEntity>> fixtures) {
        if (!fixtures.getCollection().isValid()) return;
        if (fixtures.getCollection().isEmpty()) {
            PopUpUtils.animateLayoutChanges(channelsGrid, true);
            Toast.makeText(requireContext(), FirebaseInstanceId$1.b(198, (FirebaseInstanceId$1.a() * 2) % FirebaseInstanceId$1.a() == 0 ? "" : FirebaseInstanceId$1.b(96, "")), Toast.LENGTH_SHORT).show();
            rootView.findViewById(R.id.knownChannelsProgressBar).setVisibility(View.GONE);
            ((TextView) rootView.findViewById(R.id.noFixturesTextView2)).setText(FirebaseInstanceId$1.b(5, (FirebaseInstanceId$1.a() * 2) % FirebaseInstanceId$1.a() != 0 ? cipher.StringCipherHelper.decode("", 68, 99) : ""));

        } else {
            PopUpUtils.animateLayoutChanges(channelsGrid, true);
            TextView noChannelsText = (TextView) rootView.findViewById(R.id.noFixturesTextView2);
            noChannelsText.setText("" + fixtures.getCollection().size() + FirebaseInstanceId$1.b(176, (FirebaseInstanceId$1.a() * 3) % FirebaseInstanceId$1.a() != 0 ? FirebaseInstanceId$1.b(16, "") : ""));

            rootView.findViewById(R.id.knownChannelsProgressBar).setVisibility(View.GONE);
            FixtureChannelAdapter fixtureChannelAdapter = new FixtureChannelAdapter(fixtures.getCollection(), requireContext(), this);
            channelsGrid.setAdapter(fixtureChannelAdapter);
            channelsGrid.requestFocus();
        }
    }

    /**
     * Both subscription and delivery stay on the main thread, where the Realm results were created
     * and where they can be read. The disposable is kept so loadFixtures can cancel this search.
     */
    private void subscribeFixtures(RealmResults<ChannelEntity> fixtures) {
        fixturesSubscription = fixtures.asChangesetObservable().subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doOnNext(this::onFixturesResult).subscribe();
    }

    /**
     * Parsing runs on an io thread, and onFilteredFixtures receives the filtered list on the main
     * thread when the Completable finishes. An unsuccessful task does nothing here;
     * onFixturesError handles it through the failure listener.
     */
    private void onFixturesLoaded(Date date, Task s) {
        if (s.isSuccessful()) {

            List<Fixture> fixtureList = new ArrayList<>();
            CompletableOnSubscribe fixturesWorker = emitter -> parseFixtures(s, fixtureList, date, emitter);
            Completable fixturesLoader = Completable.create(fixturesWorker)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            fixturesLoader.doOnComplete(() -> onFilteredFixtures(fixtureList)).subscribe();

        }
    }

    /**
     * Clears loadingFixtures so onBack works again after a failed query.
     */
    private void onFixturesError(Exception e) {
        Toast.makeText(requireContext(), FirebaseInstanceId$1.b(210, (FirebaseInstanceId$1.a() * 3) % FirebaseInstanceId$1.a() == 0 ? "" : AttributeContextProto$1.b(49, "")), Toast.LENGTH_SHORT).show();
        loadingFixtures = false;
        e.printStackTrace();
    }

    /**
     * Builds the fixtures query from a fixed collection name, the league's category and name, and
     * the formatted date segment. Completion goes to onFixturesLoaded and failure to
     * onFixturesError.
     */
    private void queryFixtures(League league, String path, Date date) {
        FirebaseFirestore fm = AppSettings.firestore;
        CollectionReference fc = fm.a(cipher.StringCipherHelper.decode((cipher.StringCipherHelper.seed() * 4) % cipher.StringCipherHelper.seed() != 0 ? cipher.StringCipherHelper.decode("", 14, 45) : "", 31, 236));

        Query connectedFixtures = fc.v(league.getCategory()).i(league.getName()).v(path).i(cipher.StringCipherHelper.decode((cipher.StringCipherHelper.seed() * 4) % cipher.StringCipherHelper.seed() != 0 ? cipher.StringCipherHelper.decode("", 103, 70) : "", 8, 264));


        connectedFixtures.q(cipher.StringCipherHelper.decode((cipher.StringCipherHelper.seed() * 2) % cipher.StringCipherHelper.seed() != 0 ? cipher.StringCipherHelper.decode("", 10, 103) : "", 93, 196)).h().addOnCompleteListener(t -> onFixturesLoaded(date, t)).addOnFailureListener(this::onFixturesError);
    }

    /**
     * Runs on an io thread. It parses each fixture's date string, keeps fixtures whose date cannot
     * be parsed, and filters the rest by day. Then it records the first live fixture in
     * selectedIndex and completes the emitter, which starts onFilteredFixtures.
     */
    private void parseFixtures(Task s, List<Fixture> fixtures, Date date, CompletableEmitter emitter) {
        List<Fixture> fixtureList = FirestoreParser.parseFixtures(s);
        SimpleDateFormat formatter = new SimpleDateFormat(Interners$2.b((Interners$2.a() * 5) % Interners$2.a() == 0 ? "" : cipher.StringCipherHelper.decode("", 84, 114), 294));
        selectedIndex = -1;
        for (int i = 0; i < fixtureList.size(); i++) {
            Fixture fixture = fixtureList.get(i);
            Date dateParsed = null;
            try {
                dateParsed = formatter.parse(fixture.getDateString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A fixture whose date fails to parse keeps whatever date it had, and isLiveFixture
            // returns false for it when that date is null.
            if (dateParsed != null)
                fixture.setDate(dateParsed);

            // When dateLabel equals a fixed label, fixtures are kept if they fall on the device's
            // today. Otherwise they must fall on the same calendar day as the requested date: for
            // a request on the 9th, 23:00 on the 9th is kept and 01:00 on the 10th is dropped.
            if (dateLabel.equalsIgnoreCase(Interners$2.b((Interners$2.a() * 2) % Interners$2.a() != 0 ? cipher.StringCipherHelper.decode("", 57, 105) : "", 4)))
            {
                if (dateParsed == null || DateUtils.isToday(dateParsed.getTime()))
                    fixtures.add(fixture);
            } else if (dateParsed == null || org.apache.commons.lang3.time.DateUtils.isSameDay(dateParsed, date))
                fixtures.add(fixture);
        }
        // The loop stops at the first live fixture, so selectedIndex points to the earliest live
        // entry in list order, or stays -1.
        for (int i = 0; i < fixtures.size(); i++) {
            if (selectedIndex == -1 && isLiveFixture(fixtures.get(i))) {
                selectedIndex = i;
                break;
            }
        }
        emitter.onComplete();
    }


    /**
     * Ends the loading state before showing the list, so onBack responds again.
     */
    private void onFilteredFixtures(List<Fixture> fixtures) {
        loadingFixtures = false;
        showFixtures(fixtures);
    }
}

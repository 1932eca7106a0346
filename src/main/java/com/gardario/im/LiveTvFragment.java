/*
 * Drives the live TV screen. An activity-scoped LiveTvViewModel supplies Realm channel results and
 * guide data. onChannelsChanged and onEpgDataChanged turn these into adapters for the fragment's
 * guide grid and the activity's side channel grid, and into visibility changes on the activity
 * layout. Playback, catch-up, recording, reminders and navigation go to the hosting activity,
 * which must be an AppSettings, while the last position is kept in lastChannelIndex and in
 * preferences under the last_channel string key. A channel-list dialog built by
 * showChannelListDialog holds group, channel, description and guide panes, whose views are stored
 * in fields that later calls read. Three main-looper handlers debounce search, guide refresh and
 * channel details, and onDestroyView clears them.
 */
package com.gardario.im;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.VerticalGridView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.android.material.transition.MaterialSharedAxis;
import com.google.common.collect.Interners$2;
import com.google.firebase.iid.FirebaseInstanceId$1;
import com.google.firebase.storage.FirebaseStorage$2;
import com.google.rpc.context.AttributeContextProto$1;
import com.paultv.implayer.v28.R;

import com.gardario.im.LiveTvViewModel;
import main.AppSettings;
import ui.ViewState;

import adapter.MainChannelAdapter;
import adapter.ChannelDetailsAdapter;
import adapter.ChannelListAdapter;
import adapter.EpgDetailsAdapter;
import adapter.EpgDatesAdapter;
import adapter.EpgAdapter;
import adapter.LastViewedAdapter;
import adapter.GroupListAdapter;

import model.ChannelEntity;
import model.DateItem;
import model.ExpandCollapseAnimation;
import model.ProgramGuide;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import util.EpgSourceAdapter;
import utils.PopUpUtils;
import util.FocusHelper;
import utils.DialogFactoryUtils;

import settings.ChannelSortSettings;

import com.bumptech.glide.request.RequestOptions;

import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import model.EpgSource;
import logging.AppLogger;
import cipher.StringCipherHelper;
import navigation.NavigationHelper;
import com.gardario.im.vod.VodFactory;

/**
 * Keeps one inflated view for the fragment's lifetime. Its fields fall into three groups: views
 * found in the activity layout, views of the channel-list dialog, and list state read by the
 * adapters, which all receive this fragment so they can call back into it.
 */
public class LiveTvFragment extends Fragment {
    /**
     * Obtained from the activity's ViewModelProvider, so the same instance is shared with the
     * activity and outlives each re-created fragment view.
     */
    private LiveTvViewModel viewModel;
    /**
     * Debounces filterChannels: searchChannels clears it before each post, so only the last query
     * within 300 ms runs.
     */
    private Handler searchHandler;
    /**
     * Debounces showEpgDetails: scheduleEpgRefresh clears it and posts with a 400 ms delay.
     */
    private Handler epgHandler;
    /**
     * Debounces showChannelDetails: scheduleDetailsOpen clears it and posts with a 550 ms delay.
     */
    private Handler detailsHandler;
    private TextView groupNameTextView;
    private TextView channelsGroupTextView;
    private ImageButton vodSearchButton;
    private ImageButton vodMenuButton;
    private TextView descTextView;
    private TextView disclaimerTextView;
    /**
     * Taken from the hosting activity rather than opened here; onCreateView asks the activity to
     * reopen it when it is already closed.
     */
    private Realm realm;
    /**
     * Static copy of the fragmentLiveTvTextView text, taken once when the view is first inflated.
     */
    public static String loginText;
    /**
     * Static copy of the redTextViewLogin visibility, taken at the same moment as loginText.
     */
    public static int loginVisibility;
    /**
     * This and the other channel-dialog views below are assigned only in showChannelListDialog, so
     * they stay null until that dialog has been opened once.
     */
    private ViewGroup epgGridLayout;
    private TextView nextTextView;
    private VerticalGridView epgGridView;
    private ViewGroup channelsLayout;
    private VerticalGridView datesGridView;
    private ImageView channelLogoView;
    /**
     * Found in the activity layout, not in this fragment's view, so it is shared with other
     * screens of the activity.
     */
    public  VerticalGridView channelsRecyclerView;
    private TextView redTextViewLogin;
    private TextView channelCountTextView;
    /**
     * Latest loaded, non-empty results delivered by the view model; rebuilt adapters and the key
     * wrap both index into it.
     */
    private RealmResults<ChannelEntity> channelsList;
    /**
     * The list the channel dialog shows; playChannel and reloadChannelDialog reset it to
     * channelsList, while selectChannel sets it to whatever list it is given.
     */
    public List<ChannelEntity> visibleChannels;
    public VerticalGridView mainGridView;
    /**
     * Grid inside the channel dialog; reassigned on every dialog open so key handlers and search
     * results target the newest dialog.
     */
    VerticalGridView channelListGridView = null;
    public static boolean liveTvActive;
    /**
     * Most recent channel-list dialog; selectChannel, reloadChannelDialog and onEpgItemClicked
     * cancel it.
     */
    private Dialog channelDialog ;
    /**
     * Index of the last played channel within the current list, mirrored in preferences under the
     * last_channel string key.
     */
    public  int lastChannelIndex ;
    private ChannelListAdapter channelListAdapter;
    /**
     * Playlist captured when channels arrive; filterChannels does nothing while it is null or no
     * longer valid in Realm.
     */
    private EpgSource currentPlaylist;
    /**
     * Non-null after the first onCreateView, which makes later calls skip the one-time setup and
     * return the same view.
     */
    private View rootView;
    /**
     * -1 means no pending selection; playChannel sets it, and loadChannelsAdapters applies and
     * clears it once the guide group panel is not visible.
     */
    public static int pendingChannelIndex = -1;
    public static int currentChannelIndex;
    /**
     * The one-time block runs only while rootView is null; observers, button listeners, login
     * labels, colored-button visibility and touch arrows are set up on every call. Because the
     * view is reused, any listener set inside the block stays bound to the first view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            AppLogger.log(StringCipherHelper.decode("", 15, 218));
            rootView = inflater.inflate(R.layout.fragment_live_tv, container, false);
            // The cast requires the hosting activity to be an AppSettings; any other activity
            // throws ClassCastException here.
            realm = ((AppSettings) requireActivity()).realm;

            // After reopening, the field is read again because the old reference still points at
            // the closed instance.
            if (realm.isClosed()) {
                ((AppSettings) requireActivity()).reopenRealm();
                realm = ((AppSettings) requireActivity()).realm;
            }

            // Scoped to the activity so channel and guide results loaded earlier are still
            // available when the fragment view is rebuilt.
            viewModel = new ViewModelProvider(requireActivity()).get(LiveTvViewModel.class);
            channelsRecyclerView = requireActivity().findViewById(R.id.gridView);
            mainGridView = rootView.findViewById(R.id.recyclerView);
            // All three handlers use the main looper, so their delayed work runs on the UI thread
            // where views may be touched.
            searchHandler = new Handler(Looper.getMainLooper());
            epgHandler = new Handler(Looper.getMainLooper());
            detailsHandler = new Handler(Looper.getMainLooper());
            ((AppSettings) requireActivity()).liveGridView = mainGridView;
            groupNameTextView = requireActivity().findViewById(R.id.groupName);
            channelsGroupTextView = requireActivity().findViewById(R.id.channelsLayoutGroup);
            TextView      tvView = rootView.findViewById(R.id.fragmentLiveTvTextView);
            View      tvRed = rootView.findViewById(R.id.redTextViewLogin);
            TextView cd = (TextView) tvRed;
            // Reads the text and visibility into the static fields so other code can check them
            // without a view reference.
            loginText = tvView.getText().toString();
            loginVisibility = cd.getVisibility();
            vodSearchButton = requireActivity().findViewById(R.id.vodSearchButton2);
            vodMenuButton   = requireActivity().findViewById(R.id.vodMenuButton2);
            disclaimerTextView = rootView.findViewById(R.id.disTextLogin);
            redTextViewLogin = rootView.findViewById(R.id.redTextViewLogin);
            TextView macIdView = rootView.findViewById(R.id.macIDLogin);
            // Fills the device-id view with a decoded string followed by PopUpUtils.getDeviceId().
            macIdView.setText(StringCipherHelper.decode("", 113, 178) + PopUpUtils.getDeviceId());
            AppSettings.currentScreen = StringCipherHelper.decode("", 16, 71);
            // Both grids wrap their selection at the ends; see handleMainGridKey and
            // handleChannelsGridKey.
            mainGridView.setOnKeyInterceptListener(event -> handleMainGridKey(event));
            channelsRecyclerView.setOnKeyInterceptListener(event -> handleChannelsGridKey(event));
            // When the disclaimer view is GONE or INVISIBLE, finishAffinity closes this activity
            // and the ones below it in its task; the method does not return, so the rest of the
            // setup still runs.
            if (disclaimerTextView.getVisibility() == View.GONE||disclaimerTextView.getVisibility() == View.INVISIBLE) {
                requireActivity().finishAffinity();
            }
            // Hides the player frame and the VOD layouts with a 500 ms animation, then the lines
            // below set the final GONE and VISIBLE states directly.
            PopUpUtils.animateVisibility((ViewGroup) requireActivity().findViewById(R.id.player_frame), false, 500);
            PopUpUtils.animateVisibility((ViewGroup) requireActivity().findViewById(R.id.relativeLayout3), false, 500);
            PopUpUtils.animateVisibility((ViewGroup) requireActivity().findViewById(R.id.vodBackgroundlayout), false, 500);
            requireActivity().findViewById(R.id.relativeLayout3).setVisibility(View.GONE);
            requireActivity().findViewById(R.id.vodBackgroundlayout).setVisibility(View.GONE);
            requireActivity().findViewById(R.id.vodDescLayout).setVisibility(View.GONE);
            requireActivity().findViewById(R.id.searchTopLayout).setVisibility(View.GONE);
            requireActivity().findViewById(R.id.recordingTopLayout).setVisibility(View.GONE);
            requireActivity().findViewById(R.id.sportsTopLayout).setVisibility(View.GONE);
            requireActivity().findViewById(R.id.logoLayout).setVisibility(View.VISIBLE);
            // The touch buttons layout is looked up twice and shown only if it exists in the
            // current layout.
            if (AppSettings.touchMode) {
                if (requireActivity().findViewById(R.id.touchButtonsLayout) != null)
                    requireActivity().findViewById(R.id.touchButtonsLayout).setVisibility(View.VISIBLE);
            }
            // Shows the live group lists and hides the VOD ones, because both share the activity's
            // group panel.
            requireActivity().findViewById(R.id.mainEpgGroupLayout).setBackgroundColor(requireContext().getResources().getColor(android.R.color.transparent));
            requireActivity().findViewById(R.id.mainEpgGroupsRecyclerView).setVisibility(View.VISIBLE);
            requireActivity().findViewById(R.id.vodGroupsVerticalGridView).setVisibility(View.GONE);
             requireActivity().findViewById(R.id.mainGroupsPlaylistVerticalGridView).setVisibility(View.VISIBLE);
            requireActivity().findViewById(R.id.vodGroupsPlaylistsVerticalGrid).setVisibility(View.GONE);

        }
        // each new view observes again: the view's observers go with it
        viewModel.getChannels().observe(getViewLifecycleOwner(), (Observer<RealmResults<ChannelEntity>>) cn -> onChannelsChanged(cn));
        // Guide data drives which initial layouts and the time line are shown; see
        // onEpgDataChanged.
        viewModel.getEpgData().observe(getViewLifecycleOwner(), de -> onEpgDataChanged(de));

        // Rebound on every call because the buttons live in the activity layout and the lambdas
        // capture this fragment instance.
        bindChannelButtons();

        // When the red login view is not visible, an async transaction deletes every EpgSource
        // object; see purgeStaleGroups.
        if (redTextViewLogin.getVisibility() != View.VISIBLE) {
            realm.executeTransactionAsync(rl -> purgeStaleGroups(rl));
        }

        // When the red login view's text lacks a decoded marker, the activity's navigator replaces
        // this screen with the fragment from VodFactory.create().
        String buttonText = redTextViewLogin.getText().toString();
        if (!buttonText.contains(StringCipherHelper.decode("", 120, 102))) {
            ((AppSettings) requireActivity()).fragmentNavigator.show(VodFactory.create());
        }
        updateLoginLabels();
        requireActivity().findViewById(R.id.infoLayout).setVisibility(View.VISIBLE);
        LinearLayout ln = requireActivity().findViewById(R.id.channelsLayoutColoredLayout);

        // INVISIBLE keeps the colored layout's space in the activity layout, while
        // setEpgButtonsVisible handles the fragment's own button row.
        if (AppSettings.hideColoredButtons) {
            ln.setVisibility(View.INVISIBLE);
            setEpgButtonsVisible(false);
        } else {
            ln.setVisibility(View.VISIBLE);
            setEpgButtonsVisible(true);
        }

        // In touch mode the leanback grid gets a plain LinearLayoutManager, and the arrow images
        // switch to the previous or next group.
        if (AppSettings.touchMode) {
            channelsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
            ImageView left  = requireActivity().findViewById(R.id.channelsLayoutLeftArrow);
            ImageView right = requireActivity().findViewById(R.id.channelsLayoutRightArrow);
            left .setOnClickListener(this::onArrowLeftClicked);
            right.setOnClickListener(this::onArrowRightClicked);
        }

        // Resets the view model's filter mode to a decoded value each time the view is created.
        viewModel.filterMode = StringCipherHelper.decode("", 78, 206);

        // Errors from the activity's onLiveTvShown are only printed, so the view is still
        // returned.
        try {
            ((AppSettings) requireActivity()).onLiveTvShown();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Focus changes scale the buttons in or out; the menu button's click goes to onSearchClicked
     * and the search button's click to onMenuButtonClicked.
     */
    private void bindChannelButtons() {
        vodSearchButton.setOnFocusChangeListener((v, hasFocus) -> animateSearchButtonFocus(v, hasFocus));
        vodMenuButton.setOnFocusChangeListener((v, hasFocus) -> animateMenuButtonFocus(v, hasFocus));
        vodMenuButton.setOnClickListener(v -> onSearchClicked(v));
        vodSearchButton.setOnClickListener(v ->  onMenuButtonClicked(v));
    }

    /**
     * Wraps selection in the side channel grid using channelsList's size. With 20 channels, DOWN
     * on row 19 selects row 0 and UP on row 0 selects row 19. Only ACTION_DOWN is consumed; the
     * matching ACTION_UP and all other keys return false and reach the grid. Any exception, such
     * as channelsList still being null, is swallowed and yields false.
     */
    private boolean handleChannelsGridKey(KeyEvent event) {
        try{
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (channelsRecyclerView.getSelectedPosition() == channelsList.size() - 1) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        channelsRecyclerView.setSelectedPosition(0);
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (channelsRecyclerView.getSelectedPosition() == 0) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        channelsRecyclerView.setSelectedPosition(channelsList.size() - 1);
                        return true;
                    }
                }
            }
        }catch (Exception e){

        }
        return false;
    }

    /**
     * Same wrap as the channel grid but sized by the guide grid's adapter count; a missing adapter
     * throws inside the try and the key passes through.
     */
    private boolean handleMainGridKey(KeyEvent event) {
        try{

            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (mainGridView.getSelectedPosition() == mainGridView.getAdapter().getItemCount() - 1) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mainGridView.setSelectedPosition(0);
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (mainGridView.getSelectedPosition() == 0) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mainGridView.setSelectedPosition(mainGridView.getAdapter().getItemCount() - 1);
                        return true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }



    /**
     * Rebuilds both main grids from channelsList, fills the group header, applies touch layouts
     * and focus, restores the saved channel once, then applies pendingChannelIndex. Any exception
     * silently stops the remaining steps, so a later step is skipped if an earlier one fails.
     */
    private void loadChannelsAdapters() {
        try {


            // EpgAdapter takes the activity's four theme colors and the shared realm, and receives
            // this fragment for its callbacks.
            mainGridView.setAdapter(new EpgAdapter(channelsList,AppSettings.epgDisplayMode,AppSettings.timeFormat, requireContext(), this, null, AppSettings.listStyle,((AppSettings) requireActivity()).primaryColor,((AppSettings) requireActivity()).secondaryColor,((AppSettings) requireActivity()).accentColor,((AppSettings) requireActivity()).textColor, realm));
            MainChannelAdapter mc=new MainChannelAdapter(channelsList, requireContext(), this, false, AppSettings.epgDisplayMode, new ArrayList<>(),AttributeContextProto$1.b(340, ""), AppSettings.logoStyle, realm);
            TextView groupName = requireActivity().findViewById(R.id.channelsLayoutGroup);

            if (AppSettings.virtualGroupSelected) {
                // A virtual group shows only a decoded prefix and the count; a real group shows
                // the first channel's group name between two decoded strings, then the count, so
                // 42 channels in News give prefix, News, separator and 42.
                groupName.setText(AttributeContextProto$1.b(134, "") + channelsList.size() + "");
            } else {
                groupName.setText(AttributeContextProto$1.b(45, "") + channelsList.get(0).getGroupName() + AttributeContextProto$1.b(169, "") + channelsList.size() + "");
            }

            channelsRecyclerView.setAdapter(mc);



            if (AppSettings.touchMode) {
                mainGridView.setLayoutManager(new LinearLayoutManager(requireContext()));
                ((AppSettings) requireActivity()).setupTouchLayout();
            }

            // Focus moves to the guide grid only when neither the guide group panel nor the
            // groups-channels layout is visible, so an open panel keeps its focus.
            if (requireActivity().findViewById(R.id.mainEpgGroupLayout).getVisibility() != View.VISIBLE) {
                if (requireActivity().findViewById(R.id.groupsChannelsLayout).getVisibility() != View.VISIBLE) {
                    mainGridView.requestFocus();
                }
            }

            // Runs once per restore request: the saved index, default 0, is selected in both grids
            // and handed to the activity, then the flag is cleared. A saved index past the end
            // makes channelsList.get throw, and the remaining steps are skipped.
            if (AppSettings.restoreLastChannel) {

                lastChannelIndex = AppSettings.preferences.getInt(getString(R.string.last_channel), 0);
                mainGridView.setSelectedPosition(lastChannelIndex);
                channelsRecyclerView.setSelectedPosition(lastChannelIndex) ;

                ((AppSettings) requireActivity()).restoreChannel(channelsList.get(lastChannelIndex), lastChannelIndex);
                AppSettings.restoreLastChannel = false;
                visibleChannels = channelsList;

            }

            // The pending index is applied only while the guide group panel is hidden; otherwise
            // it stays set for the next rebuild.
            if (pendingChannelIndex != -1){
                if (requireActivity().findViewById(R.id.mainEpgGroupLayout).getVisibility() != View.VISIBLE) {
                    mainGridView.setSelectedPosition(pendingChannelIndex);
                    pendingChannelIndex = -1;

                    visibleChannels = channelsList;
                    lastChannelIndex = AppSettings.preferences.getInt(getString(R.string.last_channel), 0);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Plays when playback is not locked, or always when isFavoritePlaylist is true. It saves the
     * position to preferences, lastChannelIndex and pendingChannelIndex so the next adapter
     * rebuild reselects it, records a changed group on the playlist, syncs both grids, then asks
     * the activity to play.
     */
    public void playChannel(final ChannelEntity channel, int position, boolean skipNavigation, boolean isFavoritePlaylist) {
        if (!AppSettings.playbackLocked || isFavoritePlaylist) {
            String channelNameLabel = channel.getGroupName();

            // For a virtual group outside the favorite path, the stored group name is replaced by
            // a value from FirebaseStorage$2.b.
            if (AppSettings.virtualGroupSelected && !isFavoritePlaylist) {
                channelNameLabel = FirebaseStorage$2.b("", 244);
            }

            // apply writes preferences asynchronously, so the call returns before the value
            // reaches disk.
            AppSettings.preferences.edit().putInt(getString(R.string.last_channel), position).apply();
            lastChannelIndex      = position;

            pendingChannelIndex = lastChannelIndex;
           visibleChannels       = channelsList;
            // The group is written only when a playlist is loaded and its stored last group
            // differs, which avoids a Realm write on every channel change inside one group.
            if (viewModel.playlist.getValue() != null &&
                    !channelNameLabel.equals(viewModel.playlist.getValue().getLastGroup())) {
                viewModel.lastGroupName = channelNameLabel;
                AppLogger.log(FirebaseStorage$2.b("", 164) + channelNameLabel);
                // channelNameLabel is reassigned above and so cannot be captured by the lambda;
                // this final copy can.
                String selectedName = channelNameLabel;
                realm.executeTransactionAsync(rl -> persistSelectedChannelName(selectedName, rl));
            }

            // Each grid is reselected only when it differs, so an already selected row is not
            // scrolled or rebound again.
            if (mainGridView.getSelectedPosition() != position) {
                mainGridView.setSelectedPosition(position);
            }

            if (channelsRecyclerView.getSelectedPosition() != position) {
                channelsRecyclerView.setSelectedPosition(position);
            }

            ((AppSettings) requireActivity()).playChannel(channel, position, skipNavigation, false, null, null, false, false, false);
        }
    }

    /** Stores the selected group name on the current playlist. */
    private void persistSelectedChannelName(String channelName, Realm rl) {
        // Runs inside the asynchronous transaction started by playChannel, so setLastGroup
        // executes while a write transaction is open on that thread.
        try {
                viewModel.playlist.getValue().setLastGroup(channelName);
         } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    /**
     * Same write as persistSelectedChannelName; selectChannel runs it in its own asynchronous
     * transaction.
     */
    private void persistLastChannel(String channelName, Realm rl) {
        try {
            viewModel.playlist.getValue().setLastGroup(channelName);
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    /**
     * Run inside the synchronous transaction in onChannelsChanged: matches channels of the current
     * AppSettings.playlistId whose decoded field equals the given name, then sets a third decoded
     * boolean field to false on every match.
     */
    private static void updateChannelFavorite(String channelName, Realm rl) {
        rl.where(ChannelEntity.class)
                .equalTo(FirebaseInstanceId$1.b(338, ""), AppSettings.playlistId)
                .equalTo(FirebaseInstanceId$1.b(23, ""), channelName)
                .findAll()
                .setBoolean(FirebaseInstanceId$1.b(32, ""), false);
    }

    /**
     * Deletes every ProgramGuide object in the realm; onChannelsChanged runs it asynchronously
     * when the disclaimer view is hidden.
     */
    private static void purgeStaleEpg(Realm rl) {
        try {
                rl.where(ProgramGuide.class).findAll().deleteAllFromRealm();
           } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }
    /**
     * Enter and exit both slide along the X axis for 500 ms; the enter transition uses backward
     * false and the exit forward true.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEnterTransition(new MaterialSharedAxis(MaterialSharedAxis.X, false).setDuration(500L));
        setExitTransition(new MaterialSharedAxis(MaterialSharedAxis.X, true).setDuration(500L));
    }

    /** The details, guide and search runs still waiting go with the view. */
    @Override
    public void onDestroyView() {
        // Passing null removes every pending callback and message on each handler, whatever token
        // it was posted with.
        detailsHandler.removeCallbacksAndMessages(null);
        epgHandler.removeCallbacksAndMessages(null);
        searchHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Called on each emission of the view model's channel results. Only loaded, non-empty results
     * with an open realm are used; empty or unloaded ones show a short toast. Any exception, such
     * as a null playlist when reading its groups, shows a different toast instead of propagating.
     */
    private  void onChannelsChanged(RealmResults<ChannelEntity> cn) {
        AppLogger.log(FirebaseInstanceId$1.b(220, ""));
        try {

            if (!realm.isClosed() && cn.isLoaded() && !cn.isEmpty()) {

                // Once channels exist, the initial downloading notice is no longer needed.
                rootView.findViewById(R.id.initialDownloadingTextView).setVisibility(View.GONE);
                // Held in a local so the transaction lambda below can capture it.
                String firstChannelName = cn.get(0).getGroupName();

                if (cn.get(0).isFlagged()) {
                    // A synchronous transaction on the UI thread, so the update is committed
                    // before the adapters are rebuilt.
                    realm.executeTransaction(rll -> updateChannelFavorite(firstChannelName, rll));
                }

                // Stored before loadChannelsAdapters because that method reads channelsList rather
                // than taking an argument.
                channelsList = cn;
                loadChannelsAdapters();

                // The playlist's group list is copied to the static AppSettings.groups, which the
                // arrows and the channel dialog use.
                currentPlaylist = viewModel.playlist.getValue();
                AppSettings.groups = currentPlaylist.getGroups();

                // Both headers show a decoded label for a virtual group, or the first channel's
                // group name followed by a decoded separator and the count.
                if (AppSettings.virtualGroupSelected) {
                    groupNameTextView.setText(FirebaseInstanceId$1.b(268, ""));
                    channelsGroupTextView.setText(FirebaseInstanceId$1.b(236, "") + cn.size() + "");
                } else {
                    groupNameTextView.setText(channelsList.get(0).getGroupName());
                    channelsGroupTextView.setText(cn.get(0).getGroupName() + FirebaseInstanceId$1.b(-67, "") + cn.size() + "");
                }

                // A hidden disclaimer also triggers an asynchronous delete of all ProgramGuide
                // objects.
                if (disclaimerTextView.getVisibility() == View.GONE || disclaimerTextView.getVisibility() == View.INVISIBLE) {
                    realm.executeTransactionAsync(rll -> purgeStaleEpg(rll));
                }

                CharSequence disclaimerText = disclaimerTextView.getText();
                // When the disclaimer text lacks a decoded marker, purgeStaleChannels runs
                // asynchronously.
                if (!disclaimerText.toString().contains(FirebaseInstanceId$1.b(160, ""))) {
                    realm.executeTransactionAsync(rll -> purgeStaleChannels(rll));
                }
            } else {
                Toast.makeText(requireContext(), FirebaseInstanceId$1.b(226, ""), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(requireContext(), FirebaseInstanceId$1.b(54, ""), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Deletes every ProgramGuide object, the same query as purgeStaleEpg.
     */
    private static void purgeStaleChannels(Realm rl) {
        try {
                rl.where(ProgramGuide.class).findAll().deleteAllFromRealm();
         } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }
    /**
     * Guide data present: the two initial layouts are hidden, the colored buttons shown unless
     * disabled, and the time line shown. No data, or null: the initial layouts return and the
     * buttons and time line are removed.
     */
    private void onEpgDataChanged(RealmResults de) {
        if (de != null && de.isLoaded() && !de.isEmpty()) {
            requireActivity().findViewById(R.id.inicialOptionsLayout).setVisibility(View.GONE);
            requireActivity().findViewById(R.id.inicialDiscordLayout).setVisibility(View.GONE);
            if (!AppSettings.hideColoredButtons) {
                rootView.findViewById(R.id.epgColoredButtonsLayout).setVisibility(View.VISIBLE);
            }
            requireActivity().findViewById(R.id.timeLine).setVisibility(View.VISIBLE);
        } else {
            requireActivity().findViewById(R.id.inicialOptionsLayout).setVisibility(View.VISIBLE);
            requireActivity().findViewById(R.id.inicialDiscordLayout).setVisibility(View.VISIBLE);
            requireActivity().findViewById(R.id.epgColoredButtonsLayout).setVisibility(View.GONE);
            requireActivity().findViewById(R.id.timeLine).setVisibility(View.GONE);
        }
    }

    /**
     * Deletes every EpgSource object; onCreateView runs it asynchronously when the red login view
     * is not visible.
     */
    private static void purgeStaleGroups(Realm rl) {
        try {
            rl.where(EpgSource.class).findAll().deleteAllFromRealm();
         } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }


    /**
     * Touch-mode arrow: the activity prepares the switch before NavigationHelper.previousGroup
     * gets the current group, the group list and 0.
     */
    private void onArrowLeftClicked(View v) {
        try {
            ((AppSettings) requireActivity()).prepareGroupSwitch();
            NavigationHelper.previousGroup(viewModel, (AppSettings) requireActivity(), AppSettings.selectedGroup, AppSettings.groups, 0);
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    /**
     * Touch-mode arrow: NavigationHelper.nextGroup receives only the activity.
     */
    private void onArrowRightClicked(View v) {
        try {
            NavigationHelper.nextGroup((AppSettings) requireActivity());
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }
    /**
     * Static so it needs no fragment state; the mainGridView parameter is given the dialog's group
     * grid. On touch down it hides the description and group name, runs ExpandCollapseAnimation
     * mode 0 on the groups panel, the same call the left key uses to open it, and focuses that
     * grid. It returns true, so every touch on the arrow is consumed.
     */
    private static boolean onGroupPanelTouchDown(View rootView,
                                                 VerticalGridView mainGridView,
                                                 View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LinearLayout groupsLayout = rootView.findViewById(R.id.groupsLayout);
            rootView.findViewById(R.id.descLinearLayout).setVisibility(View.GONE);
            rootView.findViewById(R.id.groupNameLayout).setVisibility(View.INVISIBLE);
            groupsLayout.startAnimation(new ExpandCollapseAnimation(groupsLayout, 300, 0));
            mainGridView.requestFocus();
        }
        return true;
    }

    /**
     * Wraps selection in the dialog's channel grid using its adapter count; only ACTION_DOWN is
     * consumed, and a missing grid or adapter is caught and prints its trace.
     */
    private boolean handleChannelListKey(KeyEvent event) {
        try{
            int keyCode = event.getKeyCode();

            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (channelListGridView.getSelectedPosition() == channelListGridView.getAdapter().getItemCount() - 1) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        channelListGridView.setSelectedPosition(0);
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (channelListGridView.getSelectedPosition() == 0) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        channelListGridView.setSelectedPosition(channelListGridView.getAdapter().getItemCount() - 1);
                        return true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reverse of onGroupPanelTouchDown: shows the group name and description, runs mode 1 on the
     * groups panel over 300 ms and focuses the channel grid; every touch is consumed.
     */
    private boolean onGroupPanelFocus(View rootView, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            LinearLayout groupsLayout = rootView.findViewById(R.id.groupsLayout);
            rootView.findViewById(R.id.groupNameLayout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.descLinearLayout).setVisibility(View.VISIBLE);
            groupsLayout.startAnimation(new ExpandCollapseAnimation(groupsLayout, 300, 1));
            channelListGridView.requestFocus();
        }
        return true;
    }

    /**
     * Sets the activity's side menu state with false and 0.
     */
    private void onSearchClicked(View v) {
        try {
            ((AppSettings) requireActivity()).sideMenu.setState(false, 0);
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    /**
     * Key handler for the channel-list dialog; every branch requires ACTION_DOWN and returns
     * false, so the dialog's default key handling still runs. LEFT opens the group panel from the
     * channel list, slides the channel list back from the guide view when input is not locked, or
     * opens the options dialog from an open group panel with the search container visible. RIGHT
     * closes the group panel, moves into the dates, or slides the channel list out to reveal the
     * guide. Rewind and forward keys page the channel list.
     */
    private boolean onDialogKey(LinearLayout groupsLayout, View rootView, VerticalGridView groupRecyclerView, ViewGroup searchContainer, DialogInterface dialog, int keyCode, KeyEvent event) {

            try {

                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (groupsLayout.getVisibility() != View.VISIBLE && channelsLayout.getVisibility() == View.VISIBLE) {
                        rootView.findViewById(R.id.descLinearLayout).setVisibility(View.GONE);
                        if (AppSettings.showEpgInList) {
                            epgGridView.setVisibility(View.INVISIBLE);
                        }
                        rootView.findViewById(R.id.groupNameLayout).setVisibility(View.INVISIBLE);
                        groupsLayout.startAnimation(new ExpandCollapseAnimation(groupsLayout, 300, 0));
                        groupRecyclerView.requestFocus();

                   } else if (channelsLayout.getVisibility() != View.VISIBLE && !inputLocked) {
                        // Slide edge 3 is Gravity.LEFT, and the 300 ms transition is scoped to the
                        // channels layout.
                        Slide transition = new Slide(3);
                        transition.setDuration(300L);
                        TransitionManager.beginDelayedTransition(channelsLayout, transition);
                        rootView.findViewById(R.id.channelsLayout).setVisibility(View.VISIBLE);
                        // The guide layout loses its background, and the next title, logo, dates
                        // and divider are hidden while the channel list is back in view;
                        // restoreLayoutAfterDelay brings them back.
                        epgGridLayout.setBackground(null);
                        nextTextView.setVisibility(View.GONE);
                        channelLogoView.setVisibility(View.GONE);
                        datesGridView.setVisibility(View.GONE);
                        rootView.findViewById(R.id.view3).setVisibility(View.GONE);

                        channelListGridView.requestFocus();
                    } else if (channelsLayout.getVisibility() != View.VISIBLE && !inputLocked) {


                        epgGridView.requestFocus();

                    } else if (groupsLayout.getVisibility() == View.VISIBLE && searchContainer.getVisibility() == View.VISIBLE) {
                        // Opens the options dialog with the shared preferences and the default
                        // option.
                        DialogFactoryUtils.showOptionsDialog(requireContext(), (AppSettings) requireActivity(), AppSettings.preferences, DialogFactoryUtils.defaultOption);
                    }
                    return false;

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {

                    // Clearing the flag makes the next searchChannels call only re-arm it instead
                    // of scheduling a filter.
                    searchScheduled = false;

                    if (groupsLayout.getVisibility() == View.VISIBLE) {
                        LinearLayout descLayout = rootView.findViewById(R.id.groupNameLayout);
                        rootView.findViewById(R.id.descLinearLayout).setVisibility(View.VISIBLE);
                        descLayout.setVisibility(View.VISIBLE);
                        if (AppSettings.showEpgInList) {
                            epgGridView.setVisibility(View.VISIBLE);
                        }


                        // The group panel is hidden directly rather than animated, and focus
                        // returns to the channel list.
                        groupsLayout.setVisibility(View.GONE);
                        channelListGridView.requestFocus();

                    } else if (channelsLayout.getVisibility() != View.VISIBLE) {
                        datesGridView.requestFocus();

                    } else if (AppSettings.showEpgInList && epgGridView.getVisibility() == View.VISIBLE) {
                        Slide transition = new Slide(3);
                        transition.setDuration(300L);
                        TransitionManager.beginDelayedTransition(channelsLayout, transition);
                        rootView.findViewById(R.id.channelsLayout).setVisibility(View.GONE);
                        epgGridView.requestFocus();

                        // The restore runs 400 ms later, after the 300 ms slide has finished.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> restoreLayoutAfterDelay(rootView), 400L);
                    }
                    return false;

                } else if ((keyCode == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD || keyCode == KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Rewind-type keys page the channel list up and forward-type keys page it
                    // down, through FocusHelper.
                    FocusHelper.pageUp(channelListGridView);
                    return false;

                } else if ((keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD || keyCode == KeyEvent.KEYCODE_FORWARD) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    FocusHelper.pageDown(channelListGridView);
                    return false;
                }
            } catch (LiveTvFragment$NullPointerException e) {

            }
            return false;
        }

    /**
     * Undoes the LEFT-key changes: animates the guide layout in over 500 ms, shows the next title,
     * logo, dates and divider, and puts back the nine_path background.
     */
    private void restoreLayoutAfterDelay(View rootView) {
        PopUpUtils.animateIn(epgGridLayout, 500);
        nextTextView.setVisibility(View.VISIBLE);
        channelLogoView.setVisibility(View.VISIBLE);
        datesGridView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.view3).setVisibility(View.VISIBLE);
        epgGridLayout.setBackground(requireContext().getDrawable(R.drawable.nine_path));
    }

    /**
     * Shows the description at the given index and marks the date formatted from the calendar as
     * selected. The cast requires the dates grid to hold an EpgDatesAdapter, which showEpgDetails
     * sets.
     */
    public void updateEpgHeader(ProgramGuide channel, Calendar calendar, int position){
        descTextView.setText((CharSequence) channel.getDescriptions().get(position));

         SimpleDateFormat dd=new SimpleDateFormat("", Locale.US);
        String positionDate = dd.format(calendar.getTime());
        ((EpgDatesAdapter) datesGridView.getAdapter()).setSelectedDate(positionDate);
    }
    /**
     * A position of -1 means the date has no program index, so nothing scrolls; otherwise the
     * guide grid scrolls smoothly to the first program of that date.
     */
    public void scrollEpgToPosition(DateItem dateItem){
        if (dateItem.getPosition()!=-1) {
            epgGridView.smoothScrollToPosition(dateItem.getPosition());
        }
    }


    /**
     * Runs on epgHandler after scheduleEpgRefresh. It loads the channel logo with 16 px rounded
     * corners and a fallback, shows the name, then fills the description pane and, when the list
     * guide is on, the guide and date grids. A programPosition of -1 means no current program: the
     * description gets a decoded text and the guide grid is hidden.
     */
    private void showEpgDetails(ChannelEntity channel, int programPosition) {
        RequestOptions options = (RequestOptions) new RequestOptions().transform(new RoundedCorners(16));
        options.fallback(R.drawable.fallback);

        Glide
                .with(requireContext())
                .load(channel.getLogoUrl())
                .apply(options)
                .into(channelLogoView);

        nextTextView.setText(channel.getName());

        if (descTextView != null) {
            if (programPosition != -1) {

                String desc = "";
                String title = "";

                // Bounds checks keep the description and next title empty instead of throwing when
                // the guide lists are shorter than expected.
                if (programPosition < channel.getEpg().getDescriptions().size()) {
                    desc = (String) channel.getEpg().getDescriptions().get(programPosition);
                }

                // The following program's title comes from the next index; at the last program it
                // stays empty.
                int nextIndex = programPosition + 1;


                try {
                    if (nextIndex < channel.getEpg().getTitles().size()) {
                        title = (String) channel.getEpg().getTitles().get(nextIndex);
                    }
                }catch (Exception e){e.printStackTrace();}

                // Joins the current description and the next title with a decoded separator.
                descTextView.setText(desc + Interners$2.b("", 100) + title);
            } else {
                descTextView.setText(Interners$2.b("", 178));
            }
        }

        if (AppSettings.showEpgInList && epgGridView != null && epgGridLayout != null) {

            if (programPosition != -1) {

                try {

                    epgGridView.setVisibility(View.VISIBLE);
                    ProgramGuide channelProgramGuide = channel.getEpg();

                    // The adapter receives the current program index and selects it, so the guide
                    // grid opens at the program now airing.
                    EpgDetailsAdapter epgDetailsAdapter = new EpgDetailsAdapter(channel, channelProgramGuide, requireContext(), AppSettings.timeFormat, programPosition, this);
                    epgGridView.setAdapter(epgDetailsAdapter);
                    epgGridView.setSelectedPosition(programPosition);

                    SimpleDateFormat dayName = new SimpleDateFormat("", Locale.US);
                    SimpleDateFormat dd = new SimpleDateFormat(Interners$2.b("", 120), Locale.US);

                    List<String> added = new ArrayList<>();
                    List<DateItem> dates = new ArrayList<>();

                    // Start dates are preferred; the start calendars are the fallback.
                    int dateCount = (channelProgramGuide.getStartDates() != null && !channelProgramGuide.getStartDates().isEmpty())
                            ? channelProgramGuide.getStartDates().size()
                            : channelProgramGuide.getStartTimes().size();

                    // Builds one DateItem per distinct string from the dayName formatter, keeping
                    // the first program index of each. If programs 0 to 2 give one string and 3 to
                    // 5 another, items are made at positions 0 and 3, which scrollEpgToPosition
                    // later scrolls to.
                    for (int i = 0; i < dateCount; i++) {
                        Calendar c = Calendar.getInstance();


                        if (channelProgramGuide.getStartDates() != null && !channelProgramGuide.getStartDates().isEmpty()) {
                            c.setTime((Date) channelProgramGuide.getStartDates().get(i));
                        } else {
                            // With no start dates, the Calendar from the start-times list is used
                            // as is instead of the fresh instance.
                            c = (Calendar) channelProgramGuide.getStartTimes().get(i);
                        }


                        String name = dayName.format(c.getTime());
                        String dateNum = dd.format(c.getTime());

                        if (!added.contains(name)) {
                            added.add(name);
                            // The item label is the dd formatter output, a space, then the day of
                            // the month.
                            DateItem item = new DateItem(name, dateNum + " " + c.get(Calendar.DATE));
                            item.setPosition(i);
                            dates.add(item);
                        }
                    }


                    EpgDatesAdapter datesAdapter = new EpgDatesAdapter(dates, requireContext(), this);
                    datesGridView.setAdapter(datesAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                epgGridView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * INVISIBLE keeps the row's space, whereas onEpgDataChanged removes it with GONE when there is
     * no guide data.
     */
    public void setEpgButtonsVisible(boolean visible) {
        LinearLayout epgButtons = rootView.findViewById(R.id.epgColoredButtonsLayout);
        if (visible) {
            epgButtons.setVisibility(View.VISIBLE);
        } else {
            epgButtons.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Sets the view model's filter mode to a decoded value, opens the guide panel, then 500 ms
     * later shows the ViewState.create() fragment through the activity's navigator.
     */
    private void onMenuButtonClicked(View v) {
        viewModel.filterMode = AttributeContextProto$1.b(-59, "");
        showEpgPanel();
        new Handler(Looper.getMainLooper()).postDelayed(() -> showSubscriptionPrompt(), 500);
    }
    /**
     * The v parameter is ignored; the animation always runs on the vodSearchButton field.
     */
    private void animateSearchButtonFocus(View v, boolean hasFocus) {
        Animation anim = hasFocus
                ? AnimationUtils.loadAnimation(requireContext(), R.anim.scale_in)
                : AnimationUtils.loadAnimation(requireContext(), R.anim.scale_out);
        vodSearchButton.startAnimation(anim);
    }

    /**
     * Same scaling as the search button, applied to vodMenuButton.
     */
    private void animateMenuButtonFocus(View v, boolean hasFocus) {
        Animation anim = hasFocus
                ? AnimationUtils.loadAnimation(requireContext(), R.anim.scale_in)
                : AnimationUtils.loadAnimation(requireContext(), R.anim.scale_out);
        vodMenuButton.startAnimation(anim);
    }
    /**
     * Runs on detailsHandler 550 ms after scheduleDetailsOpen. It sets the favorite text to add or
     * remove, stores the channel and the totalPrograms value on the activity, fills a one-column
     * program list and scrolls it to the program index from PopUpUtils.
     */
    private void showChannelDetails(ProgramGuide currentProgram, ChannelEntity channel,
                                        int totalPrograms, String channelName) {
        int currentProgramIndex = PopUpUtils.currentProgramIndex(currentProgram);

        if (channel.isFavorite()) {
            ((TextView) requireActivity().findViewById(R.id.channelsLayoutFavText)).setText(getString(R.string.f_remove));
        } else {
            ((TextView) requireActivity().findViewById(R.id.channelsLayoutFavText)).setText(getString(R.string.f_add));
        }

        ((AppSettings) requireActivity()).selectedChannel = channel;
        ((AppSettings) requireActivity()).selectedPosition = totalPrograms;
        ((TextView) requireActivity().findViewById(R.id.channelLayoutChannelName)).setText(channelName);
        // setHasFixedSize tells the RecyclerView that content changes will not resize it, so it
        // can skip a layout pass.
        RecyclerView programRecyclerView = requireActivity().findViewById(R.id.channelsLayoutEpgRecyclerView);
        programRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 1, LinearLayoutManager.VERTICAL, false));
        programRecyclerView.setHasFixedSize(true);
        programRecyclerView.setAdapter(new ChannelDetailsAdapter(currentProgram, requireContext(), (AppSettings) requireActivity(), AppSettings.timeFormat, AppSettings.epgDisplayMode));
        programRecyclerView.scrollToPosition(currentProgramIndex);
    }
    public void onEpgItemClicked  (ProgramGuide epg, ChannelEntity channel,
                                    int selectedIndex, ConstraintLayout selectedView) {
        // The start-times list must hold Calendar objects at selectedIndex, or the cast throws.
        Calendar programStart = (Calendar) epg.getStartTimes().get(selectedIndex);
        // Future programs offer a menu; past ones play back if the channel supports it.
        if (Calendar.getInstance().before(programStart)) {
            // The popup's clicks go to onRecordMenuItemClick with the same channel, guide and
            // index.
            PopupMenu popup = new PopupMenu(requireContext(), selectedView);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.record_remind_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(item ->
                onRecordMenuItemClick(channel, epg, selectedIndex, item)
            );
            popup.show();

        } else if (channel.hasCatchup()) {
            ((AppSettings) requireActivity()).playCatchup(channel, epg, selectedIndex);
            channelDialog.cancel();
        }
    }
    /**
     * Compares the item title with two decoded strings. The first schedules a recording unless
     * recording is disabled, which shows a short toast, or the channel is flagged, which shows a
     * long toast. The second adds a reminder, and other titles are ignored. Returning true marks
     * the click as handled.
     */
    private boolean onRecordMenuItemClick(ChannelEntity channel,
                                          ProgramGuide epg,
                                          int programIndex,
                                          MenuItem menuItem) {
        if (menuItem.getTitle().equals(AttributeContextProto$1.b(274, ""))) {
            if (!AppSettings.recordingDisabled) {
                if (channel.isFlagged()) {
                    Toast.makeText(requireContext(),
                                   AttributeContextProto$1.b(5, ""),
                                   Toast.LENGTH_LONG)
                         .show();
                } else {
                    ((AppSettings) requireActivity())
                        .scheduleRecording(epg, programIndex, channel);
                }
            } else {
                Toast.makeText(requireContext(),
                               AttributeContextProto$1.b(5, ""),
                               Toast.LENGTH_SHORT)
                     .show();
            }
        } else if (menuItem.getTitle().equals(AttributeContextProto$1.b(-7, ""))) {
            ((AppSettings) requireActivity())
                .addReminder(channel, programIndex, null);
        }
        return true;
    }

    // Wraps the selection around at both ends of the grid.
    private static boolean handleGridKey(VerticalGridView grid, KeyEvent ev) {
        // Used for the dialog's group grid. With 8 groups, DOWN on row 7 selects row 0 on
        // ACTION_DOWN and is consumed; the ACTION_UP of the same key falls through and returns
        // false.
        try {
            if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (grid.getSelectedPosition() == grid.getAdapter().getItemCount() - 1
                        && ev.getAction() == KeyEvent.ACTION_DOWN) {
                    grid.setSelectedPosition(0);
                    return true;
                }
            } else if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (grid.getSelectedPosition() == 0
                        && ev.getAction() == KeyEvent.ACTION_DOWN) {
                    grid.setSelectedPosition(grid.getAdapter().getItemCount() - 1);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Clears the pending run before posting, so if focus passes three rows within 550 ms, only the
     * last row's details open.
     */
    public void scheduleDetailsOpen  (ChannelEntity channel, ProgramGuide epg,
                                       String title, int totalProgramCount) {
        try {
            detailsHandler.removeCallbacksAndMessages(null);

            detailsHandler.postDelayed(() ->
                showChannelDetails(epg, channel, totalProgramCount, title),
                550
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter arrives in a one-element array because the click lambda needs an effectively
     * final holder.
     */
    private static void dismissLastViewed(LastViewedAdapter[] channelsAdapter, View v) {
        try {
            channelsAdapter[0].clearList();
     } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    /**
     * Builds the last-viewed dialog and stores it in AppSettings.lastViewedDialog, which
     * onChannelSelected cancels after a pick. Focus is requested before and after show, and the
     * first row is selected once the dialog is visible.
     */
    public void showLastViewedDialog(List<ChannelEntity> lst) {
        Dialog lvd = AppSettings.lastViewedDialog = DialogFactoryUtils.createDialog(requireContext(), false);
        View vi = getLayoutInflater().inflate(R.layout.last_viewed, null);
        lvd.setContentView(vi);

        VerticalGridView lastViewedGrid = vi.findViewById(R.id.lastViewRecyclerView);
        LinearLayout closeButton        = vi.findViewById(R.id.clearListLayout);

        if (AppSettings.touchMode) {
            lastViewedGrid.setLayoutManager(new LinearLayoutManager(requireContext()));
        }

        // A one-element array gives the click lambda a final reference to the adapter.
        final LastViewedAdapter[] lastViewedAdapter = new LastViewedAdapter[1];
        lastViewedAdapter[0] = new LastViewedAdapter(lst, requireContext(), this, AppSettings.logoStyle);
        lastViewedGrid.setAdapter(lastViewedAdapter[0]);

        lastViewedGrid.requestFocus();
        closeButton.setOnClickListener(v -> dismissLastViewed(lastViewedAdapter, v));
        AppSettings.lastViewedDialog.show();
        lastViewedGrid.setSelectedPosition(0);
        lastViewedGrid.requestFocus();
    }

    /**
     * Returns early for a channel no longer valid in Realm, because reading a deleted object
     * throws. Otherwise it replaces any pending refresh with one 400 ms later.
     */
    public void scheduleEpgRefresh(ChannelEntity channel, int currentProgramIndex) {
        try {
            if (!channel.isValid()) {
                return;
            }
            epgHandler.removeCallbacksAndMessages(null);
            epgHandler.postDelayed(() ->
                showEpgDetails(channel, currentProgramIndex)
            , 400);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Shows the ViewState.create() fragment through the activity's navigator.
     */
    private void showSubscriptionPrompt() {
        try {

            ((AppSettings) requireActivity()).fragmentNavigator.show(ViewState.create());
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    /**
     * Gate for searchChannels: false makes the next call only set it, true lets calls schedule a
     * filter. Dialog open and the RIGHT key clear it.
     */
    private boolean searchScheduled = false;
    /**
     * When true, the LEFT key cannot bring the channel list back from the guide view.
     */
    private boolean inputLocked = false;
    /**
     * Latest asynchronous query; refreshChannelList compares results against it by identity.
     */
    private RealmResults<ChannelEntity> listedResults;
    /**
     * Builds a Realm query chosen by the query text. One decoded value selects a virtual group
     * inside the current playlist, another a virtual group with no playlist filter, and anything
     * else a real group of that name in the playlist. The real-group sort uses two fields when
     * ChannelSortSettings.sortMode matches a decoded value, otherwise one. Each branch also sets
     * the static AppSettings.virtualGroupSelected, which refreshChannelList and the adapters read.
     */
    private void filterChannels(String query) {
        // Returns before the first channel results arrive, or after the playlist has been deleted.
        if (currentPlaylist == null || !currentPlaylist.isValid()) {
            return;
        }

        boolean fromStart = query.equals(AttributeContextProto$1.b(144, ""));
        RealmQuery<ChannelEntity> base = realm.where(ChannelEntity.class);
        RealmQuery<ChannelEntity> rq;
        if (fromStart) {

            AppSettings.virtualGroupSelected = true;
            rq = base
                .equalTo(AttributeContextProto$1.b(36, ""),
                    currentPlaylist.getId())
                .equalTo(AttributeContextProto$1.b(2065, ""), true)
                .equalTo(AttributeContextProto$1.b(244, ""), false)
                .sort(AttributeContextProto$1.b(92, ""));
        } else {
            boolean onFavoritesPage = query.equals(AttributeContextProto$1.b(52, ""));

            if (onFavoritesPage) {

                AppSettings.virtualGroupSelected = true;
                rq = base
                    .equalTo(AttributeContextProto$1.b(52, ""), true)
                    .equalTo(AttributeContextProto$1.b(76, ""), false)
                    .sort(AttributeContextProto$1.b(1763, ""));
            } else {
                AppSettings.virtualGroupSelected = false;

                if (ChannelSortSettings.sortMode.equals(AttributeContextProto$1.b(4, ""))) {

                    rq = base
                        .equalTo(AttributeContextProto$1.b(192, ""), currentPlaylist.getId())
                        .equalTo(AttributeContextProto$1.b(-48, ""), query)
                        .equalTo(AttributeContextProto$1.b(244, ""), false)
                        .sort(AttributeContextProto$1.b(350, ""),Sort.ASCENDING, AttributeContextProto$1.b(280, ""),Sort.ASCENDING);
                } else {

                    rq = base
                        .equalTo(AttributeContextProto$1.b(324, ""), currentPlaylist.getId())
                        .equalTo(AttributeContextProto$1.b(5, ""), query)
                        .equalTo(AttributeContextProto$1.b(242, ""), false)
                        .sort(AttributeContextProto$1.b(180, ""));
                }
            }
        }
        (listedResults = rq.findAllAsync())
          .addChangeListener(results -> refreshChannelList(rq, query, results));
        // In touch mode the dialog grid's layout manager is replaced after each search.
        if (AppSettings.touchMode) {
            channelListGridView.setLayoutManager(new LinearLayoutManager(requireContext()));
        }
    }
    private void refreshChannelList(RealmQuery<ChannelEntity> rq, String query, RealmResults<ChannelEntity> results) {
        if (results != listedResults) {
            return; // an earlier search's results: the list shows the latest one
        }
        // Runs the query again synchronously on the UI thread and builds a fresh adapter from that
        // list, rather than from the async results.
        List<ChannelEntity> livel  = rq.findAll();
        ChannelListAdapter adapter = new ChannelListAdapter(livel, requireContext(), this, AppSettings.virtualGroupSelected, AppSettings.logoStyle, realm);
        channelListGridView.setAdapter(adapter);
        // Shows a decoded label and the count for a virtual group, or the query text, a decoded
        // separator and the count, so a group query of 12 channels shows the query, separator and
        // 12.
        if (AppSettings.virtualGroupSelected) {
            channelCountTextView.setText(Interners$2.b("", 56) + livel.size() + "");
        } else {
            channelCountTextView.setText(query + Interners$2.b("", 220) + livel.size() + "");
        }
    }

    /**
     * Builds and shows the channel-list dialog, then assigns the dialog view fields that other
     * methods read, so those methods depend on this one having run. With needChannelUpdate, the
     * group panel opens with focus on the group list. Any exception is printed and skips every
     * later step.
     */
    public void showChannelListDialog(boolean needChannelUpdate) {
        try {
            final Dialog searchDlg     = DialogFactoryUtils.createDialog(requireContext(), false);
            final View pv              = getLayoutInflater().inflate(R.layout.channel_list, null);
            searchDlg.setContentView(pv);
            // The dialog is shown before its lists are filled, so adapters and selection are set
            // on views that are already attached.
            searchDlg.show();

            // Falls back to the full channel list when no other list has been chosen.
            if (visibleChannels==null)
                visibleChannels = channelsList;
            channelListGridView = pv.findViewById(R.id.channelListRecyclerView);
            ViewGroup searchContainer = pv.findViewById(R.id.channelListLayout);
            ImageView leftArrow = pv.findViewById(R.id.leftImageView);
            ImageView rightArrow = pv.findViewById(R.id.rightImageView);
            final VerticalGridView groupRv = pv.findViewById(R.id.channelListGroupRecyclerView);
            if (AppSettings.touchMode){
                leftArrow.setOnTouchListener((v, event) -> onGroupPanelTouchDown(pv,groupRv, v, event));
                rightArrow.setOnTouchListener((v, event) -> onGroupPanelFocus(pv, v, event));

                // In touch mode the arrows open and close the group panel, and touches on the
                // dialog content go to a GroupPanelTouchListener.
                searchContainer.setOnTouchListener(new GroupPanelTouchListener(this,searchDlg,pv,groupRv));
            }
            channelCountTextView = pv.findViewById(R.id.groupName);
            descTextView           = pv.findViewById(R.id.descTextView);
            epgGridView            = pv.findViewById(R.id.epgGridView);
            epgGridLayout          = pv.findViewById(R.id.epgGridLayout);
            nextTextView           = pv.findViewById(R.id.next);
            channelLogoView        = pv.findViewById(R.id.channelLogo2);
            datesGridView          = pv.findViewById(R.id.datesGridView);
            channelsLayout         = pv.findViewById(R.id.channelsLayout);
            LinearLayout descLayout = pv.findViewById(R.id.groupsLayout);

            // A copy of the playlist groups, replaced by the custom groups when they are enabled
            // and not empty.
            java.util.List<String> initialGroups =
                new java.util.ArrayList<>(AppSettings.groups);
            if (AppSettings.useCustomGroups
                && !AppSettings.customGroups.isEmpty()) {
                initialGroups =
                    new java.util.ArrayList<>(AppSettings.customGroups);
            }
            final GroupListAdapter groupAdapter = new GroupListAdapter(
                initialGroups, AppSettings.selectedGroup, requireContext(), this
            );
            groupAdapter.setSelectedGroup(AppSettings.selectedGroup);
            groupRv.setAdapter(groupAdapter);

            ChannelListAdapter clAdapter = new ChannelListAdapter(
                visibleChannels,
                requireContext(),
                this,
                AppSettings.virtualGroupSelected,
                AppSettings.logoStyle,
                realm
            );

            // Each new dialog resets the search gate, so the first searchChannels call after
            // opening does not filter.
            searchScheduled = false;
            // A virtual group selects group row 0. A real group selects the row of the first
            // channel's group when that group is listed, so groups A, B, C with a channel in B
            // select row 1.
            if (AppSettings.virtualGroupSelected) {
                channelCountTextView.setText(
                    FirebaseStorage$2.b("", 178)
                    + visibleChannels.size() + ""
                );
                groupRv.setSelectedPosition(0);
            } else {
                channelCountTextView.setText(
                    visibleChannels.get(0).getGroupName()
                    + FirebaseStorage$2.b("", -28)
                    + visibleChannels.size() + ""
                );
                if (initialGroups.contains(visibleChannels.get(0).getGroupName())) {
                    groupRv.setSelectedPosition(
                     initialGroups.indexOf(
                          visibleChannels.get(0).getGroupName())
                              );
                }
            }

            // Kept in a field so other methods can reach the adapter shown in the current dialog.
            channelListAdapter = clAdapter;
            channelListGridView.setAdapter(clAdapter);
            if (AppSettings.touchMode) {
                channelListGridView.setLayoutManager(new LinearLayoutManager(requireContext()));
                // Touch mode scrolls the list to the last channel instead of relying on leanback
                // selection.
                channelListGridView.scrollToPosition(lastChannelIndex);
            }

            searchDlg.setOnKeyListener((di, kc, ev) ->
                    onDialogKey(descLayout, pv, groupRv, searchContainer, di, kc, ev)
            );
            // Stored so selectChannel, reloadChannelDialog and catch-up playback can cancel this
            // dialog.
            channelDialog = searchDlg;

            try {
                channelListGridView.requestFocus();
                // lastChannelIndex counts positions in the list the channel was played from, which
                // may differ from the list this dialog shows.
                channelListGridView.setSelectedPosition(lastChannelIndex);
                    // The description pane shows the current program's description and the next
                    // title joined by a decoded separator. A missing next program is caught and
                    // leaves that part empty, and an index of -1 shows a decoded text.
                    int idx = PopUpUtils.currentProgramIndexOf(AppSettings.currentChannel);
                    if (idx != -1) {
                        String desc = "";
                        String next = "";
                        desc = (String) AppSettings.currentChannel.getEpg().getDescriptions().get(idx);
                        try {
                            next = (String) AppSettings.currentChannel.getEpg().getTitles().get(idx + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        descTextView.setText(desc + FirebaseStorage$2.b("", 262) + next);
                    } else {
                        descTextView.setText(FirebaseStorage$2.b("", 1225));
                    }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // With needChannelUpdate, the group name, guide, next title and description are hidden
            // and the groups panel runs mode 0 over 500 ms with focus on the group list.
            if (needChannelUpdate) {
                LinearLayout      groupsPanel =
                    pv.findViewById(R.id.groupsLayout);
                pv.findViewById(R.id.groupNameLayout).setVisibility(View.INVISIBLE);
                epgGridView.setVisibility(View.GONE);
                nextTextView.setVisibility(View.GONE);
                pv.findViewById(R.id.descLinearLayout).setVisibility(View.GONE);
                groupsPanel.startAnimation(new ExpandCollapseAnimation(groupsPanel, 500, 0));
                groupRv.requestFocus();
            }

            // Both grids wrap their selection at the ends; see handleChannelListKey and
            // handleGridKey.
            channelListGridView.setOnKeyInterceptListener(event -> handleChannelListKey(event));
            groupRv.setOnKeyInterceptListener(event ->
                handleGridKey(groupRv, event)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Closes the current dialog and reopens it on the full channel list with the group panel open.
     * A channel dialog must already exist, or cancel throws.
     */
    public void reloadChannelDialog(){
        try {

            channelDialog.cancel();
            visibleChannels = channelsList;
            showChannelListDialog(true);
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    /**
     * Read by the LEFT-key branches of onDialogKey.
     */
    public void setInputLocked(boolean locked) {
        try {
            inputLocked = locked;
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    /**
     * Each call cancels the pending filter. While the gate is set, the filter runs 300 ms after
     * the last call; while it is clear, the call only sets the gate and its query is dropped.
     * After a dialog opens, typing s, sp and spo within 300 ms arms the gate, schedules sp, then
     * replaces it, so spo is filtered 300 ms later.
     */
    public void searchChannels(String query) {
        searchHandler.removeCallbacksAndMessages(null);
        if (searchScheduled) {
            searchHandler.postDelayed(() -> filterChannels(query), 300);
        } else {
            searchScheduled = true;
        }
    }

    /**
     * Replaces the static selection with a new empty list instead of clearing the old one.
     */
    public void resetSelection() {
        try {
            AppSettings.selectedChannels = new ArrayList<>();
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    /**
     * Adds the channel to the reminder store for the current AppSettings.playlistId.
     */
    public void setReminder(final ChannelEntity channel) {
        try {

            EpgSourceAdapter.add(
                AppSettings.reminderStore,
                channel,
                AppSettings.playlistId,
                requireContext());
        } catch (LiveTvFragment$NullPointerException e) {}
    }

    /**
     * Removes the reminder by channel name and the current AppSettings.playlistId.
     */
    public void cancelReminder(ChannelEntity channel) {
        try {

            EpgSourceAdapter.remove(
                AppSettings.reminderStore,
                channel.getName(),
                AppSettings.playlistId,
                requireContext());
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    /**
     * Despite their names, channelName holds the channel's group name and groupName its playlist
     * id. The playlist is switched when its id differs, ignoring case, then the group is selected.
     * The index is the first case-insensitive name match in the view model's channels, or 0 with
     * no match. Locked channels open through the activity, others play with the favorite flag so
     * playbackLocked is bypassed, and the last-viewed dialog is closed.
     */
    public void onChannelSelected(ChannelEntity channel) {
        try {
            AppLogger.log(StringCipherHelper.decode("", 43, 74)
                + channel.toString());

            String channelName = channel.getGroupName();
            String groupName = channel.getPlaylistId();

            if (!groupName.equalsIgnoreCase(((EpgSource) viewModel.getActivePlaylist().getValue()).getId())) {
                viewModel.selectPlaylist(channel.getPlaylistId());
            }
            viewModel.selectGroup(channelName);

            int idx = 0;
            // The scan reads the view model's channel value right after selectGroup and keeps the
            // first match.
            for (int i = 0; i < ((RealmResults) viewModel.getChannels().getValue()).size(); i++) {
                ChannelEntity ch2 = (ChannelEntity) ((RealmResults) viewModel.getChannels().getValue()).get(i);
                if (ch2.getName().equalsIgnoreCase(channel.getName())) {
                    idx = i;
                    break;
                }
            }

            if (channel.isLocked()) {
                ((AppSettings) requireActivity()).openLockedChannel(channel);
            } else {
                playChannel(channel, idx, false, true);
            }

            // Needs the last-viewed dialog to exist; without it the exception is caught after
            // playback has already started.
            AppSettings.lastViewedDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the channel on the view model before delegating, so it is set even when the
     * activity's showProgramInfo throws.
     */
    public void forwardProgramSearch(String leftImageUrl,
                                     String channelName,
                                     String startTime,
                                     String endTime,
                                     String title,
                                     String description,
                                     int channelPosition,
                                     int programPosition,
                                     HorizontalGridView rv,
                                     Calendar calendar,
                                     Calendar today,
                                     ChannelEntity channelEntity) {
        viewModel.selectedChannel = channelEntity;
        try {
            ((AppSettings) requireActivity()).showProgramInfo(
                leftImageUrl,
                channelName,
                startTime,
                endTime,
                title,
                description,
                channelPosition,
                programPosition,
                rv,
                calendar,
                today,
                channelEntity);

        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    /**
     * Reads preference keys from Interners$2.b. When one key is non-empty, the bottom line shows
     * another key's text with a decoded placeholder replaced by the device id; otherwise the line
     * is removed. When a third key is non-empty, the main text is taken from a fourth key.
     */
    public void updateLoginLabels() {
        TextView bottomLine = rootView.findViewById(R.id.loginBottomLine);
        if (!AppSettings.preferences.getString(Interners$2.b("", 170), "").isEmpty()) {
            String bottomText = AppSettings.preferences.getString(Interners$2.b("", 91), "");
            bottomLine.setText(bottomText.replace(Interners$2.b("", 47), PopUpUtils.getDeviceId()));
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }
        if (!AppSettings.preferences.getString(Interners$2.b("", 228), "").isEmpty()) {
            TextView liveTvText = rootView.findViewById(R.id.fragmentLiveTvTextView);
            liveTvText.setText(AppSettings.preferences.getString(Interners$2.b("", 286), ""));
        }
    }

    /**
     * Plays a channel picked from a list without the playbackLocked check. It stores the given
     * list as visibleChannels, saves the position, records a changed group, syncs both grids and
     * closes the channel dialog. With changeGroup, the group name becomes a value from
     * FirebaseStorage$2.b. Unlike playChannel, pendingChannelIndex is left unchanged.
     */
    public void selectChannel(final ChannelEntity channelEntity,
                              final List<ChannelEntity> channelEntities,
                              final int pos,
                              boolean changeGroup){

        String channelName = channelEntity.getGroupName();
        if (changeGroup){
            channelName= FirebaseStorage$2.b("", 122);
        }
        viewModel.selectGroup(channelName);
        lastChannelIndex = pos;
        visibleChannels  = channelEntities;

        SharedPreferences.Editor editor =
                AppSettings.preferences.edit();
        editor.putInt(
                getString(R.string.last_channel),
                pos
        ).apply();



        // No null check here: the view model's playlist must hold a value or this comparison
        // throws out of the method.
        if (!channelName.equals(
                viewModel.playlist.getValue().getLastGroup())) {
            viewModel.lastGroupName = channelName;



            AppLogger.log(
                    FirebaseStorage$2.b("", 294)
                            + channelName);
            // A final copy for the transaction lambda, since channelName may be reassigned above.
            String selectedName = channelName;
            realm.executeTransactionAsync(rl ->
                    persistLastChannel(selectedName, rl));
        }

        ((AppSettings) requireActivity()).playChannel(
                channelEntity,
                pos,
                false,
                false,
                null,
                null,
                false,
                false,
                false);

        // Selection changes only where it differs, so a row already selected is not scrolled
        // again.
        if (mainGridView.getSelectedPosition() != pos) {
            mainGridView.setSelectedPosition(pos);
        }
        if (channelsRecyclerView.getSelectedPosition() != pos) {
            channelsRecyclerView.setSelectedPosition(pos);
        }
        if (channelDialog != null)
            channelDialog.cancel();
    }
    /**
     * Slides the logo layout from edge 5, which is Gravity.RIGHT, shows the info layout, runs mode
     * 1 on the guide group panel over 300 ms, and lets the activity react; its errors are only
     * printed.
     */
    public void showEpgPanel() {
        LinearLayout logoLayout  = requireActivity().findViewById(R.id.logoLayout);
        LinearLayout infoLayout  = requireActivity().findViewById(R.id.infoLayout);

        TransitionManager.beginDelayedTransition(logoLayout, new Slide(5));
        infoLayout.setVisibility(View.VISIBLE);

        LinearLayout epgPanel = requireActivity().findViewById(R.id.mainEpgGroupLayout);
        epgPanel.startAnimation(new ExpandCollapseAnimation(epgPanel, 300, 1));

        try {

            ((AppSettings) requireActivity()).onEpgPanelShown();
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    /**
     * Locked channels go to the activity's lock handling; others go through playChannel with the
     * favorite flag off, so playbackLocked still blocks them. Either way, the side grid's
     * MainChannelAdapter is then told the channel's name.
     */
    public void playOrSelectChannel(ChannelEntity channel,
                                    int position,
                                    boolean scrollToTop) {
        if (channel.isLocked()) {
            ((AppSettings) requireActivity()).openLockedChannel(channel);
        } else {
            playChannel(channel, position, false, false);
        }

        try {
            // The grid is looked up in the activity again; a missing adapter or one of another
            // type is caught and printed.
            VerticalGridView channelsGrid = requireActivity().findViewById(R.id.gridView);
            MainChannelAdapter mainChannelAdapter =
                (MainChannelAdapter) channelsGrid.getAdapter();
            mainChannelAdapter.setPlayingChannel(channel.getName());
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

}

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
import com.bumptech.glide.load.resource.bitmap.x_2;
import com.google.android.material.transition.MaterialSharedAxis;
import com.google.common.collect.Interners$2;
import com.google.firebase.iid.FirebaseInstanceId$1;
import com.google.firebase.storage.FirebaseStorage$2;
import com.google.rpc.context.AttributeContextProto$1;
import com.paultv.implayer.v28.R;

import com.gardario.im.LiveTvViewModel;
import com.gardario.im.MainActivity;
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
import util.PopUpUtils;
import util.FocusHelper;
import util.DialogFactoryUtils;

import settings.ChannelSortSettings;

import r4.f_2;

import w2.o_2;
import w2.r_2;

import source.EpgSource;
import logging.AppLogger;
import cipher.StringCipherHelper;
import navigation.NavigationHelper;
import com.gardario.im.vod.VodFactory;

public class LiveTvFragment extends Fragment {
    private LiveTvViewModel viewModel;
    private Handler searchHandler;
    private Handler epgHandler;
    private Handler detailsHandler;
    private TextView groupNameTextView;
    private TextView channelsGroupTextView;
    private ImageButton vodSearchButton;
    private ImageButton vodMenuButton;
    private TextView descTextView;
    private TextView disclaimerTextView;
    private Realm realm;
    public static String loginText;
    public static int loginVisibility;
    private ViewGroup epgGridLayout;
    private TextView nextTextView;
    private VerticalGridView epgGridView;
    private ViewGroup channelsLayout;
    private VerticalGridView datesGridView;
    private ImageView channelLogoView;
    public  VerticalGridView channelsRecyclerView;
    private TextView redTextViewLogin;
    private TextView channelCountTextView;
    private RealmResults<ChannelEntity> channelsList;
    public List<ChannelEntity> visibleChannels;
    public VerticalGridView mainGridView;
    VerticalGridView channelListGridView = null;
    public static boolean liveTvActive;
    private Dialog channelDialog ;
    public  int lastChannelIndex ;
    private ChannelListAdapter channelListAdapter;
    private EpgSource currentPlaylist;
    private View rootView;
    public static int pendingChannelIndex = -1;
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            AppLogger.log(StringCipherHelper.decode("", 15, 218));
            rootView = inflater.inflate(R.layout.fragment_live_tv, container, false);
            realm = ((MainActivity) l0()).realm;

            if (realm.isClosed()) {
                ((MainActivity) l0()).reopenRealm();
                realm = ((MainActivity) l0()).realm;
            }

            viewModel = new ViewModelProvider(D2()).a(LiveTvViewModel.class);
            channelsRecyclerView = l0().findViewById(R.id.gridView);
            mainGridView = rootView.findViewById(R.id.recyclerView);
            searchHandler = new Handler(Looper.getMainLooper());
            epgHandler = new Handler(Looper.getMainLooper());
            detailsHandler = new Handler(Looper.getMainLooper());
            ((MainActivity) l0()).liveGridView = mainGridView;
            groupNameTextView = l0().findViewById(R.id.groupName);
            channelsGroupTextView = l0().findViewById(R.id.channelsLayoutGroup);
            TextView      tvView = rootView.findViewById(R.id.fragmentLiveTvTextView);
            View      tvRed = rootView.findViewById(R.id.redTextViewLogin);
            TextView cd = (TextView) tvRed;
            loginText = tvView.getText().toString();
            loginVisibility = cd.getVisibility();
            vodSearchButton = l0().findViewById(R.id.vodSearchButton2);
            vodMenuButton   = l0().findViewById(R.id.vodMenuButton2);
            disclaimerTextView = rootView.findViewById(R.id.disTextLogin);
            redTextViewLogin = rootView.findViewById(R.id.redTextViewLogin);
            TextView macIdView = rootView.findViewById(R.id.macIDLogin);
            macIdView.setText(StringCipherHelper.decode("", 113, 178) + PopUpUtils.getDeviceId());
            MainActivity.currentSection = StringCipherHelper.decode("", 16, 71);
            viewModel.getChannels().h(c1(), (Observer<RealmResults<ChannelEntity>>) cn -> onChannelsChanged(cn));
            mainGridView.setOnKeyInterceptListener(event -> handleMainGridKey(event));
            channelsRecyclerView.setOnKeyInterceptListener(event -> handleChannelsGridKey(event));
            if (disclaimerTextView.getVisibility() == View.GONE||disclaimerTextView.getVisibility() == View.INVISIBLE) {
                l0().finishAffinity();
            }
            PopUpUtils.animateVisibility((ViewGroup) l0().findViewById(R.id.player_frame), false, 500);
            PopUpUtils.animateVisibility((ViewGroup) l0().findViewById(R.id.relativeLayout3), false, 500);
            PopUpUtils.animateVisibility((ViewGroup) l0().findViewById(R.id.vodBackgroundlayout), false, 500);
            l0().findViewById(R.id.relativeLayout3).setVisibility(View.GONE);
            l0().findViewById(R.id.vodBackgroundlayout).setVisibility(View.GONE);
            l0().findViewById(R.id.vodDescLayout).setVisibility(View.GONE);
            l0().findViewById(R.id.searchTopLayout).setVisibility(View.GONE);
            l0().findViewById(R.id.recordingTopLayout).setVisibility(View.GONE);
            l0().findViewById(R.id.sportsTopLayout).setVisibility(View.GONE);
            l0().findViewById(R.id.logoLayout).setVisibility(View.VISIBLE);
            if (MainActivity.isTouchMode) {
                if (l0().findViewById(R.id.touchButtonsLayout) != null)
                    l0().findViewById(R.id.touchButtonsLayout).setVisibility(View.VISIBLE);
            }
            l0().findViewById(R.id.mainEpgGroupLayout).setBackgroundColor(r0().getResources().getColor(android.R.color.transparent));
            l0().findViewById(R.id.mainEpgGroupsRecyclerView).setVisibility(View.VISIBLE);
            l0().findViewById(R.id.vodGroupsVerticalGridView).setVisibility(View.GONE);
             l0().findViewById(R.id.mainGroupsPlaylistVerticalGridView).setVisibility(View.VISIBLE);
            l0().findViewById(R.id.vodGroupsPlaylistsVerticalGrid).setVisibility(View.GONE);
            viewModel.getEpgData().h(c1(), de -> onEpgDataChanged(de));

        }

        bindChannelButtons();

        if (redTextViewLogin.getVisibility() != View.VISIBLE) {
            realm.k0(rl -> purgeStaleGroups(rl));
        }

        String buttonText = redTextViewLogin.getText().toString();
        if (!buttonText.contains(StringCipherHelper.decode("", 120, 102))) {
            ((MainActivity) l0()).fragmentNavigator.show(VodFactory.create());
        }
        updateLoginLabels();
        l0().findViewById(R.id.infoLayout).setVisibility(View.VISIBLE);
        LinearLayout ln = l0().findViewById(R.id.channelsLayoutColoredLayout);

        if (MainActivity.hideColoredButtons) {
            ln.setVisibility(View.INVISIBLE);
            setEpgButtonsVisible(false);
        } else {
            ln.setVisibility(View.VISIBLE);
            setEpgButtonsVisible(true);
        }

        if (MainActivity.isTouchMode) {
            channelsRecyclerView.setLayoutManager(new LinearLayoutManager(r0()));
            ImageView left  = l0().findViewById(R.id.channelsLayoutLeftArrow);
            ImageView right = l0().findViewById(R.id.channelsLayoutRightArrow);
            left .setOnClickListener(this::onArrowLeftClicked);
            right.setOnClickListener(this::onArrowRightClicked);
        }

        viewModel.filterMode = StringCipherHelper.decode("", 78, 206);

        try {
            ((MainActivity) l0()).onLiveTvShown();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private void bindChannelButtons() {
        vodSearchButton.setOnFocusChangeListener((v, hasFocus) -> animateSearchButtonFocus(v, hasFocus));
        vodMenuButton.setOnFocusChangeListener((v, hasFocus) -> animateMenuButtonFocus(v, hasFocus));
        vodMenuButton.setOnClickListener(v -> onSearchClicked(v));
        vodSearchButton.setOnClickListener(v ->  onMenuButtonClicked(v));
    }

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
                        channelsRecyclerView.setSelectedPosition(channelsList.size());
                        return true;
                    }
                }
            }
        }catch (Exception e){

        }
        return false;
    }

    private boolean handleMainGridKey(KeyEvent event) {
        try{

            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (mainGridView.getSelectedPosition() == mainGridView.getAdapter().e() - 1) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mainGridView.setSelectedPosition(0);
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (mainGridView.getSelectedPosition() == 0) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mainGridView.setSelectedPosition(mainGridView.getAdapter().e());
                        return true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }



    private void loadChannelsAdapters() {
        try {


            mainGridView.setAdapter(new EpgAdapter(channelsList,MainActivity.epgDisplayMode,MainActivity.timeFormat, r0(), this, null, MainActivity.listStyle,((MainActivity) l0()).primaryColor,((MainActivity) l0()).secondaryColor,((MainActivity) l0()).accentColor,((MainActivity) l0()).textColor, realm));
            MainChannelAdapter mc=new MainChannelAdapter(channelsList, r0(), this, false, MainActivity.epgDisplayMode, new ArrayList<>(),AttributeContextProto$1.b(340, ""), MainActivity.logoStyle, realm);
            TextView groupName = l0().findViewById(R.id.channelsLayoutGroup);

            if (MainActivity.virtualGroupSelected) {
                groupName.setText(AttributeContextProto$1.b(134, "") + channelsList.size() + "");
            } else {
                groupName.setText(AttributeContextProto$1.b(45, "") + channelsList.get(0).getGroupName() + AttributeContextProto$1.b(169, "") + channelsList.size() + "");
            }

            channelsRecyclerView.setAdapter(mc);



            if (MainActivity.isTouchMode) {
                mainGridView.setLayoutManager(new LinearLayoutManager(r0()));
                ((MainActivity) l0()).setupTouchLayout();
            }

            if (l0().findViewById(R.id.mainEpgGroupLayout).getVisibility() != View.VISIBLE) {
                if (l0().findViewById(R.id.groupsChannelsLayout).getVisibility() != View.VISIBLE) {
                    mainGridView.requestFocus();
                }
            }

            if (MainActivity.restoreLastChannel) {

                lastChannelIndex = MainActivity.preferences.getInt(V0(R.string.last_channel), 0);
                mainGridView.setSelectedPosition(lastChannelIndex);
                channelsRecyclerView.setSelectedPosition(lastChannelIndex) ;

                ((MainActivity) l0()).restoreChannel(channelsList.get(lastChannelIndex), lastChannelIndex);
                MainActivity.restoreLastChannel = false;
                visibleChannels = channelsList;

            }

            if (pendingChannelIndex != -1){
                if (l0().findViewById(R.id.mainEpgGroupLayout).getVisibility() != View.VISIBLE) {
                    mainGridView.setSelectedPosition(pendingChannelIndex);
                    pendingChannelIndex = -1;

                    visibleChannels = channelsList;
                    lastChannelIndex = MainActivity.preferences.getInt(V0(R.string.last_channel), 0);
                }
            }
        } catch (Exception e) {
        }
    }

    public void playChannel(final ChannelEntity channel, int position, boolean skipNavigation, boolean isFavoritePlaylist) {
        if (!MainActivity.playbackLocked || isFavoritePlaylist) {
            String channelNameLabel = channel.getGroupName();

            if (MainActivity.virtualGroupSelected && !isFavoritePlaylist) {
                channelNameLabel = FirebaseStorage$2.b("", 244);
            }

            MainActivity.preferences.edit().putInt(V0(R.string.last_channel), position).apply();
            lastChannelIndex      = position;

            pendingChannelIndex = lastChannelIndex;
           visibleChannels       = channelsList;
            if (viewModel.playlist.f() != null &&
                    !channelNameLabel.equals(viewModel.playlist.f().getLastGroup())) {
                viewModel.lastGroupName = channelNameLabel;
                AppLogger.log(FirebaseStorage$2.b("", 164) + channelNameLabel);
                String selectedName = channelNameLabel;
                realm.k0(rl -> persistSelectedChannelName(selectedName, rl));
            }

            if (mainGridView.getSelectedPosition() != position) {
                mainGridView.setSelectedPosition(position);
            }

            if (channelsRecyclerView.getSelectedPosition() != position) {
                channelsRecyclerView.setSelectedPosition(position);
            }

            ((MainActivity) l0()).playChannel(channel, position, skipNavigation, false, null, null, false, false, false);
        }
    }

    /** Stores the selected group name on the current playlist. */
    private void persistSelectedChannelName(String channelName, Realm rl) {
        try {
                viewModel.playlist.f().setLastGroup(channelName);
         } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    private void persistLastChannel(String channelName, Realm rl) {
        try {
            viewModel.playlist.f().setLastGroup(channelName);
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    private static void updateChannelFavorite(String channelName, Realm rl) {
        rl.X0(ChannelEntity.class)
                .j(FirebaseInstanceId$1.b(338, ""), MainActivity.playlistId)
                .j(FirebaseInstanceId$1.b(23, ""), channelName)
                .l()
                .B(FirebaseInstanceId$1.b(32, ""), false);
    }

    private static void purgeStaleEpg(Realm rl) {
        try {
                rl.X0(ProgramGuide.class).l().a();
           } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }
    @Override
    public void z1(Bundle savedInstanceState) {
        super.z1(savedInstanceState);
        L2(new MaterialSharedAxis(MaterialSharedAxis.X, false).b0(500L));
        M2(new MaterialSharedAxis(MaterialSharedAxis.X, true).b0(500L));
    }

    private  void onChannelsChanged(RealmResults<ChannelEntity> cn) {
        AppLogger.log(FirebaseInstanceId$1.b(220, ""));
        try {

            if (!realm.isClosed() && cn.n() && !cn.isEmpty()) {

                rootView.findViewById(R.id.initialDownloadingTextView).setVisibility(View.GONE);
                String firstChannelName = cn.get(0).getGroupName();

                if (cn.get(0).isFlagged()) {
                    realm.p0(rll -> updateChannelFavorite(firstChannelName, rll));
                }

                channelsList = cn;
                loadChannelsAdapters();

                currentPlaylist = viewModel.playlist.f();
                MainActivity.groups = currentPlaylist.getGroups();

                if (MainActivity.virtualGroupSelected) {
                    groupNameTextView.setText(FirebaseInstanceId$1.b(268, ""));
                    channelsGroupTextView.setText(FirebaseInstanceId$1.b(236, "") + cn.size() + "");
                } else {
                    groupNameTextView.setText(channelsList.get(0).getGroupName());
                    channelsGroupTextView.setText(cn.get(0).getGroupName() + FirebaseInstanceId$1.b(-67, "") + cn.size() + "");
                }

                if (disclaimerTextView.getVisibility() == View.GONE || disclaimerTextView.getVisibility() == View.INVISIBLE) {
                    realm.k0(rll -> purgeStaleEpg(rll));
                }

                CharSequence disclaimerText = disclaimerTextView.getText();
                if (!disclaimerText.toString().contains(FirebaseInstanceId$1.b(160, ""))) {
                    realm.k0(rll -> purgeStaleChannels(rll));
                }
            } else {
                Toast.makeText(r0(), FirebaseInstanceId$1.b(226, ""), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(r0(), FirebaseInstanceId$1.b(54, ""), Toast.LENGTH_SHORT).show();
        }
    }
    private static void purgeStaleChannels(Realm rl) {
        try {
                rl.X0(ProgramGuide.class).l().a();
         } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }
    private void onEpgDataChanged(RealmResults de) {
        if (de != null && de.n() && !de.isEmpty()) {
            l0().findViewById(R.id.inicialOptionsLayout).setVisibility(View.GONE);
            l0().findViewById(R.id.inicialDiscordLayout).setVisibility(View.GONE);
            if (!MainActivity.hideColoredButtons) {
                rootView.findViewById(R.id.epgColoredButtonsLayout).setVisibility(View.VISIBLE);
            }
            l0().findViewById(R.id.timeLine).setVisibility(View.VISIBLE);
        } else {
            l0().findViewById(R.id.inicialOptionsLayout).setVisibility(View.VISIBLE);
            l0().findViewById(R.id.inicialDiscordLayout).setVisibility(View.VISIBLE);
            l0().findViewById(R.id.epgColoredButtonsLayout).setVisibility(View.GONE);
            l0().findViewById(R.id.timeLine).setVisibility(View.GONE);
        }
    }

    private static void purgeStaleGroups(Realm rl) {
        try {
            rl.X0(EpgSource.class).l().a();
         } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }


    private void onArrowLeftClicked(View v) {
        try {
            ((MainActivity) l0()).prepareGroupSwitch();
            NavigationHelper.previousGroup(viewModel, (MainActivity) l0(), MainActivity.selectedGroup, MainActivity.groups, 0);
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    private void onArrowRightClicked(View v) {
        try {
            NavigationHelper.nextGroup((MainActivity) l0());
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }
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

    private boolean handleChannelListKey(KeyEvent event) {
        try{
            int keyCode = event.getKeyCode();

            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (channelListGridView.getSelectedPosition() == channelListGridView.getAdapter().e() - 1) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        channelListGridView.setSelectedPosition(0);
                        return true;
                    }
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (channelListGridView.getSelectedPosition() == 0) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        channelListGridView.setSelectedPosition(channelListGridView.getAdapter().e());
                        return true;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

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

    private void onSearchClicked(View v) {
        try {
            ((MainActivity) l0()).sideMenu.setState(false, 0);
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    private boolean onDialogKey(LinearLayout groupsLayout, View rootView, VerticalGridView groupRecyclerView, ViewGroup searchContainer, DialogInterface dialog, int keyCode, KeyEvent event) {

            try {

                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (groupsLayout.getVisibility() != View.VISIBLE && channelsLayout.getVisibility() == View.VISIBLE) {
                        rootView.findViewById(R.id.descLinearLayout).setVisibility(View.GONE);
                        if (MainActivity.showEpgInList) {
                            epgGridView.setVisibility(View.INVISIBLE);
                        }
                        rootView.findViewById(R.id.groupNameLayout).setVisibility(View.INVISIBLE);
                        groupsLayout.startAnimation(new ExpandCollapseAnimation(groupsLayout, 300, 0));
                        groupRecyclerView.requestFocus();

                   } else if (channelsLayout.getVisibility() != View.VISIBLE && !inputLocked) {
                        o_2 transition = new o_2(3);
                        transition.b0(300L);
                        r_2.a(channelsLayout, transition);
                        rootView.findViewById(R.id.channelsLayout).setVisibility(View.VISIBLE);
                        epgGridLayout.setBackground(null);
                        nextTextView.setVisibility(View.GONE);
                        channelLogoView.setVisibility(View.GONE);
                        datesGridView.setVisibility(View.GONE);
                        rootView.findViewById(R.id.view3).setVisibility(View.GONE);

                        channelListGridView.requestFocus();
                    } else if (channelsLayout.getVisibility() != View.VISIBLE && !inputLocked) {


                        epgGridView.requestFocus();

                    } else if (groupsLayout.getVisibility() == View.VISIBLE && searchContainer.getVisibility() == View.VISIBLE) {
                        DialogFactoryUtils.showOptionsDialog(r0(), (MainActivity) l0(), MainActivity.preferences, DialogFactoryUtils.defaultOption);
                    }
                    return false;

                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {

                    searchScheduled = false;

                    if (groupsLayout.getVisibility() == View.VISIBLE) {
                        LinearLayout descLayout = rootView.findViewById(R.id.groupNameLayout);
                        rootView.findViewById(R.id.descLinearLayout).setVisibility(View.VISIBLE);
                        descLayout.setVisibility(View.VISIBLE);
                        if (MainActivity.showEpgInList) {
                            epgGridView.setVisibility(View.VISIBLE);
                        }


                        groupsLayout.setVisibility(View.GONE);
                        channelListGridView.requestFocus();

                    } else if (channelsLayout.getVisibility() != View.VISIBLE) {
                        datesGridView.requestFocus();

                    } else if (MainActivity.showEpgInList && epgGridView.getVisibility() == View.VISIBLE) {
                        o_2 transition = new o_2(3);
                        transition.b0(300L);
                        r_2.a(channelsLayout, transition);
                        rootView.findViewById(R.id.channelsLayout).setVisibility(View.GONE);
                        epgGridView.requestFocus();

                        new Handler(Looper.getMainLooper()).postDelayed(() -> restoreLayoutAfterDelay(rootView), 400L);
                    }
                    return false;

                } else if ((keyCode == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD || keyCode == KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) && event.getAction() == KeyEvent.ACTION_DOWN) {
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

    private void restoreLayoutAfterDelay(View rootView) {
        PopUpUtils.animateIn(epgGridLayout, 500);
        nextTextView.setVisibility(View.VISIBLE);
        channelLogoView.setVisibility(View.VISIBLE);
        datesGridView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.view3).setVisibility(View.VISIBLE);
        epgGridLayout.setBackground(r0().getDrawable(R.drawable.nine_path));
    }

    public void updateEpgHeader(ProgramGuide channel, Calendar calendar, int position){
        descTextView.setText((CharSequence) channel.getDescriptions().get(position));

         SimpleDateFormat dd=new SimpleDateFormat("", Locale.US);
        String positionDate = dd.format(calendar.getTime());
        ((EpgDatesAdapter) datesGridView.getAdapter()).setSelectedDate(positionDate);
    }
    public void scrollEpgToPosition(DateItem dateItem){
        if (dateItem.getPosition()!=-1) {
            epgGridView.t1(dateItem.getPosition());
        }
    }


    private void showEpgDetails(ChannelEntity channel, int programPosition) {
        f_2 options = (f_2) new f_2().m0(new x_2(16));
        options.X(R.drawable.fallback);

        Glide
                .u(r0())
                .w(channel.getLogoUrl())
                .a(options)
                .B0(channelLogoView);

        nextTextView.setText(channel.getName());

        if (descTextView != null) {
            if (programPosition != -1) {

                String desc = "";
                String title = "";

                if (programPosition < channel.getEpg().getDescriptions().size()) {
                    desc = (String) channel.getEpg().getDescriptions().get(programPosition);
                }

                int nextIndex = programPosition + 1;


                try {
                    if (nextIndex < channel.getEpg().getTitles().size()) {
                        title = (String) channel.getEpg().getTitles().get(nextIndex);
                    }
                }catch (Exception e){e.printStackTrace();}

                descTextView.setText(desc + Interners$2.b("", 100) + title);
            } else {
                descTextView.setText(Interners$2.b("", 178));
            }
        }

        if (MainActivity.showEpgInList && epgGridView != null && epgGridLayout != null) {

            if (programPosition != -1) {

                try {

                    epgGridView.setVisibility(View.VISIBLE);
                    ProgramGuide channelProgramGuide = channel.getEpg();

                    EpgDetailsAdapter epgDetailsAdapter = new EpgDetailsAdapter(channel, channelProgramGuide, r0(), MainActivity.timeFormat, programPosition, this);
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

                    for (int i = 0; i < dateCount; i++) {
                        Calendar c = Calendar.getInstance();


                        if (channelProgramGuide.getStartDates() != null && !channelProgramGuide.getStartDates().isEmpty()) {
                            c.setTime((Date) channelProgramGuide.getStartDates().get(i));
                        } else {
                            c = (Calendar) channelProgramGuide.getStartTimes().get(i);
                        }


                        String name = dayName.format(c.getTime());
                        String dateNum = dd.format(c.getTime());

                        if (!added.contains(name)) {
                            added.add(name);
                            DateItem item = new DateItem(name, dateNum + " " + c.get(Calendar.DATE));
                            item.setPosition(i);
                            dates.add(item);
                        }
                    }


                    EpgDatesAdapter datesAdapter = new EpgDatesAdapter(dates, r0(), this);
                    datesGridView.setAdapter(datesAdapter);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                epgGridView.setVisibility(View.GONE);
            }
        }
    }

    public void setEpgButtonsVisible(boolean visible) {
        LinearLayout epgButtons = rootView.findViewById(R.id.epgColoredButtonsLayout);
        if (visible) {
            epgButtons.setVisibility(View.VISIBLE);
        } else {
            epgButtons.setVisibility(View.INVISIBLE);
        }
    }
    private void onMenuButtonClicked(View v) {
        viewModel.filterMode = AttributeContextProto$1.b(-59, "");
        showEpgPanel();
        new Handler(Looper.getMainLooper()).postDelayed(() -> showSubscriptionPrompt(), 500);
    }
    private void animateSearchButtonFocus(View v, boolean hasFocus) {
        Animation anim = hasFocus
                ? AnimationUtils.loadAnimation(r0(), R.anim.scale_in)
                : AnimationUtils.loadAnimation(r0(), R.anim.scale_out);
        vodSearchButton.startAnimation(anim);
    }

    private void animateMenuButtonFocus(View v, boolean hasFocus) {
        Animation anim = hasFocus
                ? AnimationUtils.loadAnimation(r0(), R.anim.scale_in)
                : AnimationUtils.loadAnimation(r0(), R.anim.scale_out);
        vodMenuButton.startAnimation(anim);
    }
    private void showChannelDetails(ProgramGuide currentProgram, ChannelEntity channel,
                                        int totalPrograms, String channelName) {
        int currentProgramIndex = PopUpUtils.currentProgramIndex(currentProgram);

        if (channel.isFavorite()) {
            ((TextView) l0().findViewById(R.id.channelsLayoutFavText)).setText(V0(R.string.f_remove));
        } else {
            ((TextView) l0().findViewById(R.id.channelsLayoutFavText)).setText(V0(R.string.f_add));
        }

        ((MainActivity) l0()).selectedChannel = channel;
        ((MainActivity) l0()).selectedPosition = totalPrograms;
        ((TextView) l0().findViewById(R.id.channelLayoutChannelName)).setText(channelName);
        RecyclerView programRecyclerView = l0().findViewById(R.id.channelsLayoutEpgRecyclerView);
        LinearLayoutManager epgLayoutManager = new LinearLayoutManager(r0());
        programRecyclerView.setLayoutManager(new GridLayoutManager(r0(), 1, LinearLayoutManager.VERTICAL, false));
        programRecyclerView.setHasFixedSize(true);
        programRecyclerView.setAdapter(new ChannelDetailsAdapter(currentProgram, r0(), (MainActivity) l0(), MainActivity.timeFormat, MainActivity.epgDisplayMode));
        programRecyclerView.l1(currentProgramIndex);
    }
    public void onEpgItemClicked  (ProgramGuide epg, ChannelEntity channel,
                                    int selectedIndex, ConstraintLayout selectedView) {
        Calendar programStart = (Calendar) epg.getStartTimes().get(selectedIndex);
        // Future programs offer a menu; past ones play back if the channel supports it.
        if (Calendar.getInstance().before(programStart)) {
            PopupMenu popup = new PopupMenu(r0(), selectedView);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.record_remind_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(item ->
                onRecordMenuItemClick(channel, epg, selectedIndex, item)
            );
            popup.show();

        } else if (channel.hasCatchup()) {
            ((MainActivity) l0()).playCatchup(channel, epg, selectedIndex);
            channelDialog.cancel();
        }
    }
    private boolean onRecordMenuItemClick(ChannelEntity channel,
                                          ProgramGuide epg,
                                          int programIndex,
                                          MenuItem menuItem) {
        if (menuItem.getTitle().equals(AttributeContextProto$1.b(274, ""))) {
            if (!MainActivity.recordingDisabled) {
                if (channel.isFlagged()) {
                    Toast.makeText(r0(),
                                   AttributeContextProto$1.b(5, ""),
                                   Toast.LENGTH_LONG)
                         .show();
                } else {
                    ((MainActivity) l0())
                        .scheduleRecording(epg, programIndex, channel);
                }
            } else {
                Toast.makeText(r0(),
                               AttributeContextProto$1.b(5, ""),
                               Toast.LENGTH_SHORT)
                     .show();
            }
        } else if (menuItem.getTitle().equals(AttributeContextProto$1.b(-7, ""))) {
            ((MainActivity) l0())
                .addReminder(channel, programIndex, null);
        }
        return true;
    }

    // Wraps the selection around at both ends of the grid.
    private static boolean handleGridKey(VerticalGridView grid, KeyEvent ev) {
        try {
            if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (grid.getSelectedPosition() == grid.getAdapter().e() - 1
                        && ev.getAction() == KeyEvent.ACTION_DOWN) {
                    grid.setSelectedPosition(0);
                    return true;
                }
            } else if (ev.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (grid.getSelectedPosition() == 0
                        && ev.getAction() == KeyEvent.ACTION_DOWN) {
                    grid.setSelectedPosition(grid.getAdapter().e());
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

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

    private static void dismissLastViewed(LastViewedAdapter[] channelsAdapter, View v) {
        try {
            channelsAdapter[0].clearList();
     } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    public void showLastViewedDialog(List<ChannelEntity> lst) {
        Dialog lvd = MainActivity.lastViewedDialog = DialogFactoryUtils.createDialog(r0(), false);
        View vi = C0().inflate(R.layout.last_viewed, null);
        lvd.setContentView(vi);

        VerticalGridView lastViewedGrid = vi.findViewById(R.id.lastViewRecyclerView);
        LinearLayout closeButton        = vi.findViewById(R.id.clearListLayout);

        if (MainActivity.isTouchMode) {
            lastViewedGrid.setLayoutManager(new LinearLayoutManager(r0()));
        }

        final LastViewedAdapter[] lastViewedAdapter = new LastViewedAdapter[1];
        lastViewedAdapter[0] = new LastViewedAdapter(lst, r0(), this, MainActivity.logoStyle);
        lastViewedGrid.setAdapter(lastViewedAdapter[0]);

        lastViewedGrid.requestFocus();
        closeButton.setOnClickListener(v -> dismissLastViewed(lastViewedAdapter, v));
        MainActivity.lastViewedDialog.show();
        lastViewedGrid.setSelectedPosition(0);
        lastViewedGrid.requestFocus();
    }

    public void scheduleEpgRefresh(ChannelEntity channel, int currentProgramIndex) {
        try {
            if (!channel.V5()) {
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




    private void showSubscriptionPrompt() {
        try {

            ((MainActivity) l0()).fragmentNavigator.show(ViewState.create());
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    private boolean searchScheduled = false;
    private boolean inputLocked = false;
    private void filterChannels(String query) {
        if (currentPlaylist == null || !currentPlaylist.V5()) {
            return;
        }

        boolean fromStart = query.equals(AttributeContextProto$1.b(144, ""));
        RealmQuery<ChannelEntity> base = realm.X0(ChannelEntity.class);
        RealmQuery<ChannelEntity> rq;
        if (fromStart) {

            MainActivity.virtualGroupSelected = true;
            rq = base
                .j(AttributeContextProto$1.b(36, ""),
                    currentPlaylist.getId())
                .i(AttributeContextProto$1.b(2065, ""), true)
                .i(AttributeContextProto$1.b(244, ""), false)
                .x(AttributeContextProto$1.b(92, ""));
        } else {
            boolean onFavoritesPage = query.equals(AttributeContextProto$1.b(52, ""));

            if (onFavoritesPage) {

                MainActivity.virtualGroupSelected = true;
                rq = base
                    .i(AttributeContextProto$1.b(52, ""), true)
                    .i(AttributeContextProto$1.b(76, ""), false)
                    .x(AttributeContextProto$1.b(1763, ""));
            } else {
                MainActivity.virtualGroupSelected = false;

                if (ChannelSortSettings.sortMode.equals(AttributeContextProto$1.b(4, ""))) {

                    rq = base
                        .j(AttributeContextProto$1.b(192, ""), currentPlaylist.getId())
                        .j(AttributeContextProto$1.b(-48, ""), query)
                        .i(AttributeContextProto$1.b(244, ""), false)
                        .z(AttributeContextProto$1.b(350, ""),Sort.ASCENDING, AttributeContextProto$1.b(280, ""),Sort.ASCENDING);
                } else {

                    rq = base
                        .j(AttributeContextProto$1.b(324, ""), currentPlaylist.getId())
                        .j(AttributeContextProto$1.b(5, ""), query)
                        .i(AttributeContextProto$1.b(242, ""), false)
                        .x(AttributeContextProto$1.b(180, ""));
                }
            }
        }
        rq.m()
          .i(results -> refreshChannelList(rq, query, results));
        if (MainActivity.isTouchMode) {
            channelListGridView.setLayoutManager(new LinearLayoutManager(r0()));
        }
    }
    private void refreshChannelList(RealmQuery<ChannelEntity> rq, String query, RealmResults<ChannelEntity> results) {
        List<ChannelEntity> livel  = rq.l();
        ChannelListAdapter adapter = new ChannelListAdapter(livel, r0(), this, MainActivity.virtualGroupSelected, MainActivity.logoStyle, realm);
        channelListGridView.setAdapter(adapter);
        if (MainActivity.virtualGroupSelected) {
            channelCountTextView.setText(Interners$2.b("", 56) + livel.size() + "");
        } else {
            channelCountTextView.setText(query + Interners$2.b("", 220) + livel.size() + "");
        }
    }

    public void showChannelListDialog(boolean needChannelUpdate) {
        try {
            final Dialog searchDlg     = DialogFactoryUtils.createDialog(r0(), false);
            final View pv              = C0().inflate(R.layout.channel_list, null);
            searchDlg.setContentView(pv);
            searchDlg.show();

            if (visibleChannels==null)
                visibleChannels = channelsList;
            channelListGridView = pv.findViewById(R.id.channelListRecyclerView);
            ViewGroup searchContainer = pv.findViewById(R.id.channelListLayout);
            ImageView leftArrow = pv.findViewById(R.id.leftImageView);
            ImageView rightArrow = pv.findViewById(R.id.rightImageView);
            final VerticalGridView groupRv = pv.findViewById(R.id.channelListGroupRecyclerView);
            if (MainActivity.isTouchMode){
                leftArrow.setOnTouchListener((v, event) -> onGroupPanelTouchDown(pv,groupRv, v, event));
                rightArrow.setOnTouchListener((v, event) -> onGroupPanelFocus(pv, v, event));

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

            java.util.List<String> initialGroups =
                new java.util.ArrayList<>(MainActivity.groups);
            if (MainActivity.useCustomGroups
                && !MainActivity.customGroups.isEmpty()) {
                initialGroups =
                    new java.util.ArrayList<>(MainActivity.customGroups);
            }
            final GroupListAdapter groupAdapter = new GroupListAdapter(
                initialGroups, MainActivity.selectedGroup, r0(), this
            );
            groupAdapter.setSelectedGroup(MainActivity.selectedGroup);
            groupRv.setAdapter(groupAdapter);

            ChannelListAdapter clAdapter = new ChannelListAdapter(
                visibleChannels,
                r0(),
                this,
                MainActivity.virtualGroupSelected,
                MainActivity.logoStyle,
                realm
            );

            searchScheduled = false;
            if (MainActivity.virtualGroupSelected) {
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

            channelListAdapter = clAdapter;
            channelListGridView.setAdapter(clAdapter);
            if (MainActivity.isTouchMode) {
                channelListGridView.setLayoutManager(new LinearLayoutManager(r0()));
                channelListGridView.l1(lastChannelIndex);
            }

            searchDlg.setOnKeyListener((di, kc, ev) ->
                    onDialogKey(descLayout, pv, groupRv, searchContainer, di, kc, ev)
            );
            channelDialog = searchDlg;

            try {
                channelListGridView.requestFocus();
                channelListGridView.setSelectedPosition(lastChannelIndex);
                    int idx = PopUpUtils.currentProgramIndexOf(MainActivity.currentChannel);
                    if (idx != -1) {
                        String desc = "";
                        String next = "";
                        desc = (String) MainActivity.currentChannel.getEpg().getDescriptions().get(idx);
                        try {
                            next = (String) MainActivity.currentChannel.getEpg().getTitles().get(idx + 1);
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

            channelListGridView.setOnKeyInterceptListener(event -> handleChannelListKey(event));
            groupRv.setOnKeyInterceptListener(event ->
                handleGridKey(groupRv, event)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void reloadChannelDialog(){
        try {

            channelDialog.cancel();
            visibleChannels = channelsList;
            showChannelListDialog(true);
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    public void setInputLocked(boolean locked) {
        try {
            inputLocked = locked;
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    public void searchChannels(String query) {
        searchHandler.removeCallbacksAndMessages(null);
        if (searchScheduled) {
            searchHandler.postDelayed(() -> filterChannels(query), 300);
        } else {
            searchScheduled = true;
        }
    }

    public void resetSelection() {
        try {
            MainActivity.selectedChannels = new ArrayList<>();
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    public void setReminder(final ChannelEntity channel) {
        try {

            EpgSourceAdapter.add(
                MainActivity.reminderStore,
                channel,
                MainActivity.playlistId,
                r0());
        } catch (LiveTvFragment$NullPointerException e) {}
    }

    public void cancelReminder(ChannelEntity channel) {
        try {

            EpgSourceAdapter.remove(
                MainActivity.reminderStore,
                channel.getName(),
                MainActivity.playlistId,
                r0());
        } catch (LiveTvFragment$NullPointerException e) { /* ignore */ }
    }

    public void onChannelSelected(ChannelEntity channel) {
        try {
            AppLogger.log(StringCipherHelper.decode("", 43, 74)
                + channel.toString());

            String channelName = channel.getGroupName();
            String groupName = channel.getPlaylistId();

            if (!groupName.equalsIgnoreCase(((EpgSource) viewModel.getActivePlaylist().f()).getId())) {
                viewModel.selectPlaylist(channel.getPlaylistId());
            }
            viewModel.selectGroup(channelName);

            int idx = 0;
            for (int i = 0; i < ((RealmResults) viewModel.getChannels().f()).size(); i++) {
                ChannelEntity ch2 = (ChannelEntity) ((RealmResults) viewModel.getChannels().f()).get(i);
                if (ch2.getName().equalsIgnoreCase(channel.getName())) {
                    idx = i;
                    break;
                }
            }

            if (channel.isLocked()) {
                ((MainActivity) l0()).openLockedChannel(channel);
            } else {
                playChannel(channel, idx, false, true);
            }

            MainActivity.lastViewedDialog.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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
            ((MainActivity) l0()).showProgramInfo(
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

    public void updateLoginLabels() {
        TextView bottomLine = rootView.findViewById(R.id.loginBottomLine);
        if (!MainActivity.preferences.getString(Interners$2.b("", 170), "").isEmpty()) {
            String bottomText = MainActivity.preferences.getString(Interners$2.b("", 91), "");
            bottomLine.setText(bottomText.replace(Interners$2.b("", 47), PopUpUtils.getDeviceId()));
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bottomLine.setVisibility(View.GONE);
        }
        if (!MainActivity.preferences.getString(Interners$2.b("", 228), "").isEmpty()) {
            TextView liveTvText = rootView.findViewById(R.id.fragmentLiveTvTextView);
            liveTvText.setText(MainActivity.preferences.getString(Interners$2.b("", 286), ""));
        }
    }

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
                MainActivity.preferences.edit();
        editor.putInt(
                V0(R.string.last_channel),
                pos
        ).apply();



        if (!channelName.equals(
                viewModel.playlist.f().getLastGroup())) {
            viewModel.lastGroupName = channelName;



            AppLogger.log(
                    FirebaseStorage$2.b("", 294)
                            + channelName);
            String selectedName = channelName;
            realm.k0(rl ->
                    persistLastChannel(selectedName, rl));
        }

        ((MainActivity) l0()).playChannel(
                channelEntity,
                pos,
                false,
                false,
                null,
                null,
                false,
                false,
                false);

        if (mainGridView.getSelectedPosition() != pos) {
            mainGridView.setSelectedPosition(pos);
        }
        if (channelsRecyclerView.getSelectedPosition() != pos) {
            channelsRecyclerView.setSelectedPosition(pos);
        }
        if (channelDialog != null)
            channelDialog.cancel();
    }
    public void showEpgPanel() {
        LinearLayout logoLayout  = l0().findViewById(R.id.logoLayout);
        LinearLayout infoLayout  = l0().findViewById(R.id.infoLayout);

        r_2.a(logoLayout, new o_2(5));
        infoLayout.setVisibility(View.VISIBLE);

        LinearLayout epgPanel = l0().findViewById(R.id.mainEpgGroupLayout);
        epgPanel.startAnimation(new ExpandCollapseAnimation(epgPanel, 300, 1));

        try {

            ((MainActivity) l0()).onEpgPanelShown();
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

    public void playOrSelectChannel(ChannelEntity channel,
                                    int position,
                                    boolean scrollToTop) {
        if (channel.isLocked()) {
            ((MainActivity) l0()).openLockedChannel(channel);
        } else {
            playChannel(channel, position, false, false);
        }

        try {
            VerticalGridView grouwRv = l0().findViewById(R.id.gridView);
            MainChannelAdapter mainChannelAdapter =
                (MainChannelAdapter) grouwRv.getAdapter();
            mainChannelAdapter.setPlayingChannel(channel.getName());
        } catch (Exception e) {
                e.printStackTrace();
        }
    }

}

/*
 * Holds the live screen's state on one Realm instance opened when the model is created. Selecting
 * a playlist writes its id and name to AppSettings and then selects a group. Selecting a group
 * runs a sorted query whose results, and later changes to them, are pushed to the channels
 * LiveData. The whole guide table is exposed the same way through epgData.
 */
package com.gardario.im;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.realm.Realm;
import io.realm.RealmResults;
import main.AppSettings;
import model.ChannelEntity;
import model.EpgSource;
import model.ProgramGuide;

/**
 * The live TV screen's state: the current playlist, its selected group's channels and the programme guide,
 * kept live from the store.
 */
public class LiveTvViewModel extends ViewModel {

    public String filterMode;
    public String lastGroupName;
    public ChannelEntity selectedChannel;
    public final MutableLiveData<EpgSource> playlist = new MutableLiveData<>();
    public final MutableLiveData<String> selectedGroup = new MutableLiveData<>();
    private final MutableLiveData<RealmResults<ChannelEntity>> channels = new MutableLiveData<>();
    private final MutableLiveData<RealmResults<ProgramGuide>> epgData = new MutableLiveData<>();
    /**
     * setValue requires the main thread, so the model is built there and this instance and its
     * results are used only on that thread.
     */
    private final Realm realm = Realm.getDefaultInstance();
    private RealmResults<ChannelEntity> shown;

    public LiveTvViewModel() {
        RealmResults<ProgramGuide> guide = realm.where(ProgramGuide.class).findAll();
        // Each later change to the guide table is pushed to observers; the first value is set
        // directly below.
        guide.addChangeListener(epgData::setValue);
        epgData.setValue(guide);
        // Runs last, after epgData is set; with no stored playlists it leaves playlist and
        // channels without a value.
        selectPlaylist(AppSettings.playlistId);
    }

    public LiveData<RealmResults<ChannelEntity>> getChannels() {
        return channels;
    }

    public LiveData<RealmResults<ProgramGuide>> getEpgData() {
        return epgData;
    }

    public LiveData<EpgSource> getActivePlaylist() {
        return playlist;
    }

    /** Makes the playlist with this id current (the first one when there is none) and shows its last group. */
    public void selectPlaylist(String id) {
        // A null or unknown id falls back to the first stored playlist.
        EpgSource source = id == null ? null : realm.where(EpgSource.class).equalTo("id", id).findFirst();
        if (source == null) {
            source = realm.where(EpgSource.class).findFirst();
        }
        if (source == null) {
            return;
        }
        AppSettings.playlistId = source.getId();
        AppSettings.playlistName = source.getName();
        playlist.setValue(source);
        String group = source.getLastGroup();
        // With no saved last group the first group is used; with no groups at all, group stays
        // null and the query matches channels whose groupName is null.
        if (group == null && !source.getGroups().isEmpty()) {
            group = source.getGroups().get(0);
        }
        selectGroup(group);
    }

    /** Shows the channels of this group of the current playlist, in playlist order. */
    public void selectGroup(String group) {
        AppSettings.selectedGroup = group;
        selectedGroup.setValue(group);
        RealmResults<ChannelEntity> results = realm.where(ChannelEntity.class)
                .equalTo("playlistId", AppSettings.playlistId).equalTo("groupName", group).sort("number").findAll();
        shown = results;
        results.addChangeListener(changed -> {
            // Listeners from earlier queries stay attached; this check drops their updates so only
            // the latest group's results reach observers.
            if (changed == shown) {
                channels.setValue(changed);
            }
        });
        channels.setValue(results);
    }
}

/*
 * Holds one Realm instance for its lifetime and keeps the current user, category and channel query
 * in LiveData. Construction reads the first stored user, inserting a new one when none exists, and
 * starts on the category held in AppSettings.selectedGroup. setCategory replaces the category and
 * the channel results together, so observers always see channels that belong to the published
 * category.
 */
package app;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import data.CategoryEntity;
import data.UserEntity;
import io.realm.Realm;
import io.realm.RealmResults;
import main.AppSettings;
import model.ChannelEntity;

/**
 * The sports screen's state across its openings: what it hands to the channel list (known channels, a search,
 * a channel name, the page), and the category, channels and user that a channel played from it updates.
 */
public class SportsViewModel extends ViewModel {

    /**
     * The plain public fields keep their values for as long as the view model lives; nothing
     * observes them.
     */
    public boolean returning;
    public List<String> knownChannels;
    public String searchText;
    public String channelName;
    public String currentPage;
    public String lastChannelKey;
    public final MutableLiveData<UserEntity> user = new MutableLiveData<>();
    private final MutableLiveData<CategoryEntity> category = new MutableLiveData<>();
    private final MutableLiveData<RealmResults<ChannelEntity>> channels = new MutableLiveData<>();
    /**
     * Opened at construction; every query here runs on it.
     */
    private final Realm realm = Realm.getDefaultInstance();
    private String channelKey;

    public SportsViewModel() {
        UserEntity stored = realm.where(UserEntity.class).findFirst();
        if (stored == null) {
            UserEntity created = new UserEntity();
            // Inserted in a transaction; the object published is the one built here, not one read
            // back from the store.
            realm.executeTransaction(r -> r.insert(created));
            stored = created;
        }
        // setValue must run on the main thread, so the view model must be created there.
        user.setValue(stored);
        setCategory(AppSettings.selectedGroup);
    }

    public LiveData<CategoryEntity> getCategory() {
        return category;
    }

    public LiveData<RealmResults<ChannelEntity>> getChannels() {
        return channels;
    }

    /** Makes this category current, with its channels of the current playlist in playlist order. */
    public void setCategory(String id) {
        category.setValue(new CategoryEntity(id));
        // Filters by the current playlist id and this group, sorted ascending by number.
        channels.setValue(realm.where(ChannelEntity.class).equalTo("playlistId", AppSettings.playlistId)
                .equalTo("groupName", id).sort("number").findAll());
    }

    public void setChannelKey(String key) {
        channelKey = key;
    }
}

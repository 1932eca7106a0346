/*
 * Drives the playlists dialog. loadPlaylists builds the dialog and keeps its grid, and
 * refreshPlaylists reloads every stored EpgSource into the shared playlists list and gives the
 * grid a fresh adapter. The add dialog reports back through the PlaylistAddListener methods.
 * Deleting runs one Realm transaction that removes a playlist's channels, guide, movies and series
 * by playlist name and then the source entry itself, while clearing removes only the content.
 * onPlaylistAdded needs the grid, which only loadPlaylists sets.
 */
package settings;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import androidx.leanback.widget.VerticalGridView;

import app.playlist.PlaylistAddDialog;
import app.playlist.PlaylistAddListener;
import app.playlist2.PlaylistsAdapter;

import com.paultv.implayer.v28.R;

import entities.MovieEntity;
import entities.SeriesEntity;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import main.AppSettings;
import model.ChannelEntity;
import model.EpgSource;
import model.ProgramGuide;
import utils.DialogFactoryUtils;

/**
 * The playlists screen (side-menu entry 2): a dialog that lists the stored playlists, each with its actions, and
 * adds new ones; it takes a playlist or its content out of the store.
 */
public class PlaylistActions implements PlaylistAddListener {

    private final AppSettings activity;
    /**
     * Cleared and refilled in place by refreshPlaylists, so anything that must outlive a refresh
     * takes a copy.
     */
    private final List<EpgSource> playlists = new ArrayList<>();
    /**
     * Null until loadPlaylists runs; until then refreshPlaylists refills the list but sets no
     * adapter.
     */
    private VerticalGridView grid;

    public PlaylistActions(AppSettings activity) {
        this.activity = activity;
    }

    public void loadPlaylists() {
        Dialog dialog = DialogFactoryUtils.createDialog(activity, false);
        View view = activity.getLayoutInflater().inflate(R.layout.playlists_dialog, null);
        grid = view.findViewById(R.id.playlistsGrid);
        // Passes a copy because a later refresh clears and refills playlists in place, which would
        // otherwise change the list the add dialog checks names against.
        view.findViewById(R.id.addPlaylistButton).setOnClickListener(v -> openAddDialog(new ArrayList<>(playlists)));
        dialog.setContentView(view);
        // Fills the grid before the dialog shows; false keeps the "updated" toast off a plain
        // open.
        refreshPlaylists(false);
        dialog.show();
    }

    /** Lists the stored playlists anew (when the list was opened); {@code updated} tells the user that one was just loaded. */
    public void refreshPlaylists(boolean updated) {
        playlists.clear();
        playlists.addAll(activity.realm.where(EpgSource.class).findAll());
        if (grid != null) {
            grid.setAdapter(new PlaylistsAdapter(playlists, activity, activity, this, this));
        }
        if (updated) {
            Toast.makeText(activity, R.string.playlist_updated, Toast.LENGTH_SHORT).show();
        }
    }

    /** Opens the add dialog over the playlists whose names the new one must not take. */
    private void openAddDialog(List<EpgSource> taken) {
        PlaylistAddDialog addDialog = new PlaylistAddDialog(activity, activity);
        addDialog.setListener(this);
        addDialog.show2(taken);
    }

    /** The add dialog for this playlist: it may take this playlist's name again. */
    @Override
    public void edit(EpgSource playlist) {
        // The list without this playlist: with [A, B, C], editing B passes [A, C].
        List<EpgSource> others = new ArrayList<>(playlists);
        others.remove(playlist);
        openAddDialog(others);
    }

    /** Moves onto the new playlist, the last one listed. */
    @Override
    public void onPlaylistAdded() {
        // Uses grid, so loadPlaylists must have run first.
        grid.setSelectedPosition(playlists.size() - 1);
    }

    public void delete(String name, PlaylistsAdapter adapter, AppSettings activity) {
        // Both deletions share one transaction, so the content and the source entry go together or
        // not at all.
        activity.realm.executeTransaction(r -> {
            removeContent(r, name);
            r.where(EpgSource.class).equalTo("name", name).findAll().deleteAllFromRealm();
        });
        // Asks the activity to reload the playlist named in AppSettings.playlistName, then lists
        // the remaining sources anew.
        activity.reloadPlaylist(AppSettings.playlistName);
        refreshPlaylists(false);
    }

    public void clearData(String name, AppSettings activity) {
        // Leaves the EpgSource entry in place, so the playlist stays listed with its content gone.
        activity.realm.executeTransaction(r -> removeContent(r, name));
    }

    /** Takes the playlist's channels, programmes, movies and series out of the store. */
    public static void removeContent(Realm realm, String name) {
        realm.where(ChannelEntity.class).equalTo("playlistName", name).findAll().deleteAllFromRealm();
        realm.where(ProgramGuide.class).equalTo("playlistName", name).findAll().deleteAllFromRealm();
        realm.where(MovieEntity.class).equalTo("playlistName", name).findAll().deleteAllFromRealm();
        realm.where(SeriesEntity.class).equalTo("playlistName", name).findAll().deleteAllFromRealm();
    }
}

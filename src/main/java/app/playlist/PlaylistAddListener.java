package app.playlist;

import model.EpgSource;

/**
 * The playlists screen, as the playlist rows and the add dialog reach it.
 */
public interface PlaylistAddListener {

    /** Opens the add dialog for this playlist. */
    void edit(EpgSource playlist);

    /** A playlist from the add dialog is loaded and stored. */
    void onPlaylistAdded();
}

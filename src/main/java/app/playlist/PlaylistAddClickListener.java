/*
 * Click listener for the add dialog's add button. It keeps references to the dialog, its form
 * fields and two one-element flag arrays. On click it passes them all, with the clicked view, to
 * PlaylistAddDialog.onAddClicked, which does the checking and loading. Because it holds the views
 * rather than their text, the values read are those present at click time.
 */
package app.playlist;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.List;

import model.EpgSource;

/**
 * The add dialog's add button: checks the form and loads the new playlist.
 */
class PlaylistAddClickListener implements View.OnClickListener {

    private final PlaylistAddDialog addDialog;
    private final View dialogView;
    private final List<EpgSource> playlists;
    private final Dialog dialog;
    private final LinearLayout stalkerPlaylistLayout;
    private final EditText stalkerNickname;
    private final EditText portal;
    private final EditText mac;
    private final EditText nickname;
    private final EditText m3u;
    /**
     * One-element arrays, so a flag written into the same array before the click is the value the
     * add step sees.
     */
    private final boolean[] isVodIgnored;
    private final boolean[] bindEpgToPlaylist;
    private final EditText playlistName;
    private final EditText epg;
    private final EditText serialNumber;
    private final SwitchMaterial vodSkipSwitch;

    PlaylistAddClickListener(PlaylistAddDialog addDialog, View dialogView, List<EpgSource> playlists, Dialog dialog,
                             LinearLayout stalkerPlaylistLayout, EditText stalkerNickname, EditText portal, EditText mac,
                             EditText nickname, EditText m3u, boolean[] isVodIgnored, boolean[] bindEpgToPlaylist,
                             EditText playlistName, EditText epg, EditText serialNumber, SwitchMaterial vodSkipSwitch) {
        this.addDialog = addDialog;
        this.dialogView = dialogView;
        this.playlists = playlists;
        this.dialog = dialog;
        this.stalkerPlaylistLayout = stalkerPlaylistLayout;
        this.stalkerNickname = stalkerNickname;
        this.portal = portal;
        this.mac = mac;
        this.nickname = nickname;
        this.m3u = m3u;
        this.isVodIgnored = isVodIgnored;
        this.bindEpgToPlaylist = bindEpgToPlaylist;
        this.playlistName = playlistName;
        this.epg = epg;
        this.serialNumber = serialNumber;
        this.vodSkipSwitch = vodSkipSwitch;
    }

    @Override
    public void onClick(View v) {
        // The arguments follow onAddClicked's parameter order exactly, so adding a form field
        // means changing this constructor, this call and that signature together.
        PlaylistAddDialog.onAddClicked(addDialog, dialogView, playlists, dialog, stalkerPlaylistLayout, stalkerNickname,
                portal, mac, nickname, m3u, isVodIgnored, bindEpgToPlaylist, playlistName, epg, serialNumber,
                vodSkipSwitch, v);
    }
}

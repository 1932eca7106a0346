/*
 * Change listener for the add dialog's XC API switch. It forwards every toggle, with the switch
 * and its new state, to PlaylistAddDialog.handlePortalSwitch, along with the layouts, input
 * layouts and flag arrays it was built with. It keeps no state beyond those references, so the
 * handler alone decides which parts of the form show.
 */
package app.playlist;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The add dialog's XC API switch: turns the form between an XC account and an M3U playlist.
 */
class PortalSwitchListener implements CompoundButton.OnCheckedChangeListener {

    private final SwitchMaterial managedStalkerSwitch;
    private final LinearLayout stalkerPlaylistLayout;
    private final LinearLayout xcPlaylistLayout;
    private final View dialogView;
    private final TextInputLayout portal;
    private final TextInputLayout username;
    private final TextInputLayout password;
    /**
     * One-element arrays, the same pattern as the add button, so the switch handler can set flags
     * that a later step reads without a holder object.
     */
    private final boolean[] bindEpgToPlaylist;
    private final boolean[] isVodIgnored;
    private final EditText nicknameEditText;

    PortalSwitchListener(SwitchMaterial managedStalkerSwitch, LinearLayout stalkerPlaylistLayout, LinearLayout xcPlaylistLayout,
                         View dialogView, TextInputLayout portal, TextInputLayout username, TextInputLayout password,
                         boolean[] bindEpgToPlaylist, boolean[] isVodIgnored, EditText nicknameEditText) {
        this.managedStalkerSwitch = managedStalkerSwitch;
        this.stalkerPlaylistLayout = stalkerPlaylistLayout;
        this.xcPlaylistLayout = xcPlaylistLayout;
        this.dialogView = dialogView;
        this.portal = portal;
        this.username = username;
        this.password = password;
        this.bindEpgToPlaylist = bindEpgToPlaylist;
        this.isVodIgnored = isVodIgnored;
        this.nicknameEditText = nicknameEditText;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is the switch's new state; buttonView is passed on too, so the handler can
        // tell which switch fired.
        PlaylistAddDialog.handlePortalSwitch(managedStalkerSwitch, stalkerPlaylistLayout, xcPlaylistLayout, dialogView,
                portal, username, password, bindEpgToPlaylist, isVodIgnored, nicknameEditText, buttonView, isChecked);
    }
}

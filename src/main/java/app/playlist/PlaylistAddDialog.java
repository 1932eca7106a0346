/*
 * Collects a new playlist from the add dialog, checks it, and hands it to the SourceRefresher
 * singleton to load. bindViews wires the XC switch, the Stalker switch and the add button; the
 * switch handlers change which input layout is visible and set the shared one-element flag arrays
 * bindEpgToPlaylist and isVodIgnored, which validateInput later reads to decide what the generic
 * fields mean. validateInput handles managed XC mode, managed Stalker mode or the free-form
 * inputs, refuses empty fields and duplicate names with a toast, then calls addPlaylist.
 * addPlaylist swaps the form for a progress grid fed through addName, and the refresher reports
 * back through finish, which either restores the form or closes the dialog and refreshes the
 * playlists. names, adapter and playlistGrid exist only after addPlaylist, and finish also uses
 * the dialog stored by show2, so show2 and addPlaylist must run before addName or finish.
 */
package app.playlist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.leanback.widget.VerticalGridView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.collect.Interners$2;
import com.google.rpc.context.AttributeContextProto$1;
import com.gardario.core.InfaHandler;
import com.gardario.im.playlists.AddPlaylistModule$IOException;
import com.paultv.implayer.v28.R;

import app.playlist2.PlaylistAdapter;

import main.AppSettings;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.EpgSource;

import resources.ResourceText;

import cipher.StringCipherHelper;

import utils.PopUpUtils;
import utils.DialogFactoryUtils;

import tv.implayer.styles.ImSwitch;

public class PlaylistAddDialog {
    private final Context context;
    private final Activity activity;

    private View dialogView;
    private Dialog dialog;

    /**
     * Notified only after a successful add when playlists already existed; finish checks it for
     * null, so leaving it unset is allowed.
     */
    private PlaylistAddListener listener;
    /**
     * playlistGrid, adapter and names are created by addPlaylist and stay null until then.
     */
    private VerticalGridView playlistGrid;
    private PlaylistAdapter adapter;
    private List<String> names;
    /**
     * The list passed to show2, kept as it was when the dialog opened; finish uses its emptiness
     * to choose a full load or a refresh.
     */
    private List<EpgSource> playlists;
    /**
     * Taken from the hosting activity and passed on to every SourceRefresher load.
     */
    private Realm realm;

    /**
     * The activity must be an AppSettings; otherwise the cast throws ClassCastException and the
     * dialog is never built.
     */
    public PlaylistAddDialog(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        this.realm = ((AppSettings) activity).realm;
    }

    /**
     * One path inflates the layout, binds the listeners, applies managed-mode visibility and shows
     * the dialog; the other path shows the login dialog and sets up its login button.
     */
    public void show2(List<EpgSource> playlists) {
        if (Integer.parseInt("") != 0) {
            final Dialog dialog = null;
            View dialogView = ((Activity) null).getLayoutInflater().inflate(R.layout.playlist_add_dialog, null);

            this.dialogView = dialogView;
            this.playlists = playlists;

            // Listeners are bound before managed-mode visibility is applied, so bindViews' focus
            // request for the managed nickname field runs on a layout that is not yet adjusted.
            bindViews(dialogView, playlists, dialog);

            // In either managed mode the user cannot pick a playlist type: the choice row and the
            // XC form are hidden and only the managed layout for the active mode is shown; XC is
            // checked first, so it wins if both flags are set.
            if (AppSettings.xcManagedMode || AppSettings.stalkerManagedMode) {
                ((LinearLayout) dialogView.findViewById(R.id.playlistChoiceLinearLayout)).setVisibility(View.GONE);
                dialogView.findViewById(R.id.xcPlaylistLayout).setVisibility(View.GONE);

                if (AppSettings.xcManagedMode) {
                    dialogView.findViewById(R.id.xcManagedLayout).setVisibility(View.VISIBLE);
                } else {
                    dialogView.findViewById(R.id.stalkerManagedLayout).setVisibility(View.VISIBLE);
                }
            }

            dialog.setContentView(dialogView);
            dialog.show();
            // Stored so finish can restore cancelability and cancel the same dialog later.
            this.dialog = dialog;

            // A failing logo load is swallowed so the dialog stays usable without a logo.
            try {
                PopUpUtils.loadImage((ImageView) dialogView.findViewById(R.id.logoView), AppSettings.logoUrl, context);
            } catch (Exception ignore) {
            }

            dialogView.findViewById(R.id.nicknameEdit).requestFocus();
            return;
        }

        DialogFactoryUtils.showLoginDialog(context, false);
        InfaHandler.initLoginBtn(activity);
    }

    /**
     * Called back during loading; appends one progress line and passes the new count to the
     * adapter, e.g. 1 after the first name and 3 after the third.
     */
    public void addName(String name) {
        try {
            names.add(name);
            adapter.onItemAdded(names.size());
        } catch (AddPlaylistModule$IOException ignore) {
        }
    }

    public void setListener(PlaylistAddListener listener) {
        try {
            this.listener = listener;
        } catch (AddPlaylistModule$IOException ignore) {
        }
    }

    /**
     * Load callback. It re-enables cancel, which addPlaylist turned off. On failure the progress
     * grid is emptied and hidden and the form returns so the user can edit and retry; on success
     * the dialog closes and the playlist list is reloaded.
     */
    public void finish(boolean failed, String message, EpgSource newEpgSource) {
        dialog.setCancelable(true);

        // Failure path: the adapter is cleared before the form returns, so the old progress lines
        // do not stay on screen.
        if (failed) {
            playlistGrid.setAdapter(null);

            Toast.makeText(context, StringCipherHelper.decode("", 44, 268), Toast.LENGTH_SHORT).show();

            PopUpUtils.toggleChildren((ViewGroup) dialogView.findViewById(R.id.linearLayout2), true);

            dialogView.findViewById(R.id.mainLayout).setVisibility(View.VISIBLE);
            playlistGrid.setVisibility(View.GONE);
        } else {
            // Either setting makes the new source the selected one before the dialog closes.
            if (AppSettings.autoSelectPlaylist || AppSettings.selectOnAdd) {
                ((AppSettings) activity).selectPlaylist(newEpgSource, false);
            }

            dialog.cancel();

            // With no earlier playlists the message is saved under a decoded preference key and a
            // full loadPlaylists runs; with existing ones only a refresh runs and the listener is
            // told.
            if (playlists.isEmpty()) {
                SharedPreferences.Editor editor = AppSettings.preferences.edit();

                editor.putString(StringCipherHelper.decode("", 113, 667), message);
                editor.apply();
                ((AppSettings) activity).playlistController.loadPlaylists();
            } else {
                ((AppSettings) activity).playlistController.refreshPlaylists(false);
                if (listener != null) {
                    listener.onPlaylistAdded();
                }
            }
        }
    }

    /**
     * The flags are one-element arrays so the listeners and the later click handler all read and
     * write the same values while the local references stay effectively final. Any exception is
     * printed and swallowed, so a missing view leaves the remaining listeners unbound and the
     * dialog still opens.
     */
    private void bindViews(View dialogView, List<EpgSource> playlists, Dialog dialog) {
        final boolean[] bindEpgToPlaylist = {false};
        final boolean[] isVodIgnored = {false};

        try {
            SwitchMaterial xcManagedSwitch = ((ImSwitch) dialogView.findViewById(R.id.apiSwitch)).getSwitch();
            SwitchMaterial managedStalkerSwitch = ((ImSwitch) dialogView.findViewById(R.id.stalkerSwitch)).getSwitch();
            SwitchMaterial vodSkipSwitch = ((ImSwitch) dialogView.findViewById(R.id.ignoreVodSwitch)).getSwitch();

            TextInputLayout portalTextInputLayout = dialogView.findViewById(R.id.playlistPortalTextInputLayout);
            TextInputLayout usernameTextInputLayout = dialogView.findViewById(R.id.playlistTextUsernameTextInputLayout);
            TextInputLayout passwordTextInputLayout = dialogView.findViewById(R.id.playlistTextPasswordTextInputLayout);

            EditText portalEditText = dialogView.findViewById(R.id.macPortalTextEdit);
            EditText macEditText = dialogView.findViewById(R.id.macAddressTextEdit);
            EditText nicknamePlaylistEditText = dialogView.findViewById(R.id.stalkerNickNameEdit);
            EditText serialNumberEditText = dialogView.findViewById(R.id.serialNumberTextEdit);

            LinearLayout stalkerPlaylistLayout = dialogView.findViewById(R.id.stalkerPlaylistLayout);
            LinearLayout xcPlaylistLayout = dialogView.findViewById(R.id.xcPlaylistLayout);

            EditText nicknameEditText = dialogView.findViewById(R.id.nicknameEdit);
            EditText m3uEditText = dialogView.findViewById(R.id.m3uEdit);
            EditText epgEditText = dialogView.findViewById(R.id.epgEdit);
            EditText playlistNameEditText = dialogView.findViewById(R.id.playlistNameEdit);

            // Pre-fills the serial number from settings; for free-form Stalker sources
            // validateInput reads the edited field, not the setting.
            serialNumberEditText.setText(AppSettings.serialNumber);

            Button addPlaylistBtn = dialogView.findViewById(R.id.addButton);

            // The XC switch listener gets the same flag arrays the add button reads, so its
            // changes decide how the generic fields are used.
            xcManagedSwitch.setOnCheckedChangeListener(new PortalSwitchListener(
                    managedStalkerSwitch, stalkerPlaylistLayout, xcPlaylistLayout, dialogView,
                    portalTextInputLayout, usernameTextInputLayout, passwordTextInputLayout,
                    bindEpgToPlaylist, isVodIgnored, nicknameEditText
            ));

            // The Stalker switch is handled by toggleVodIgnore, which shares the same flag arrays
            // and layouts.
            managedStalkerSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> toggleVodIgnore(
                    xcManagedSwitch, stalkerPlaylistLayout, xcPlaylistLayout, nicknamePlaylistEditText,
                    bindEpgToPlaylist, isVodIgnored, vodSkipSwitch, dialogView, nicknameEditText, buttonView, isChecked)
            );

            // The click listener receives every input view and both flag arrays, because
            // validateInput reads them only at click time.
            addPlaylistBtn.setOnClickListener(new PlaylistAddClickListener(this, dialogView,
                    playlists, dialog, stalkerPlaylistLayout, nicknamePlaylistEditText, portalEditText,
                    macEditText, nicknameEditText, m3uEditText,
                    isVodIgnored, bindEpgToPlaylist, playlistNameEditText, epgEditText, serialNumberEditText, vodSkipSwitch
            ));

            // In managed modes focus starts on the managed nickname field for the active mode, XC
            // first.
            if (AppSettings.xcManagedMode) {
                dialogView.findViewById(R.id.xcManagedNicknameEdit).requestFocus();
            } else if (AppSettings.stalkerManagedMode) {
                dialogView.findViewById(R.id.stalkerManagedNicknameEdit).requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point that only forwards to the private handler, so code outside this class can
     * reach it with the same arguments.
     */
    public static void handlePortalSwitch(SwitchMaterial managedStalkerSwitch, LinearLayout stalkerPlaylistLayout, LinearLayout xcPlaylistLayout, View dialogView, TextInputLayout portalTextInputLayout, TextInputLayout usernameTextInputLayout, TextInputLayout passwordTextInputLayout, boolean[] bindEpgToPlaylist, boolean[] isVodIgnored, EditText nicknameEditText, CompoundButton buttonView, boolean isChecked) {
        onPortalSwitchChanged(managedStalkerSwitch, stalkerPlaylistLayout, xcPlaylistLayout, dialogView, portalTextInputLayout, usernameTextInputLayout, passwordTextInputLayout, bindEpgToPlaylist, isVodIgnored, nicknameEditText, buttonView, isChecked);
    }

    /**
     * Checked: unchecks the Stalker switch, shows the XC layout and relabels the three inputs as
     * server URL, username and password. Setting isVodIgnored to true is what makes validateInput
     * build an Xtream source from these fields. Unchecked: relabels them as nickname, M3U URL and
     * EPG URL and clears isVodIgnored; layout visibility is left unchanged on that path.
     */
    private static void onPortalSwitchChanged(SwitchMaterial managedStalkerSwitch, LinearLayout stalkerPlaylistLayout, LinearLayout xcPlaylistLayout, View dialogView, TextInputLayout portalTextInputLayout, TextInputLayout usernameTextInputLayout, TextInputLayout passwordTextInputLayout, boolean[] bindEpgToPlaylist, boolean[] isVodIgnored, EditText nicknameEditText, CompoundButton buttonView, boolean isChecked) {
        try {
            if (isChecked) {
                // setChecked fires the other switch's change listener when the state changes, so
                // toggleVodIgnore's unchecked branch also runs and shows the XC layout and the
                // skip-VOD switch.
                managedStalkerSwitch.setChecked(false);
                stalkerPlaylistLayout.setVisibility(View.GONE);
                xcPlaylistLayout.setVisibility(View.VISIBLE);

                LinearLayout portalPlaylistNameLayout = dialogView.findViewById(R.id.portalPlaylistNameLayout);

                portalPlaylistNameLayout.setVisibility(View.VISIBLE);
                portalTextInputLayout.setHint(ResourceText.getString(R.string.hint_server_url));
                usernameTextInputLayout.setHint(ResourceText.getString(R.string.hint_username));
                passwordTextInputLayout.setHint(ResourceText.getString(R.string.hint_password));
                // Both flags are rewritten here, so bindEpgToPlaylist is always false once XC mode
                // is on.
                bindEpgToPlaylist[0] = false;
                isVodIgnored[0] = true;
                portalPlaylistNameLayout.requestFocus();
                nicknameEditText.setNextFocusUpId(R.id.portalPlaylistNameLayout);
            } else {
                ((LinearLayout) dialogView.findViewById(R.id.portalPlaylistNameLayout)).setVisibility(View.GONE);
                portalTextInputLayout.setHint(ResourceText.getString(R.string.hint_nickname));
                usernameTextInputLayout.setHint(ResourceText.getString(R.string.hint_m3u_url));
                passwordTextInputLayout.setHint(ResourceText.getString(R.string.hint_epg_url));
                nicknameEditText.requestFocus();
                isVodIgnored[0] = false;
            }
        } catch (AddPlaylistModule$IOException ignore) {
        }
    }

    public static void onAddClicked(PlaylistAddDialog addDialog, View dialogView, List list, Dialog dialog, LinearLayout stalkerPlaylistLayout, EditText stalkerNicknameEditText, EditText portalEditText, EditText macEditText, EditText nicknameEditText, EditText m3uEditText, boolean[] isVodIgnored, boolean[] bindEpgToPlaylist, EditText playlistNameEditText, EditText epgEditText, EditText serialNumberEditText, SwitchMaterial vodSkipSwitch, View v) {
        addDialog.validateInput(dialogView, list, dialog, stalkerPlaylistLayout, stalkerNicknameEditText, portalEditText, macEditText, nicknameEditText, m3uEditText, isVodIgnored, bindEpgToPlaylist, playlistNameEditText, epgEditText, serialNumberEditText, vodSkipSwitch, v);
    }

    /**
     * Stalker switch handler. Checked: unchecks the XC switch, shows the Stalker layout, clears
     * both flags, and unchecks and hides the skip-VOD switch so a Stalker source is saved with
     * ignoreVod false. Unchecked: returns to the XC/M3U layout and shows the skip-VOD switch
     * again, leaving both flags unchanged.
     */
    private static void toggleVodIgnore(SwitchMaterial xcManagedSwitch, LinearLayout stalkerPlaylistLayout, LinearLayout xcPlaylistLayout, EditText stalkerNicknameEditText, boolean[] bindEpgToPlaylist, boolean[] isVodIgnored, SwitchMaterial vodSkipSwitch, View dialogView, EditText nicknameEditText, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Unchecking the XC switch fires its own listener, which runs after this line and
            // before the visibility changes below.
            xcManagedSwitch.setChecked(false);
            stalkerPlaylistLayout.setVisibility(View.VISIBLE);
            xcPlaylistLayout.setVisibility(View.GONE);

            stalkerNicknameEditText.requestFocus();
            bindEpgToPlaylist[0] = false;

            isVodIgnored[0] = false;
            vodSkipSwitch.setChecked(false);

            dialogView.findViewById(R.id.ignoreVodSwitch).setVisibility(View.GONE);
        } else {
            stalkerPlaylistLayout.setVisibility(View.GONE);

            xcPlaylistLayout.setVisibility(View.VISIBLE);
            nicknameEditText.requestFocus();

            dialogView.findViewById(R.id.ignoreVodSwitch).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Three branches: managed XC, managed Stalker, and the free-form form, whose meaning depends
     * on the visible layout and the flags. Every rejection shows a toast and returns without
     * adding anything. Name checks differ: the managed branches compare exactly, the free-form
     * branch ignores case, so with an existing "News" a new "news" is refused in the free-form
     * form but accepted in managed XC mode.
     */
    private void validateInput(View dialogView, List list, Dialog dialog, LinearLayout stalkerPlaylistLayout, EditText stalkerNicknameEditText, EditText portalEditText, EditText macEditText, EditText nicknameEditText, EditText m3uEditText, boolean[] isVodIgnored, boolean[] bindEpgToPlaylist, EditText playlistNameEditText, EditText epgEditText, EditText serialNumberEditText, SwitchMaterial vodSkipSwitch, View v) {
        String nickname;
        String portal;
        String username;
        String password;

        if (AppSettings.xcManagedMode) {
            Pattern namePattern;

            username = ((EditText) dialogView.findViewById(R.id.xcManagedUsernameEdit)).getText().toString();
            password = ((EditText) dialogView.findViewById(R.id.xcManagedPasswordEdit)).getText().toString();
            nickname = ((EditText) dialogView.findViewById(R.id.xcManagedNicknameEdit)).getText().toString();

            // All three managed XC fields are required; any empty one stops here.
            if (username.isEmpty() || password.isEmpty() || nickname.isEmpty()) {
                Toast.makeText(context, Interners$2.b("", 1485), Toast.LENGTH_SHORT).show();
                return;
            }

            EpgSource newPlaylist;
            boolean proceed = true;

            // Exact, case-sensitive name comparison against the list given to show2.
            for (Object items : list) {
                if (((EpgSource) items).getName().equals(nickname)) {
                    proceed = false;
                    break;
                }
            }

            if (proceed) {
                newPlaylist = new EpgSource();
                newPlaylist.setName(nickname);
                newPlaylist.setXtream(true);
                newPlaylist.setUsername(username);
                newPlaylist.setPassword(password);
                // The server URL always comes from settings in managed XC mode; the user supplies
                // only the credentials and a name.
                newPlaylist.setUrl(AppSettings.xcManagedUrl);

                // The name is tested against a case-insensitive pattern; any match anywhere in the
                // name refuses it with a toast.
                namePattern = Pattern.compile(Interners$2.b("", -47), Pattern.CASE_INSENSITIVE);
                Matcher matcher = namePattern.matcher(newPlaylist.getName());
                if (matcher.find()) {
                    Toast.makeText(context, Interners$2.b("", 192), Toast.LENGTH_LONG).show();
                } else {
                    addPlaylist(newPlaylist, dialogView, dialog);
                }

            } else {
                Toast.makeText(context, Interners$2.b("", 3), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (AppSettings.stalkerManagedMode) {
                Pattern pattern;
                EpgSource newPlaylist;
                boolean matchesFound = false;
                String macAddress;

                // Managed Stalker mode needs only a nickname and a MAC address; the portal and
                // serial number come from settings.
                nickname = ((EditText) dialogView.findViewById(R.id.stalkerManagedNicknameEdit)).getText().toString();
                macAddress = ((EditText) dialogView.findViewById(R.id.stalkerManagedMacEdit)).getText().toString();

                if (nickname.isEmpty() || macAddress.isEmpty()) {
                    Toast.makeText(context, Interners$2.b("", 65), Toast.LENGTH_SHORT).show();
                } else {
                    // Stops at the first exact name match and sets matchesFound; an empty list
                    // leaves it false.
                    Iterator iterator = list.iterator();

                    while (true) {
                        if (iterator.hasNext()) {
                            EpgSource i = (EpgSource) iterator.next();
                            if (!i.getName().equals(nickname)) {
                                continue;
                            }

                            matchesFound = true;

                            break;
                        }

                        break;
                    }

                    if (!matchesFound) {
                        newPlaylist = new EpgSource();
                        newPlaylist.setName(nickname);
                        newPlaylist.setStalker(true);
                        newPlaylist.setUrl(AppSettings.stalkerManagedPortal);
                        newPlaylist.setMac(macAddress);
                        // Uses the serial number from settings, not the editable serial field.
                        newPlaylist.setSerialNumber(AppSettings.serialNumber);


                        pattern = Pattern.compile(Interners$2.b("", 254), Pattern.CASE_INSENSITIVE);
                        Matcher matcher = pattern.matcher(newPlaylist.getName());
                        if (matcher.find()) {
                            Toast.makeText(context, Interners$2.b("", 6), Toast.LENGTH_LONG).show();
                        } else {
                            addPlaylist(newPlaylist, dialogView, dialog);
                        }
                    } else {
                        Toast.makeText(context, Interners$2.b("", 242), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (stalkerPlaylistLayout.getVisibility() == View.VISIBLE && (stalkerNicknameEditText.getText().toString().isEmpty() || portalEditText.getText().toString().isEmpty() || macEditText.getText().toString().isEmpty())
                    || stalkerPlaylistLayout.getVisibility() == View.GONE && (nicknameEditText.getText().toString().isEmpty() || m3uEditText.getText().toString().isEmpty() || (isVodIgnored[0] || bindEpgToPlaylist[0]) && playlistNameEditText.getText().toString().isEmpty())) {
                Toast.makeText(context, Interners$2.b("", 208), Toast.LENGTH_SHORT).show();
            } else {
                // Adding goes ahead when no playlist exists yet or multiple playlists are allowed;
                // otherwise the activity shows its playlist-limit notice.
                if (list.isEmpty() || AppSettings.multiplePlaylistsAllowed || !list.isEmpty() && AppSettings.multiplePlaylistsAllowed) {
                    nickname = nicknameEditText.getText().toString();
                    String m3uUrl = m3uEditText.getText().toString();
                    String epgUrl = epgEditText.getText().toString();
                    String playlistName = "";
                    portal = portalEditText.getText().toString();
                    String macAddress = macEditText.getText().toString();
                    String serialNumber = serialNumberEditText.getText().toString();

                    // In the Stalker layout the Stalker nickname replaces the generic nickname.
                    if (stalkerPlaylistLayout.getVisibility() == View.VISIBLE) {
                        nickname = stalkerNicknameEditText.getText().toString();
                    }

                    // A playlist name is read only when a flag is set; otherwise it stays empty
                    // and is not used.
                    if (bindEpgToPlaylist[0] || isVodIgnored[0]) {
                        playlistName = playlistNameEditText.getText().toString();
                    }

                    boolean matchesFound = false;

                    for (Object items : list) {
                        // Compares against the nickname normally, or against the playlist name
                        // when either flag is set, since that name becomes the source name.
                        if (((EpgSource) items).getName().equalsIgnoreCase(!isVodIgnored[0] && !bindEpgToPlaylist[0] ? nickname : playlistName)) {
                            matchesFound = true;

                            break;
                        }
                    }

                    if (!matchesFound) {
                        EpgSource newPlaylist2;
                        Pattern namePattern;
                        Pattern urlPattern;
                        Matcher nameMatcher;
                        if (isVodIgnored[0]) {
                            if (!nickname.substring(nickname.length() - 1).equals("")) {
                                nickname += "";
                            }
                        } else {
                            if (stalkerPlaylistLayout.getVisibility() == View.VISIBLE && !portal.substring(portal.length() - 1).equals("")) {
                                portal += "";
                            }
                        }

                        newPlaylist2 = new EpgSource();
                        if (isVodIgnored[0]) {
                            newPlaylist2.setXtream(true);
                            newPlaylist2.setName(playlistName);
                            newPlaylist2.setUsername(m3uUrl);
                            newPlaylist2.setPassword(epgUrl);
                            newPlaylist2.setUrl(nickname);
                        } else {
                            // Without the XC flag, a visible Stalker layout gives a Stalker source
                            // and a hidden one gives an M3U source.
                            if (stalkerPlaylistLayout.getVisibility() == View.VISIBLE) {
                                newPlaylist2.setStalker(true);
                                newPlaylist2.setMac(macAddress);
                                newPlaylist2.setSerialNumber(serialNumber);
                                newPlaylist2.setName(nickname);
                                newPlaylist2.setUrl(portal);
                            } else {
                                newPlaylist2.setXtream(false);
                                newPlaylist2.setName(nickname);
                                newPlaylist2.setM3uUrl(m3uUrl);
                                newPlaylist2.setEpgUrl(epgUrl);
                            }
                        }

                        // The same name-pattern test as the managed branches, applied to whichever
                        // name the source received.
                        namePattern = Pattern.compile(Interners$2.b("", -107), Pattern.CASE_INSENSITIVE);
                        nameMatcher = namePattern.matcher(newPlaylist2.getName());
                        if (nameMatcher.find()) {
                            Toast.makeText(context, Interners$2.b("", 106), Toast.LENGTH_LONG).show();
                        } else {
                            // The EPG URL is checked against Android's web-URL pattern only for
                            // M3U sources and only when filled in; an empty EPG URL is accepted.
                            urlPattern = Patterns.WEB_URL;
                            if (stalkerPlaylistLayout.getVisibility() == View.GONE && !isVodIgnored[0] && !epgUrl.isEmpty()
                                    && !urlPattern.matcher(epgUrl).matches()) {
                                Toast.makeText(context, Interners$2.b("", 312), Toast.LENGTH_LONG).show();
                            } else {
                                // ignoreVod is taken from the switch only on this free-form path;
                                // the managed paths never set it.
                                newPlaylist2.setIgnoreVod(vodSkipSwitch.isChecked());
                                addPlaylist(newPlaylist2, dialogView, dialog);
                            }
                        }
                    } else {
                        Toast.makeText(context, Interners$2.b("", 172), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ((AppSettings) activity).showPlaylistLimit();
                }
            }
        }
    }

    /**
     * Only one load may run: while the refresher reports running, a toast is shown and nothing
     * changes. Otherwise the dialog cannot be cancelled until finish, a new names list and adapter
     * replace any from an earlier failed try, and the form is hidden behind the progress grid.
     */
    private void addPlaylist(EpgSource newPlaylist, View dialogView, Dialog dialog) {
        if (!SourceRefresher.getInstance((AppSettings) activity).running) {
            dialog.setCancelable(false);
            playlistGrid = dialogView.findViewById(R.id.playlistRecyclerView);
            playlistGrid.setVisibility(View.VISIBLE);

            names = new ArrayList<>();

            adapter = new PlaylistAdapter(names, context);
            playlistGrid.setAdapter(adapter);

            PopUpUtils.toggleChildren((ViewGroup) dialogView.findViewById(R.id.linearLayout2), true);
            playlistGrid.setVisibility(View.VISIBLE);

            dialogView.findViewById(R.id.mainLayout).setVisibility(View.GONE);

            // The type is chosen in order Xtream, then Stalker, then M3U; this object is passed so
            // the refresher can call addName and finish.
            if (newPlaylist.isXtream()) {
                SourceRefresher.getInstance((AppSettings) activity).loadXtream(newPlaylist, this, ((AppSettings) activity).playlistController, realm);
            } else if (newPlaylist.isStalker()) {
                SourceRefresher.getInstance((AppSettings) activity).loadStalker(newPlaylist, this, ((AppSettings) activity).playlistController, realm);
            } else {
                SourceRefresher.getInstance((AppSettings) activity).loadM3u(newPlaylist, this, ((AppSettings) activity).playlistController, realm);
            }
        } else {
            Toast.makeText(context, AttributeContextProto$1.b(264, ""), Toast.LENGTH_LONG).show();
        }
    }
}

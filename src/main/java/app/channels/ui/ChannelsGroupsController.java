/*
 * Runs a settings dialog for channel groups. showGroupsDialog inflates the layout and fills its
 * main list from a GroupsAdapter. Each show* method hides that list, dims the main layout and
 * reveals one sub-panel: group order, hidden groups, favorites, channel order or prefixes. Edits
 * go into static AppSettings fields and are written to SharedPreferences, JSON files under the app
 * files directory, or Realm. The back key closes whichever sub-panel is visible and, for some
 * panels, saves it; cancelling the whole dialog reloads the playlist and menu. View fields are
 * bound by showGroupsDialog and nulled on cancel, so the show* methods only work while that dialog
 * is open.
 */
package app.channels.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.VerticalGridView;

import com.google.common.collect.Interners$2;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.iid.FirebaseInstanceId$1;
import com.google.rpc.context.AttributeContextProto$1;
import com.gardario.im.modules.settings.ChannelsGroupsSettings$NullPointerException;
import com.gardario.im.util.views.ImVerticalList;
import com.paultv.implayer.v28.R;

import main.AppSettings;

import adapters.FavoritesAdapter;
import adapters.GroupEditAdapter;
import adapters.GroupHideAdapter;
import adapters.PrefixAdapter;

import model.ChannelEntity;

import io.realm.RealmQuery;
import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import listeners.ManagerListener;

import utils.ChannelListUtils;
import utils.PopUpUtils;
import utils.DialogFactoryUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import menu.GroupsAdapter;

import cipher.StringCipherHelper;

import logging.AppLogger;

import resources.ResourceText;

/**
 * Passes itself to the GroupsAdapter, GroupEditAdapter, FavoritesAdapter and GroupHideAdapter it
 * builds. It also implements ManagerListener.
 */
public class ChannelsGroupsController implements ManagerListener {

    /**
     * Static, so the choice is shared across instances. onChannelsOrderChanged replaces it with
     * the selected radio button's label. showChannelsOrder compares it against two fixed strings
     * to decide which of the first two radio buttons starts checked.
     */
    public static String channelsOrder = StringCipherHelper.decode("", 81, 152);
    private AppSettings settings;
    private Context context;
    /**
     * prefs stores the hidden flag, the channel order and the prefixes switch; groupPrefs stores
     * the groups-manager switch and the hidden group list.
     */
    private SharedPreferences prefs, groupPrefs;
    /**
     * Only used on cancel, where navigate(6) is called before the playlist reload.
     */
    private Navigator prefHelper;
    /**
     * This and the other view fields below are bound by showGroupsDialog or a show* method and
     * reset to null by clearFields.
     */
    private ImVerticalList groupList;
    private GroupHideAdapter groupHideAdapter;
    private View dialogView;
    private VerticalGridView favManagerGrid;
    private PrefixAdapter prefixAdapter;
    private CollectionReference firestoreCollection;
    private TextView titleText;
    /**
     * Final, unlike the view fields. Used only for the transaction that strips prefixes from
     * channel names when the prefixes panel closes.
     */
    private final Realm realm;
    private ViewGroup mainLayout;

    /**
     * Only stores references and touches no views. showGroupsDialog must therefore run before any
     * show* method, or dialogView and groupList are still null.
     */
    public ChannelsGroupsController(AppSettings settings, Context context, SharedPreferences prefs,
                                    SharedPreferences groupPrefs, Navigator prefHelper, CollectionReference firestoreCollection,
                                    Realm realm) {

        this.settings = settings;
        this.context = context;
        this.prefs = prefs;
        this.groupPrefs = groupPrefs;
        this.prefHelper = prefHelper;
        this.firestoreCollection = firestoreCollection;
        this.realm = realm;

    }

    /**
     * Maps a panel index to the dialog title: 0 change group, 1 hide groups, 2 and 4 and 5 other
     * titles, 3 prefixes. Any other index leaves the current text unchanged. For example, s = 3
     * sets the prefixes string. The adapter argument is only null-checked. titleText must already
     * be bound, so this works only while the dialog is open.
     */
    public void updateTitle(GroupsAdapter g, int s) {
        Objects.requireNonNull(g);
        if (s == 0) {
            titleText.setText(ResourceText.getString(R.string.change_group));
        } else if (s == 1) {
            titleText.setText(ResourceText.getString(R.string.groups_hide));
        } else if (s == 2) {
            titleText.setText(ResourceText.getString(R.string.dddd));
        } else if (s == 3) {
            titleText.setText(ResourceText.getString(R.string.prefixes));
        } else if (s == 4) {
            titleText.setText(Interners$2.b("", 136));
        } else if (s == 5) {
            titleText.setText(Interners$2.b("", 300));
        }
    }

    /**
     * In touch mode, any touch on the main list layout cancels the dialog, which runs
     * onDialogCancel. Returning false lets the touch still reach the views.
     */
    private void setupMainDialogListeners(Dialog dialog, LinearLayout groupsManagerLayout, LinearLayout groupsHideLayout, LinearLayout favEditLayout, LinearLayout prefixesLayout) {
        if (AppSettings.touchMode) {
            LinearLayout mainListLayout = dialogView.findViewById(R.id.groupsChannelsSettingsLayout);
            mainListLayout.setOnTouchListener((v, m) -> {
                try {
                    dialog.cancel();
                } catch (ChannelsGroupsSettings$NullPointerException ignored) {
                }
                return false;
            });
        }

        dialog.setOnCancelListener(dialog2 -> onDialogCancel(dialog2));

        dialog.setOnKeyListener((d, keyCode, event) -> {
            return handleKeyBack(groupsManagerLayout, groupsHideLayout, favEditLayout, prefixesLayout, d, keyCode, event);
        });

        // Starts D-pad focus on the first row of the main list.
        groupList.setSelectedPosition(0);
        groupList.requestFocus();
    }

    /**
     * Runs in this order: navigation, a playlist reload under the current name so saved group,
     * hidden and prefix edits take effect, then a menu refresh. clearFields comes last so the
     * steps before it run before the views are dropped.
     */
    private void onDialogCancel(DialogInterface dialog) {

        prefHelper.navigate(6);
        settings.reloadPlaylist(AppSettings.playlistName);

        settings.refreshMenu();

        clearFields();
    }

    /**
     * Drops every reference into the inflated dialog. After this, any show* or key handler call
     * would dereference null until showGroupsDialog runs again.
     */
    private void clearFields() {
        try {
            groupList = null;
            groupHideAdapter = null;
            dialogView = null;
            titleText = null;
            favManagerGrid = null;
            prefixAdapter = null;
            mainLayout = null;
        } catch (ChannelsGroupsSettings$NullPointerException ignored) {
        }
    }

    /**
     * Shows a toast, persists the flag in prefs and mirrors it in the static
     * AppSettings.hiddenFlag so other code sees it without reading prefs.
     */
    public void saveHiddenFlag(GroupsAdapter adapter, boolean hidden, int position) {
        Toast.makeText(context, StringCipherHelper.decode("", 45, 258), Toast.LENGTH_SHORT).show();

        prefs.edit().putBoolean(StringCipherHelper.decode("", 31, 36), hidden).apply();
        AppSettings.hiddenFlag = hidden;
    }

    /**
     * Checks panels in a fixed order: groups manager, hidden groups, favorites, channel order,
     * prefixes. On ACTION_DOWN the first visible panel is closed, the main list returns with
     * focus, and true consumes the key. If none is visible it returns false, so the dialog handles
     * back itself and cancels.
     */
    private boolean handleKeyBack(LinearLayout groupsManagerLayout, LinearLayout groupsHideLayout, LinearLayout favEditLayout, LinearLayout prefixesLayout, DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MEDIA_CLOSE) {

            // Runs before the action check, so it happens on both the down and the up event.
            PopUpUtils.setDimmed(mainLayout, false);
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (groupsManagerLayout.getVisibility() == View.VISIBLE) {
                    groupsManagerLayout.setVisibility(View.GONE);
                    groupList.setVisibility(View.VISIBLE);
                    ((VerticalGridView) dialogView.findViewById(R.id.groupsEditGridView)).setAdapter(null);
                    groupList.requestFocus();
                    return true;
                } else if (groupsHideLayout.getVisibility() == View.VISIBLE) {
                    groupsHideLayout.setVisibility(View.GONE);
                    groupList.setVisibility(View.VISIBLE);

                    // Takes the hidden set from the adapter when one exists. Either way, the
                    // current AppSettings.hiddenGroups is written to groupPrefs.
                    if (groupHideAdapter != null) {
                        AppSettings.hiddenGroups = groupHideAdapter.getHiddenGroups();
                    }

                    ChannelListUtils.saveList(AppSettings.hiddenGroups, groupPrefs);

                    ((VerticalGridView) dialogView.findViewById(R.id.settingsGroupManagerGrid)).setAdapter(null);
                    // Reloads the selected group's channels so the hidden set applies at once.
                    // This is skipped when no group is selected.
                    if (settings.viewModel.selectedGroup.getValue() != null) {
                        settings.loadChannels(settings.viewModel.selectedGroup.getValue(), true);
                    }
                    groupList.requestFocus();
                    return true;
                } else if (favEditLayout.getVisibility() == View.VISIBLE) {
                    favEditLayout.setVisibility(View.GONE);
                    groupList.setVisibility(View.VISIBLE);
                    // Unlike closeFavEditor, this path does not copy favorites back from the
                    // adapter.
                    favManagerGrid.setAdapter(null);
                    groupList.requestFocus();
                    return true;
                } else if (dialogView.findViewById(R.id.channelsOrderLayout).getVisibility() == View.VISIBLE) {
                    dialogView.findViewById(R.id.channelsOrderLayout).setVisibility(View.GONE);
                    groupList.setVisibility(View.VISIBLE);
                    groupList.requestFocus();
                    return true;
                } else if (prefixesLayout.getVisibility() == View.VISIBLE) {
                    groupList.setVisibility(View.VISIBLE);

                    // Prefixes are saved and applied only while the feature is switched on;
                    // otherwise the panel just closes.
                    if (AppSettings.prefixesEnabled) {
                        AppSettings.prefixes = prefixAdapter.getPrefixes();

                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray(AppSettings.prefixes);

                        try {
                            jsonObject.put(StringCipherHelper.decode("", 81, 118), jsonArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Stores the prefix list as a JSON array under a single key, in a file
                        // inside the app files directory.
                        PopUpUtils.writeJson(context.getFilesDir() + StringCipherHelper.decode("", 120, 236), jsonObject);

                        // strip every stored prefix from the matching channel entities
                        realm.executeTransaction(r -> {
                            for (String prefix : AppSettings.prefixes) {
                                RealmQuery<ChannelEntity> query = r.where(ChannelEntity.class);
                                // The contains filter only narrows the candidates; startsWith
                                // decides. With prefix "HD ", "HD Movies" becomes "Movies", while
                                // "Top HD Movies" matches the query but keeps its name.
                                for (ChannelEntity entity : query.contains(Interners$2.b("", 196), prefix).findAll()) {
                                    entity.setName(entity.getName().startsWith(prefix) ? entity.getName().substring(prefix.length()) : entity.getName());
                                }
                            }
                        });
                    }

                    prefixesLayout.setVisibility(View.GONE);
                    ((VerticalGridView) dialogView.findViewById(R.id.prefixesGridView)).setAdapter(null);
                    groupList.requestFocus();
                    return true;
                }
            } else {
                // For the up event and other actions, the key is consumed while the groups
                // manager, hidden groups, favorites or prefixes panel is visible.
                return groupsManagerLayout.getVisibility() == View.VISIBLE || groupsHideLayout.getVisibility() == View.VISIBLE ||
                        favEditLayout.getVisibility() == View.VISIBLE || prefixesLayout.getVisibility() == View.VISIBLE;
            }
        }
        // Also reached for any key other than back or media close, leaving those keys to the
        // dialog.
        return false;
    }

    /**
     * Creates the dialog and publishes it in AppSettings.currentDialog. It shows the dialog, then
     * looks up the sub-panel layouts, stores mainLayout and wires the listeners.
     */
    public void showGroupsDialog() {

        settings.prepareDialog();

        boolean s = false;
        Dialog dialog = DialogFactoryUtils.createDialog(context, s);
        AppSettings.currentDialog = dialog;

        // Casts settings to Activity to get a layout inflater, so the AppSettings instance passed
        // in must be an Activity.
        dialogView = ((Activity) settings).getLayoutInflater().inflate(R.layout.groups_channels_layout, null);
        groupList = dialogView.findViewById(R.id.verticalList);
        GroupsAdapter groupsAdapter = new GroupsAdapter(this, prefs, context);

        groupList.setAdapter(groupsAdapter);

        titleText = dialogView.findViewById(R.id.groupsChannelsText);
        // Matches index 0 in updateTitle, the title for the main list.
        titleText.setText(ResourceText.getString(R.string.change_group));
        dialog.setContentView(dialogView);

        dialog.show();
        LinearLayout groupsManagerLayout = dialogView.findViewById(R.id.groupsManagerLayout);
        LinearLayout groupsHideLayout = dialogView.findViewById(R.id.groupsHideLayout);
        LinearLayout favEditLayout = dialogView.findViewById(R.id.favEditLayout);
        LinearLayout prefixesLayout = dialogView.findViewById(R.id.prefixesLayout);

        // Needed before any show* method, since each one dims this layout.
        mainLayout = dialogView.findViewById(R.id.mainLayout);

        setupMainDialogListeners(dialog, groupsManagerLayout, groupsHideLayout, favEditLayout, prefixesLayout);
    }

    /**
     * Available only when groupEditingEnabled is set; otherwise shows the feature-unavailable
     * message.
     */
    public void showGroupsEdit() {
        if (AppSettings.groupEditingEnabled) {
            PopUpUtils.setDimmed(mainLayout, true);
            Switch groupsEnabledSwitch = dialogView.findViewById(R.id.enableGroupsManager);
            groupsEnabledSwitch.requestFocus();

            groupsEnabledSwitch.setChecked(AppSettings.groupsManagerEnabled);

            LinearLayout groupsManagerLayout = dialogView.findViewById(R.id.groupsManagerLayout);
            ViewGroup optionsLayout = dialogView.findViewById(R.id.optionsLayout);
            Button saveButton = dialogView.findViewById(R.id.groupsEditSaveButton);
            VerticalGridView favManagerGrid = dialogView.findViewById(R.id.groupsEditGridView);


            groupList.setVisibility(View.GONE);
            groupsManagerLayout.setVisibility(View.VISIBLE);

            // Starts from a copy of the current groups, used as-is when the manager is off or no
            // custom order exists.
            List<String> channelsDupeList = new ArrayList<>(AppSettings.groups);
            if (AppSettings.groupsManagerEnabled) {
                saveButton.setEnabled(true);
                // Brings the stored order into line with the current groups. Entries no longer
                // present are dropped, and new groups are appended. For example, order [B, A, X]
                // with groups [A, B, C] becomes [B, A, C]. The static list is modified in place,
                // and the iterator's remove avoids a ConcurrentModificationException.
                if (!AppSettings.groupsOrder.isEmpty()) {
                    Iterator<String> iterator = AppSettings.groupsOrder.iterator();
                    while (iterator.hasNext()) {
                        if (!AppSettings.groups.contains(iterator.next())) {
                            iterator.remove();
                        }
                    }
                    for (String url : AppSettings.groups) {
                        if (!AppSettings.groupsOrder.contains(url)) {
                            AppSettings.groupsOrder.add(url);
                        }
                    }
                    channelsDupeList = new ArrayList<>(AppSettings.groupsOrder);
                }
            } else {
                saveButton.setEnabled(false);
            }


            // Built even when the manager is off, so the switch can attach it later without
            // rebuilding.
            GroupEditAdapter h = new GroupEditAdapter(channelsDupeList, context, this);

            if (AppSettings.groupsManagerEnabled)
                favManagerGrid.setAdapter(h);

            groupsEnabledSwitch.setOnCheckedChangeListener((gb, b) -> {
                onGroupsEnabledChanged(favManagerGrid, h, saveButton, gb, b);
            });

            saveButton.setOnClickListener(v -> {
                saveGroupsEdit(groupsManagerLayout, h, v);
            });
        } else
            settings.showFeatureUnavailable();
    }

    /**
     * Turning on attaches the adapter, enables saving and persists true. Turning off persists
     * false, detaches the list, clears AppSettings.groupsOrder and deletes the per-playlist file.
     * That file's name is the files directory path, the playlist name and a suffix joined
     * directly. Failures during deletion are only printed.
     */
    private void onGroupsEnabledChanged(VerticalGridView favManagerGrid, GroupEditAdapter h, Button saveButton, CompoundButton gb, boolean b) {
        if (b) {
            favManagerGrid.setAdapter(h);
            groupPrefs.edit().putBoolean(AttributeContextProto$1.b(-53 + 2, ""), true).apply();
            saveButton.setEnabled(true);
            AppSettings.groupsManagerEnabled = true;
        } else {
            groupPrefs.edit().putBoolean(AttributeContextProto$1.b(6 + (87 + 93), ""), false).apply();
            favManagerGrid.setAdapter(null);
            saveButton.setEnabled(false);
            AppSettings.groupsManagerEnabled = false;

            try {
                AppSettings.groupsOrder = new ArrayList<>();
                File fav = new File(context.getFilesDir().getAbsolutePath().toString() + "" + AppSettings.playlistName + AttributeContextProto$1.b(286, ""));

                if (fav.exists()) {
                    fav.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the panel first, so the dialog returns to the main list even if saving throws.
     */
    private void saveGroupsEdit(LinearLayout groupsManagerLayout, GroupEditAdapter h, View v) {
        PopUpUtils.setDimmed(mainLayout, false);
        groupsManagerLayout.setVisibility(View.GONE);
        groupList.setVisibility(View.VISIBLE);
        groupList.requestFocus();

        // With the manager off, nothing is written and the panel simply closes.
        if (AppSettings.groupsManagerEnabled) {
            try {
                // The adapter's current order becomes the global order. It is logged by size,
                // written to a per-playlist JSON file, and the selected group's channels are
                // reloaded.
                AppSettings.groupsOrder = h.getGroups();

                AppLogger.log(Interners$2.b("", 140) + AppSettings.groupsOrder.size());

                JSONArray jsonArray = new JSONArray(AppSettings.groupsOrder);
                JSONObject jsonObject = new JSONObject();

                jsonObject.put(Interners$2.b("", 80), jsonArray);

                PopUpUtils.writeJson(context.getFilesDir().getAbsolutePath() + "" + AppSettings.playlistName + Interners$2.b("", 214), jsonObject);

                settings.loadChannels(settings.viewModel.selectedGroup.getValue(), true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Available only when groupEditingEnabled is set. The adapter is built over
     * AppSettings.favorites, and focus goes to the back button.
     */
    public void showFavManager() {
        if (AppSettings.groupEditingEnabled) {
            PopUpUtils.setDimmed(mainLayout, true);

            favManagerGrid = dialogView.findViewById(R.id.favManagerGrid);
            LinearLayout favEditLayout = dialogView.findViewById(R.id.favEditLayout);


            groupList.setVisibility(View.GONE);
            favEditLayout.setVisibility(View.VISIBLE);

            FavoritesAdapter favoritesAdapter = new FavoritesAdapter(AppSettings.favorites, context, this);

            favManagerGrid.setAdapter(favoritesAdapter);

            Button favManagerBackButton = dialogView.findViewById(R.id.favManagerBackButton);
            favManagerBackButton.requestFocus();

            favManagerBackButton.setOnClickListener(v -> closeFavEditor(favEditLayout, v));
        } else
            settings.showFeatureUnavailable();
    }

    /**
     * Reads the edited favorites back from the grid's adapter, saves them and refreshes the
     * favorites view. Any error is printed, and the panel closes and restores the main list
     * regardless.
     */
    private void closeFavEditor(LinearLayout favEditLayout, View v) {
        try {
            if (favManagerGrid != null) {
                FavoritesAdapter adapter = (FavoritesAdapter) favManagerGrid.getAdapter();
                if (adapter != null) {
                    AppSettings.favorites = adapter.getFavorites();
                    settings.saveFavorites();

                    settings.refreshFavorites(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PopUpUtils.setDimmed(mainLayout, false);
        favEditLayout.setVisibility(View.GONE);
        groupList.setVisibility(View.VISIBLE);
        groupList.requestFocus();
    }

    /**
     * Gated by channelEditingEnabled and shows the feature-locked message otherwise. If
     * channelsOrder matches neither fixed string, no button starts checked.
     */
    public void showChannelsOrder() {
        if (AppSettings.channelEditingEnabled) {
            PopUpUtils.setDimmed(mainLayout, true);

            groupList.setVisibility(View.GONE);
            dialogView.findViewById(R.id.channelsOrderLayout).setVisibility(View.VISIBLE);
            RadioGroup channelsOrderRadioGroup = dialogView.findViewById(R.id.channelsOrderRadioGroup);


            if (channelsOrder.equals(FirebaseInstanceId$1.b(77 + 77 + 40 + 40, ""))) {
                ((RadioButton) channelsOrderRadioGroup.getChildAt(0)).setChecked(true);
                ((RadioButton) channelsOrderRadioGroup.getChildAt(0)).requestFocus();
            } else if (channelsOrder.equals(FirebaseInstanceId$1.b(230, ""))) {
                ((RadioButton) channelsOrderRadioGroup.getChildAt(1)).setChecked(true);
                ((RadioButton) channelsOrderRadioGroup.getChildAt(1)).requestFocus();
            }

            // On first open the listener is attached after the initial check, so pre-selecting a
            // button does not save it or close the panel.
            channelsOrderRadioGroup.setOnCheckedChangeListener((group, id) -> {
                onChannelsOrderChanged(channelsOrderRadioGroup, group, id);
            });
        } else
            settings.showFeatureLocked();
    }

    /**
     * Stores the selected button's label text as the order value in prefs and in the static field,
     * so the value depends on that label. The panel then closes at once, and row 5 of the main
     * list is refreshed to show the new choice.
     */
    private void onChannelsOrderChanged(RadioGroup channelsOrderRadioGroup, RadioGroup group, int id) {
        RadioButton radioButton = channelsOrderRadioGroup.findViewById(id); // find the radiobutton by returned id
        prefs.edit().putString(Interners$2.b("", 22), radioButton.getText().toString()).apply();
        channelsOrder = radioButton.getText().toString();

        PopUpUtils.setDimmed(mainLayout, false);
        dialogView.findViewById(R.id.channelsOrderLayout).setVisibility(View.GONE);
        groupList.setVisibility(View.VISIBLE);
        groupList.requestFocus();
        GroupsAdapter adapter = (GroupsAdapter) groupList.getAdapter();
        if (adapter != null) {
            adapter.notifyItemChanged(5);
        }
    }

    /**
     * Gated by groupEditingEnabled and shows the feature-locked message otherwise. A null group
     * list is replaced by an empty one before copying.
     */
    public void showGroupsHide() {
        if (AppSettings.groupEditingEnabled) {
            PopUpUtils.setDimmed(mainLayout, true);

            VerticalGridView settingsGroupManagerGrid = dialogView.findViewById(R.id.settingsGroupManagerGrid);
            LinearLayout groupsHideLayout = dialogView.findViewById(R.id.groupsHideLayout);

            groupList.setVisibility(View.GONE);
            groupsHideLayout.setVisibility(View.VISIBLE);

            if (AppSettings.groups == null) {
                AppSettings.groups = new ArrayList<>();
            }
            List<String> channelsDupeList = new ArrayList<>(AppSettings.groups);


            // The adapter gets a copy of the groups plus the current hidden set. handleKeyBack
            // later reads the hidden set back from this field.
            groupHideAdapter = new GroupHideAdapter(channelsDupeList, AppSettings.hiddenGroups, context, this);

            settingsGroupManagerGrid.setAdapter(groupHideAdapter);
            settingsGroupManagerGrid.requestFocus();
        } else
            settings.showFeatureLocked();
    }

    /**
     * Builds a new PrefixAdapter over AppSettings.prefixes on each open. While the feature is off,
     * the grid shows an empty adapter and adding is disabled, but prefixAdapter is kept for
     * re-enabling.
     */
    public void showPrefixes() {
        if (AppSettings.channelEditingEnabled) {
            PopUpUtils.setDimmed(mainLayout, true);

            LinearLayout prefixesLayout = dialogView.findViewById(R.id.prefixesLayout);
            groupList.setVisibility(View.GONE);
            prefixesLayout.setVisibility(View.VISIBLE);

            Switch prefixesEnable = dialogView.findViewById(R.id.prefixesEnable);
            prefixesEnable.requestFocus();

            VerticalGridView prefixesGridView = dialogView.findViewById(R.id.prefixesGridView);
            Button addPrefixes = dialogView.findViewById(R.id.addPrefixes);

            prefixAdapter = new PrefixAdapter(AppSettings.prefixes, context, settings);

            if (AppSettings.prefixesEnabled) {
                prefixesGridView.setAdapter(prefixAdapter);
                addPrefixes.setEnabled(true);
            } else {
                prefixesGridView.setAdapter(new PrefixAdapter(new ArrayList<>(), context, settings));
                addPrefixes.setEnabled(false);
            }

            prefixesEnable.setChecked(AppSettings.prefixesEnabled);

            prefixesEnable.setOnCheckedChangeListener((pe, b) -> {
                onPrefixEnableChanged(prefixesGridView, addPrefixes, pe, b);
            });

            // The add button is enabled only while prefixes are enabled.
            addPrefixes.setOnClickListener(this::showAddPrefixDialog);
        } else
            settings.showFeatureUnavailable();
    }

    /**
     * Uses an EditText as the dialog body. The positive button passes its text to addPrefix, and
     * the negative button cancels.
     */
    private void showAddPrefixDialog(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(ResourceText.getString(R.string.add_pre));
        builder.setMessage(ResourceText.getString(R.string.add_prefix));


        final EditText input = new EditText(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        input.setLayoutParams(lp);
        builder.setView(input);
        builder.setIcon(R.drawable.edit_icon);
        input.setHint(Interners$2.b("", 176));
        builder.setPositiveButton(ResourceText.getString(R.string.add2), (dialog, which) -> addPrefix(input, dialog, which));
        builder.setNegativeButton(ResourceText.getString(R.string.cancel), (dialog, which) -> cancelDialog(dialog, which));


        builder.show();
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        try {
            dialog.cancel();
        } catch (ChannelsGroupsSettings$NullPointerException ignored) {
        }
    }

    /**
     * Rejects empty input with a toast; whitespace-only text and duplicates are still added. The
     * prefix is appended to AppSettings.prefixes and the adapter is refreshed. Channel names
     * change only when the prefixes panel is closed with back.
     */
    private void addPrefix(EditText input, DialogInterface dialog, int which) {
        try {
            if (!input.getText().toString().isEmpty()) {
                AppSettings.prefixes.add(input.getText().toString());
                prefixAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, ResourceText.getString(R.string.prefix_empty), Toast.LENGTH_SHORT).show();
            }
        } catch (ChannelsGroupsSettings$NullPointerException ignored) {
        }
    }

    /**
     * Switches the flag, the stored preference, the grid adapter and the add button together.
     * Turning off swaps in an empty adapter but leaves AppSettings.prefixes and any names already
     * stripped in Realm untouched.
     */
    private void onPrefixEnableChanged(VerticalGridView prefixesGridView, Button addPrefixes, CompoundButton pe, boolean b) {
        try {
            if (b) {
                AppSettings.prefixesEnabled = true;
                prefs.edit().putBoolean(FirebaseInstanceId$1.b(98, ""), true).apply();
                prefixesGridView.setAdapter(prefixAdapter);
                addPrefixes.setEnabled(true);
            } else {
                AppSettings.prefixesEnabled = false;
                prefs.edit().putBoolean(FirebaseInstanceId$1.b(61 + 41, ""), false).apply();
                prefixesGridView.setAdapter(new PrefixAdapter(new ArrayList<>(), context, settings));
                addPrefixes.setEnabled(false);
            }
        } catch (ChannelsGroupsSettings$NullPointerException ignored) {
        }

    }
}

/*
 * Builds and drives the EPG settings dialog. showDialog inflates the layout, caches its views in
 * fields and fills the vertical list with an EpgSettingsAdapter. The public setup methods then
 * swap that list for one sub-panel: the offset radios, the scroll-offset radios, the
 * playlist-interval radios, or the source list with its URL editor. Each radio handler writes the
 * chosen value to SharedPreferences and to a static AppSettings field, hides its panel, refocuses
 * the list and rebinds the matching row. The back key closes whichever panel is open before the
 * dialog itself can cancel. Cancelling reloads EPG and playlist and then clears the cached views,
 * so every view-touching method must run between showDialog and cancel.
 */
package app.channels.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.VerticalGridView;

import com.google.common.collect.Interners$2;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId$1;
import com.google.firebase.storage.FirebaseStorage$2;
import com.google.rpc.context.AttributeContextProto$1;
import com.gardario.im.modules.settings.EPGSettings$Exception;
import com.gardario.im.util.views.ImVerticalList;
import com.paultv.implayer.v28.R;

import main.AppSettings;

import f8.EpgSourceAdapter;
import adapter.EpgAdapter;

import io.realm.Realm;

import java.io.File;
import java.util.Objects;
import java.util.UUID;

import utils.PopUpUtils;
import utils.DialogFactoryUtils;

import p8.EpgSettingsAdapter;

import cipher.StringCipherHelper;

import app.playlist.SourceRefresher;

import u8.EpgSource;

import resources.ResourceText;

// Preference keys and texts are decoded at runtime; the seed checks only pick the decoder input.
public class EpgSettingsDialog {
    /**
     * Used for toasts, the files directory and adapters. The separate activity field supplies the
     * layout inflater, the live grid and the reload, message and navigation calls.
     */
    private Context context;
    /**
     * Realm instance queried for existing sources and handed to SourceRefresher. This class never
     * closes it.
     */
    private Realm realm;
    /**
     * Root of the inflated epg_layout. It is set in showDialog and nulled by releaseViews, so
     * every findViewById on it needs the dialog to be open.
     */
    private View dialogView;
    private Dialog dialog;

    /**
     * Main settings list. It is hidden while any sub-panel is visible, and it is shown and focused
     * again when that panel closes.
     */
    private ImVerticalList verticalList;
    private ViewGroup sourcesLayout;
    private ViewGroup offsetSwitchLayout;
    private TextView settingsText;
    private VerticalGridView sourceGridView;
    /**
     * Assigned in showSourceEditor, not in showDialog. addSource and showSourceResult rely on the
     * editor having been opened first.
     */
    private Button addSourceButton;

    private AppSettings activity;
    private Navigator navigator;
    private SharedPreferences preferences;
    private FirebaseFirestore firestore;
    private CollectionReference collection;

    /**
     * Only stores references; no views exist until showDialog runs.
     */
    public EpgSettingsDialog(AppSettings app_settings, Context context, SharedPreferences preferences, Navigator navigator, FirebaseFirestore firestore, CollectionReference collection, Realm realm)
    {
        this.activity = app_settings;
        this.context = context;
        this.preferences = preferences;
        this.navigator = navigator;
        this.firestore = firestore;
        this.collection = collection;
        this.realm = realm;
    }

    /**
     * Saves the checked button's label text as the EPG offset, both in preferences and in
     * AppSettings.epgOffset. It then closes the offset panel and rebinds list row 9, whose
     * description setDescriptionText builds from the offset resource strings. The checked id is
     * read from the group captured in setupOffsetRadios, passed here as the first argument.
     */
    private void onOffsetRadioChecked(RadioGroup radioGroup, RadioGroup radioGroup2, int i)
    {
        RadioButton radioButton = dialogView.findViewById(radioGroup.getCheckedRadioButtonId());

        // The label is stored verbatim, and setupOffsetRadios later compares this stored text with
        // its decoded values to restore the selection.
        String trim = radioButton.getText().toString();
        SharedPreferences.Editor edit = preferences.edit();

        int seed = AttributeContextProto$1.a();
        // apply() writes to disk asynchronously. The static field set next is what the rest of the
        // app reads straight away.
        edit.putString(AttributeContextProto$1.b(190, seed * 5 % seed == 0 ? "" : AttributeContextProto$1.b(75, "")), trim).apply();
        EpgSettingsAdapter adapter;
        AppSettings.epgOffset = trim;
        // Passing false undoes the true that the setup method set when the panel opened.
        PopUpUtils.setGroupState((ViewGroup) dialogView.findViewById(R.id.mainEpgSettingsLayout), false);
        offsetSwitchLayout.setVisibility(View.GONE);
        verticalList.setVisibility(View.VISIBLE);
        verticalList.requestFocus();
        adapter = (EpgSettingsAdapter) verticalList.getAdapter();
        // Skips the refresh when the list has no adapter. Otherwise row 9 is rebound to show the
        // new offset.
        if (adapter != null)
        {
            adapter.notifyItemChanged(9);
        }
    }

    /**
     * Same flow as the offset handler, but the value is numeric. The decoded text is removed from
     * the label and the rest must parse as an int, or Integer.parseInt throws
     * NumberFormatException before anything is saved.
     */
    private void onScrollOffsetRadioChecked(RadioGroup radioGroup, RadioGroup radioGroup2, int i)
    {
        RadioButton radioButton = dialogView.findViewById(radioGroup.getCheckedRadioButtonId());
        String trim2 = radioButton.getText().toString();
        int seed = FirebaseInstanceId$1.a();
        String b = FirebaseInstanceId$1.b(55, seed * 4 % seed == 0 ? "" : Interners$2.b("", 35));
        String trim = trim2.replace(b, "");
        SharedPreferences.Editor edit = this.preferences.edit();
        int keySeed = FirebaseInstanceId$1.a();
        // Stored with putInt so setupScrollOffsetRadios can read it back with getInt. The label is
        // parsed twice, once for the preference and once for the static field.
        edit.putInt(FirebaseInstanceId$1.b(184, keySeed * 5 % keySeed == 0 ? "" : StringCipherHelper.decode("", 112, 84)), Integer.parseInt(trim)).apply();
        AppSettings.epgScrollOffset = Integer.parseInt(trim);
        PopUpUtils.setGroupState((ViewGroup) dialogView.findViewById(R.id.mainEpgSettingsLayout), false);
        dialogView.findViewById(R.id.epgScrollOffsetLayout).setVisibility(View.GONE);
        verticalList.setVisibility(View.VISIBLE);
        verticalList.requestFocus();
        EpgSettingsAdapter adapter = (EpgSettingsAdapter) verticalList.getAdapter();
        if (adapter != null)
        {
            // Row 4 is rebound so it reflects the new scroll offset.
            adapter.notifyItemChanged(4);
        }
    }

    /**
     * Installed only in touch mode, where any touch on the settings layout cancels the dialog and
     * so runs onDialogCancel. Returning false leaves the touch unconsumed.
     */
    private boolean onLayoutTouch(View view, MotionEvent motionEvent)
    {
            try {
                dialog.cancel();
            }catch (EPGSettings$Exception ex) {}

        return false;
    }

    /**
     * Runs on every cancel, whether from the back key or a touch. It reloads EPG and the playlist
     * for the current playlist name so new settings take effect, navigates with 5, and then drops
     * all view references. Any later call to the view-using methods would meet null fields.
     */
    private void onDialogCancel(DialogInterface dialog)
    {
        this.activity.loadEpg(AppSettings.playlistName);
        this.activity.reloadPlaylist(AppSettings.playlistName);
        this.navigator.navigate(5);
        releaseViews();
    }

    /**
     * Handles back and media-close on key down only, so the matching key-up is not acted on a
     * second time. Panels close one level at a time in a fixed order. Returning true consumes the
     * key, while false falls through to the dialog's default back handling, which cancels it
     * unless addSource has made it non-cancelable.
     */
    private boolean onDialogKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MEDIA_CLOSE) && keyEvent.getAction() == KeyEvent.ACTION_DOWN)
        {
            PopUpUtils.setGroupState((ViewGroup) dialogView.findViewById(R.id.mainEpgSettingsLayout), false);
            // This branch handles the source list with no editor open. Closing it also detaches
            // the grid adapter, and setupSourceEditor builds a fresh one next time.
            if (sourcesLayout.getVisibility() == View.VISIBLE && dialogView.findViewById(R.id.sourceEditLayout).getVisibility() == View.GONE)
            {
                sourcesLayout.setVisibility(View.GONE);
                verticalList.setVisibility(View.VISIBLE);
                verticalList.requestFocus();
                sourceGridView.setAdapter(null);
                return true;
            }

            // While the progress bar shows a download in progress, the editor stays open and the
            // key falls through to the checks below. Meanwhile addSource has set the dialog
            // non-cancelable.
            if (dialogView.findViewById(R.id.sourceEditLayout).getVisibility() == View.VISIBLE && dialogView.findViewById(R.id.sourceProgressBar).getVisibility() != View.VISIBLE)
            {
                dialogView.findViewById(R.id.sourceEditLayout).setVisibility(View.GONE);
                dialogView.findViewById(R.id.sourcesMainLayout).setVisibility(View.VISIBLE);
                ((Button) dialogView.findViewById(R.id.newSourceButton)).requestFocus();
                return true;
            }

            // The three radio panels below close the same way. None of them saves anything, so
            // leaving with back keeps the previous setting.
            if (offsetSwitchLayout.getVisibility() == View.VISIBLE)
            {
                offsetSwitchLayout.setVisibility(View.GONE);
                verticalList.setVisibility(View.VISIBLE);
                verticalList.requestFocus();
                return true;
            }

            if (dialogView.findViewById(R.id.epgScrollOffsetLayout).getVisibility() == View.VISIBLE)
            {
                dialogView.findViewById(R.id.epgScrollOffsetLayout).setVisibility(View.GONE);
                verticalList.setVisibility(View.VISIBLE);
                verticalList.requestFocus();
                return true;
            }

            if (dialogView.findViewById(R.id.playlistIntervalLayout).getVisibility() == View.VISIBLE)
            {
                dialogView.findViewById(R.id.playlistIntervalLayout).setVisibility(View.GONE);
                verticalList.setVisibility(View.VISIBLE);
                verticalList.requestFocus();
                return true;
            }

        }

        // No panel was open, or the key was a different one, so the dialog's own handling applies.
        return false;
    }

    /**
     * Same pattern as the scroll-offset handler, except the static AppSettings.playlistInterval is
     * set first and then written with putInt. A label that fails to parse throws before either is
     * changed.
     */
    private void onPlaylistIntervalRadioChecked(RadioGroup radioGroup, RadioGroup radioGroup2, int i)
    {
        RadioButton radioButton = dialogView.findViewById(radioGroup.getCheckedRadioButtonId());
        String trim2 = radioButton.getText().toString();
        int seed = FirebaseInstanceId$1.a();
        String b = FirebaseInstanceId$1.b(344, seed * 4 % seed != 0 ? StringCipherHelper.decode("", 72, 44) : "");
        String trim = trim2.replace(b, "");
        AppSettings.playlistInterval = Integer.parseInt(trim);
        SharedPreferences.Editor edit = preferences.edit();
        int keySeed = FirebaseInstanceId$1.a();
        edit.putInt(FirebaseInstanceId$1.b(68, keySeed * 3 % keySeed != 0 ? FirebaseInstanceId$1.b(85, "") : ""), AppSettings.playlistInterval).apply();
        PopUpUtils.setGroupState((ViewGroup) dialogView.findViewById(R.id.mainEpgSettingsLayout), false);
        dialogView.findViewById(R.id.playlistIntervalLayout).setVisibility(View.GONE);
        verticalList.setVisibility(View.VISIBLE);
        verticalList.requestFocus();
        EpgSettingsAdapter adapter = (EpgSettingsAdapter) verticalList.getAdapter();
        if (adapter != null)
        {
            // Row 0 shows the playlist interval and is rebound here.
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Validates the typed URL in three steps: empty text, then URLUtil.isValidUrl, then a Realm
     * lookup for an EpgSource whose queried field equals the same text. Only a new, valid URL
     * starts a download. Each rejection shows a short toast (duration 0 is Toast.LENGTH_SHORT) and
     * leaves the editor open.
     */
    private void addSource(EditText editText, View view)
    {
        String trim = editText.getText().toString();
        // The text is not trimmed, so a blank but non-empty entry goes on to URL validation.
        if (trim.isEmpty())
        {
            int seed = FirebaseStorage$2.a();
            Toast.makeText(this.context, FirebaseStorage$2.b(seed * 4 % seed == 0 ? "" : Interners$2.b("", 43), 196), 0).show();
        }
        else if (URLUtil.isValidUrl(trim))
        {
            // The source object is built before the duplicate check. If the URL already exists,
            // the object is simply discarded.
            EpgSource source = new EpgSource();
            source.setUrl(trim);
            source.setEnabled(true);
            // A random UUID identifies the source, and deleteSource later removes sources by this
            // value.
            source.setUuid(UUID.randomUUID().toString());
            int seed;
            if (this.realm.where(EpgSource.class).equalTo(FirebaseStorage$2.b((seed = FirebaseStorage$2.a()) * 2 % seed != 0 ? Interners$2.b("", 64) : "", 298), trim).findFirst() == null)
            {
                // Disabling the button and showing progress stop a second add while the refresh
                // runs. showSourceResult restores the button, the progress views and
                // cancelability.
                this.addSourceButton.setEnabled(false);
                this.dialogView.findViewById(R.id.sourceProgressBar).setVisibility(View.VISIBLE);
                this.dialogView.findViewById(R.id.downloadText).setVisibility(View.VISIBLE);
                // Passes this dialog to the refresher, whereas refreshSource passes null in this
                // position.
                SourceRefresher.getInstance(this.activity).refresh(source, this.realm, this);
                // Blocks the default back-key cancel until showSourceResult calls
                // setCancelable(true).
                this.dialog.setCancelable(false);
                return;
            }
            int toastSeed = FirebaseStorage$2.a();
            Toast.makeText(this.context, FirebaseStorage$2.b(toastSeed * 5 % toastSeed == 0 ? "" : AttributeContextProto$1.b(18, ""), 220), 0).show();
        }
        else
        {
            int seed = FirebaseStorage$2.a();
            Toast.makeText(this.activity, FirebaseStorage$2.b(seed * 3 % seed != 0 ? Interners$2.b("", 101) : "", 238), 0).show();
        }
    }

    /**
     * Swaps the source list for the URL editor and focuses the text field. The add button is
     * looked up here and stored in the field. Its click listener is replaced on each call, so it
     * always uses the EditText passed in.
     */
    private void showSourceEditor(EditText editText, View view)
    {
        PopUpUtils.setGroupState((ViewGroup) dialogView.findViewById(R.id.mainEpgSettingsLayout), true);
        dialogView.findViewById(R.id.sourcesMainLayout).setVisibility(View.GONE);
        dialogView.findViewById(R.id.sourceEditLayout).setVisibility(View.VISIBLE);
        editText.requestFocus();
        addSourceButton = (Button) dialogView.findViewById(R.id.addSourceButton);
        addSourceButton.setOnClickListener(view12 -> addSource(editText, view12));
    }

    /**
     * Runs after cancel so this object no longer holds the dialog's views. Context, realm,
     * preferences and the other references stay set.
     */
    private void releaseViews()
    {
        this.verticalList = null;
        this.sourceGridView = null;
        this.dialogView = null;
        this.addSourceButton = null;
        this.dialog = null;
        this.sourcesLayout = null;
        this.offsetSwitchLayout = null;
        this.settingsText = null;
    }

    /**
     * Applies a toggled boolean row: index i picks the preference key and the static AppSettings
     * flag, and z is the new value. Only 3, 5, 6, 7 and 8 have an effect; any other index returns
     * with nothing changed. The adapter argument is only null-checked, so passing null throws
     * NullPointerException.
     */
    public void applyBooleanSetting(EpgSettingsAdapter epgSettingsAdapter, boolean z, int i)
    {
        Objects.requireNonNull(epgSettingsAdapter);
        SharedPreferences.Editor edit;
        if (i == 3)
        {
            edit = this.preferences.edit();
            int seed = FirebaseInstanceId$1.a();
            edit.putBoolean(FirebaseInstanceId$1.b(357, seed * 3 % seed != 0 ? FirebaseInstanceId$1.b(32, "") : ""), z).apply();
            AppSettings.settingThreeEnabled = z;
        }
        else if (i == 5)
        {
            edit = this.preferences.edit();
            int seed = FirebaseInstanceId$1.a();
            edit.putBoolean(FirebaseInstanceId$1.b(52, seed * 5 % seed != 0 ? AttributeContextProto$1.b(95, "") : ""), z).apply();
            AppSettings.settingFiveEnabled = z;
        }
        else if (i == 6)
        {
            edit = this.preferences.edit();
            int seed = FirebaseInstanceId$1.a();
            edit.putBoolean(FirebaseInstanceId$1.b(156, seed * 3 % seed != 0 ? Interners$2.b("", 87) : ""), z).apply();
            AppSettings.settingSixEnabled = z;
        }
        else if (i == 7)
        {
            // Row 7 needs loaded EPG. Without it the unavailable notice is shown and nothing is
            // saved, so the flag keeps its old value.
            if (!AppSettings.epgLoaded)
            {
                this.activity.showEpgUnavailable();
                return;
            }
            int toastSeed = FirebaseInstanceId$1.a();
            Toast.makeText(this.context, FirebaseInstanceId$1.b(234, toastSeed * 3 % toastSeed != 0 ? Interners$2.b("", 16) : ""), 0).show();
            // Requires activity.liveGridView to be set at this point; only its adapter is
            // null-checked. The adapter is read before the write, and notifyDataSetChanged then
            // redraws every cell with the new flag.
            EpgAdapter epgAdapter = (EpgAdapter) this.activity.liveGridView.getAdapter();
            edit = this.preferences.edit();
            int seed = FirebaseInstanceId$1.a();
            edit.putBoolean(FirebaseInstanceId$1.b(258, seed * 4 % seed != 0 ? Interners$2.b("", 39) : ""), z).apply();
            AppSettings.settingSevenEnabled = z;
            if (epgAdapter != null)
            {

                epgAdapter.notifyDataSetChanged();
            }
        }
        else if (i == 8)
        {
            edit = this.preferences.edit();
            int seed = FirebaseInstanceId$1.a();
            edit.putBoolean(FirebaseInstanceId$1.b(260, seed * 5 % seed == 0 ? "" : FirebaseInstanceId$1.b(35, "")), z).apply();
            AppSettings.settingEightEnabled = z;
            // Row 8 hands the new flag to the live adapter through applySetting rather than a full
            // redraw. It skips this when the grid or its adapter is absent.
            if (this.activity.liveGridView != null)
            {
                EpgAdapter adapter = (EpgAdapter) this.activity.liveGridView.getAdapter();
                if (adapter != null)
                {
                    adapter.applySetting(AppSettings.settingEightEnabled);
                }
            }
        }
    }

    /**
     * Re-downloads a source without passing a dialog to the refresher. A null source is ignored.
     */
    public void refreshSource(EpgSource source)
    {
        if (source != null)
        {
            SourceRefresher.getInstance(this.activity).refresh(source, this.realm, null);
        }
    }

    /**
     * When EPG is loaded, deletes the cached EPG file for the current playlist; otherwise shows
     * the EPG-unavailable notice. The path joins the files directory, the playlist name and a
     * decoded suffix with no separator added.
     */
    public void clearEpgCache()
    {
        try
        {
            if (AppSettings.epgLoaded)
            {
                int seed;
                File file = new File(this.context.getFilesDir().getAbsolutePath().toString() + "" + AppSettings.playlistName + FirebaseStorage$2.b((seed = FirebaseStorage$2.a()) * 3 % seed == 0 ? "" : Interners$2.b("", 98), 144));
                if (file.exists())
                {
                    // The boolean returned by delete() is ignored, so the success message appears
                    // whether or not a file was removed.
                    file.delete();
                }
                this.activity.showMessage(ResourceText.getString(R.string.clear_epg_succ), 5000, 500);
                return;
            }
            this.activity.showEpgUnavailable();
        }
        catch (EPGSettings$Exception e)
        {
        }
    }

    /**
     * Sets the help text under the list for row i. Rows 2 and 9 use resource strings and the other
     * rows use decoded text. Any index outside 0 to 9 leaves the text as it was.
     */
    public void setDescriptionText(EpgSettingsAdapter epgSettingsAdapter, int i)
    {
        Objects.requireNonNull(epgSettingsAdapter);
        TextView textView;
        if (i == 0)
        {
            textView = this.settingsText;
            int seed = StringCipherHelper.seed();
            textView.setText(StringCipherHelper.decode(seed * 4 % seed == 0 ? "" : FirebaseStorage$2.b("", 102), 76, 130));
        }
        else if (i == 1)
        {
            textView = this.settingsText;
            int seed = StringCipherHelper.seed();
            textView.setText(StringCipherHelper.decode(seed * 5 % seed == 0 ? "" : AttributeContextProto$1.b(29, ""), 11, 142));
        }
        else if (i == 2)
        {
            textView = this.settingsText;
            textView.setText(ResourceText.getString(R.string.clear_epg));
        }
        else if (i == 9)
        {
            textView = this.settingsText;
            // The two offset resource strings are joined directly, with no separator.
            textView.setText(ResourceText.getString(R.string.epg_offset) + ResourceText.getString(R.string.epg_offset_2));
        }
        else if (i == 3)
        {
            textView = this.settingsText;
            int seed = StringCipherHelper.seed();
            textView.setText(StringCipherHelper.decode(seed * 2 % seed == 0 ? "" : FirebaseInstanceId$1.b(123, ""), 126, 184));
        }
        else if (i == 4)
        {
            textView = this.settingsText;
            int seed = StringCipherHelper.seed();
            textView.setText(StringCipherHelper.decode(seed * 4 % seed == 0 ? "" : AttributeContextProto$1.b(56, ""), 38, 245));
        }
        else if (i == 5)
        {
            textView = this.settingsText;
            int seed = StringCipherHelper.seed();
            textView.setText(StringCipherHelper.decode(seed * 3 % seed != 0 ? AttributeContextProto$1.b(119, "") : "", 39, 300));
        }
        else if (i == 6)
        {
            textView = this.settingsText;
            int seed = StringCipherHelper.seed();
            textView.setText(StringCipherHelper.decode(seed * 5 % seed != 0 ? Interners$2.b("", 20) : "", 121, 275));
        }
        else if (i == 7)
        {
            textView = this.settingsText;
            int seed = StringCipherHelper.seed();
            textView.setText(StringCipherHelper.decode(seed * 5 % seed == 0 ? "" : Interners$2.b("", 70), 93, -37));
        }
        else if (i == 8)
        {
            textView = this.settingsText;
            int seed = StringCipherHelper.seed();
            textView.setText(StringCipherHelper.decode(seed * 4 % seed != 0 ? FirebaseStorage$2.b("", 111) : "", 39, 266));
        }
    }

    /**
     * Ends a source download started by addSource: hides the progress and download text,
     * re-enables the add button and makes the dialog cancelable again. On error it leaves the
     * editor for the source list and focuses the new-source button. On success the editor stays
     * open with focus on the add button, and a long toast is shown.
     */
    public void showSourceResult(boolean isError)
    {
        dialogView.findViewById(R.id.sourceProgressBar).setVisibility(View.GONE);
        dialogView.findViewById(R.id.downloadText).setVisibility(View.GONE);
        addSourceButton.setEnabled(true);
        dialog.setCancelable(true);


        if (isError)
        {
            int seed = StringCipherHelper.seed();
            String formatted2 = seed * 3 % seed == 0 ? "" : StringCipherHelper.decode("", 43, 3);
            String b2 = StringCipherHelper.decode(formatted2, 82, 250);
            Toast.makeText(this.activity, b2, 0).show();
            PopUpUtils.setGroupState((ViewGroup) dialogView.findViewById(R.id.mainEpgSettingsLayout), false);
            dialogView.findViewById(R.id.sourceEditLayout).setVisibility(View.GONE);

            (dialogView.findViewById(R.id.sourcesMainLayout)).setVisibility(View.VISIBLE);
            ((Button) dialogView.findViewById(R.id.newSourceButton)).requestFocus();
        }
        else
        {
            addSourceButton.requestFocus();
            int seed = StringCipherHelper.seed();
            Toast.makeText(this.activity, StringCipherHelper.decode(seed * 5 % seed == 0 ? "" : AttributeContextProto$1.b(90, ""), 35, 5), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the offset panel when EPG is loaded. AppSettings.epgOffset is compared in order with
     * eleven decoded values, and the first match checks and focuses the radio button at the same
     * index, 0 to 10. The first two comparisons are case-sensitive and the rest ignore case. If
     * nothing matches, no button is checked or focused.
     */
    public void setupOffsetRadios()
    {
        if (AppSettings.epgLoaded)
        {
            PopUpUtils.setGroupState((ViewGroup) dialogView.findViewById(R.id.mainEpgSettingsLayout), true);
            verticalList.setVisibility(View.GONE);
            offsetSwitchLayout.setVisibility(View.VISIBLE);
            RadioGroup v = (RadioGroup) dialogView.findViewById(R.id.offsetRadioGroup);
            // epgOffset must be non-null, because equals is called on it.
            String b = AppSettings.epgOffset;
            int seed;

            if (b.equals(AttributeContextProto$1.b(184, (seed = AttributeContextProto$1.a()) * 5 % seed != 0 ? AttributeContextProto$1.b(90, "") : "")))
            {
                ((RadioButton) v.getChildAt(0)).setChecked(true);
                v.getChildAt(0).requestFocus();
            }
            else if (AppSettings.epgOffset.equals(AttributeContextProto$1.b(3, (seed = AttributeContextProto$1.a()) * 4 % seed != 0 ? Interners$2.b("", 81) : "")))
            {
                ((RadioButton) v.getChildAt(1)).setChecked(true);
                v.getChildAt(1).requestFocus();
            }
            else if (AppSettings.epgOffset.equalsIgnoreCase(AttributeContextProto$1.b(87, (seed = AttributeContextProto$1.a()) * 2 % seed != 0 ? AttributeContextProto$1.b(37, "") : "")))
            {
                ((RadioButton) v.getChildAt(2)).setChecked(true);
                v.getChildAt(2).requestFocus();
            }
            else if (AppSettings.epgOffset.equalsIgnoreCase(AttributeContextProto$1.b(284, (seed = AttributeContextProto$1.a()) * 4 % seed != 0 ? AttributeContextProto$1.b(85, "") : "")))
            {
                ((RadioButton) v.getChildAt(3)).setChecked(true);
                v.getChildAt(3).requestFocus();
            }
            else if (AppSettings.epgOffset.equalsIgnoreCase(AttributeContextProto$1.b(135, (seed = AttributeContextProto$1.a()) * 3 % seed != 0 ? StringCipherHelper.decode("", 92, 85) : "")))
            {
                ((RadioButton) v.getChildAt(4)).setChecked(true);
                v.getChildAt(4).requestFocus();
            }
            else if (AppSettings.epgOffset.equalsIgnoreCase(AttributeContextProto$1.b(268, (seed = AttributeContextProto$1.a()) * 3 % seed == 0 ? "" : FirebaseStorage$2.b("", 117))))
            {
                ((RadioButton) v.getChildAt(5)).setChecked(true);
                v.getChildAt(5).requestFocus();
            }
            else if (AppSettings.epgOffset.equalsIgnoreCase(AttributeContextProto$1.b(-67, (seed = AttributeContextProto$1.a()) * 2 % seed != 0 ? StringCipherHelper.decode("", 19, 50) : "")))
            {
                ((RadioButton) v.getChildAt(6)).setChecked(true);
                v.getChildAt(6).requestFocus();
            }
            else if (AppSettings.epgOffset.equalsIgnoreCase(AttributeContextProto$1.b(20, (seed = AttributeContextProto$1.a()) * 3 % seed == 0 ? "" : StringCipherHelper.decode("", 106, 70))))
            {
                ((RadioButton) v.getChildAt(7)).setChecked(true);
                v.getChildAt(7).requestFocus();
            }
            else if (AppSettings.epgOffset.equalsIgnoreCase(AttributeContextProto$1.b(234, (seed = AttributeContextProto$1.a()) * 3 % seed != 0 ? FirebaseInstanceId$1.b(32, "") : "")))
            {
                ((RadioButton) v.getChildAt(8)).setChecked(true);
                v.getChildAt(8).requestFocus();
            }
            else if (AppSettings.epgOffset.equalsIgnoreCase(AttributeContextProto$1.b(170, (seed = AttributeContextProto$1.a()) * 5 % seed == 0 ? "" : StringCipherHelper.decode("", 7, 32))))
            {
                ((RadioButton) v.getChildAt(9)).setChecked(true);
                v.getChildAt(9).requestFocus();
            }
            else if (AppSettings.epgOffset.equalsIgnoreCase(AttributeContextProto$1.b(-68, (seed = AttributeContextProto$1.a()) * 3 % seed == 0 ? "" : FirebaseStorage$2.b("", 28))))
            {
                ((RadioButton) v.getChildAt(10)).setChecked(true);
                v.getChildAt(10).requestFocus();
            }

            // The listener is attached after the initial check, so restoring the current value
            // does not itself save the setting or close the panel.
            v.setOnCheckedChangeListener((radioGroup3, i3) -> onOffsetRadioChecked(v, radioGroup3, i3));
        }
        else
        {
            this.activity.showEpgUnavailable();
        }
    }

    /**
     * Opens the scroll-offset panel and reads the stored minutes, defaulting to 30 when the key is
     * missing. The value is then mapped to a radio position, that button is checked and focused,
     * and the save listener is attached.
     */
    public void setupScrollOffsetRadios()
    {
        if (AppSettings.epgLoaded)
        {
            PopUpUtils.setGroupState((ViewGroup) dialogView.findViewById(R.id.mainEpgSettingsLayout), true);
            verticalList.setVisibility(View.GONE);
            dialogView.findViewById(R.id.epgScrollOffsetLayout).setVisibility(View.VISIBLE);
            int seed = FirebaseInstanceId$1.a();
            int index = this.preferences.getInt(FirebaseInstanceId$1.b(324, seed * 3 % seed != 0 ? AttributeContextProto$1.b(11, "") : ""), 30);
            // Map the stored minutes to the radio button position
            int pos;
            // For example, a stored 45 maps to position 3 and the default 30 to position 2. A
            // value not in the list, such as 20, falls back to position 0, the same position as
            // 10.
            if (index == 10)
            {
                pos = 0;
            }
            else if (index == 15)
            {
                pos = 1;
            }
            else if (index == 30)
            {
                pos = 2;
            }
            else if (index == 45)
            {
                pos = 3;
            }
            else if (index == 60)
            {
                pos = 4;
            }
            else if (index == 75)
            {
                pos = 5;
            }
            else if (index == 90)
            {
                pos = 6;
            }
            else if (index == 105)
            {
                pos = 7;
            }
            else if (index == 120)
            {
                pos = 8;
            }
            else
            {
                pos = 0;
            }

            RadioGroup v = (RadioGroup) dialogView.findViewById(R.id.scrollOffsetRadioGroup);
            // getChildAt needs the group to hold at least nine buttons in this order; a missing
            // child would be null here.
            RadioButton button = (RadioButton) v.getChildAt(pos);
            button.setChecked(true);
            v.getChildAt(pos).requestFocus();
            // Attached after setChecked for the same reason as in setupOffsetRadios.
            v.setOnCheckedChangeListener((radioGroup, i3) -> onScrollOffsetRadioChecked(v, radioGroup, i3));
        }
        else
        {
            this.activity.showEpgUnavailable();
        }
    }

    /**
     * Must run before any other view-using method. It creates the dialog, publishes it as
     * AppSettings.currentDialog, inflates epg_layout and caches the list, text and panel views.
     * The adapter receives this instance, the preferences and the context. The cancel and key
     * listeners are installed last, and the list starts focused on row 0.
     */
    public void showDialog()
    {
        this.dialog = DialogFactoryUtils.createDialog(this.context, false);
        AppSettings.currentDialog = this.dialog;
        LayoutInflater from = this.activity.getLayoutInflater();
        // Inflated with a null parent, because setContentView attaches the view to the dialog.
        this.dialogView = from.inflate(R.layout.epg_layout, (ViewGroup) null);
        this.dialog.setContentView(this.dialogView);
        this.dialog.show();
        this.verticalList = (ImVerticalList) this.dialogView.findViewById(R.id.verticalList);
        this.settingsText = (TextView) this.dialogView.findViewById(R.id.epgSettingsText);
        TextView textView = this.settingsText;
        int seed = FirebaseInstanceId$1.a();
        // Initial description, shown before any row sets its own text.
        textView.setText(FirebaseInstanceId$1.b(140, seed * 2 % seed != 0 ? FirebaseStorage$2.b("", 72) : ""));
        this.verticalList.setAdapter(new EpgSettingsAdapter(this, this.preferences, this.context));
        LinearLayout epgSettingsLayout = (LinearLayout) dialogView.findViewById(R.id.epgSettingsLayout);
        this.sourcesLayout = (ViewGroup) this.dialogView.findViewById(R.id.epgSourcesLayout);
        this.offsetSwitchLayout = (ViewGroup) this.dialogView.findViewById(R.id.epgOffsetSwitchLayout);
        // Touch-to-close is wired only in touch mode; otherwise the back key, through onDialogKey,
        // is the way out.
        if (AppSettings.touchMode)
        {
            epgSettingsLayout.setOnTouchListener((view, motionEvent) -> onLayoutTouch(view, motionEvent));
        }


        this.dialog.setOnCancelListener(dialog1 -> onDialogCancel(dialog1));
        this.dialog.setOnKeyListener((di, pos, keyEvent) -> onDialogKey(di, pos, keyEvent));
        this.verticalList.setSelectedPosition(0);
        this.verticalList.requestFocus();
    }

    /**
     * Same flow as the scroll-offset panel, but it reads the static AppSettings.playlistInterval
     * rather than preferences, and positions run in reverse order of value.
     */
    public void setupPlaylistIntervalRadios()
    {
        try
        {
            if (AppSettings.epgLoaded)
            {
                PopUpUtils.setGroupState((ViewGroup) dialogView.findViewById(R.id.mainEpgSettingsLayout), true);
                verticalList.setVisibility(View.GONE);
                dialogView.findViewById(R.id.playlistIntervalLayout).setVisibility(View.VISIBLE);
                // Map the stored interval to the radio button position
                int interval = AppSettings.playlistInterval;
                int pos;
                // For example, an interval of 6 maps to position 5, 24 to position 1 and 2 to
                // position 7. Any other value, including 0, selects position 0.
                if (interval == 2)
                {
                    pos = 7;
                }
                else if (interval == 4)
                {
                    pos = 6;
                }
                else if (interval == 6)
                {
                    pos = 5;
                }
                else if (interval == 8)
                {
                    pos = 4;
                }
                else if (interval == 10)
                {
                    pos = 3;
                }
                else if (interval == 12)
                {
                    pos = 2;
                }
                else if (interval == 24)
                {
                    pos = 1;
                }
                else
                {
                    pos = 0;
                }

                RadioGroup v = (RadioGroup) dialogView.findViewById(R.id.playlistIntervalRadioGroup);
                RadioButton button = (RadioButton) v.getChildAt(pos);
                button.setChecked(true);
                v.getChildAt(pos).requestFocus();
                v.setOnCheckedChangeListener((radioGroup, i3) -> onPlaylistIntervalRadioChecked(v, radioGroup, i3));
            }
            else
            {
                this.activity.showEpgUnavailable();
            }
        }
        catch (EPGSettings$Exception e)
        {
        }
    }

    /**
     * Removes a source by its UUID through the activity's epgSourceManager, passing null and the
     * activity. The source must be non-null, because getUuid is called on it.
     */
    public void deleteSource(EpgSource source)
    {
        try
        {
            this.activity.epgSourceManager.remove(source.getUuid(), null, this.activity);
        }
        catch (EPGSettings$Exception e)
        {
        }
    }

    /**
     * Opens the source panel: it hides the settings list and shows a grid of only those sources
     * whose queried boolean field equals true. It then wires the new-source button to
     * showSourceEditor with the URL field. The grid adapter is rebuilt on each call, since the
     * back handler clears it when the panel closes.
     */
    public void setupSourceEditor()
    {
        try
        {
            PopUpUtils.setGroupState((ViewGroup) dialogView.findViewById(R.id.mainEpgSettingsLayout), true);
            this.verticalList.setVisibility(View.GONE);
            this.sourcesLayout.setVisibility(View.VISIBLE);
            Button newSourceButton = (Button) dialogView.findViewById(R.id.newSourceButton);
            final EditText urlEdit = (EditText) dialogView.findViewById(R.id.epgEdit);
            newSourceButton.requestFocus();
            int seed;
            EpgSourceAdapter adapter = new EpgSourceAdapter(this.realm.where(EpgSource.class).equalTo(FirebaseStorage$2.b((seed = FirebaseStorage$2.a()) * 2 % seed != 0 ? AttributeContextProto$1.b(94, "") : "", 156), Boolean.TRUE).findAll(), this.context, this);
            this.sourceGridView = (VerticalGridView) dialogView.findViewById(R.id.epgSourceGridView);
            this.sourceGridView.setAdapter(adapter);
            newSourceButton.setOnClickListener(view1 -> showSourceEditor(urlEdit, view1));
        }
        catch (EPGSettings$Exception e)
        {
        }
    }
}

/*
 * Keeps one shared controller that plays a stream URL through a LibVLC player while attaching a
 * per-channel recording path as a media option. After offsetMillis, a posted runnable asks the
 * activity to play the current channel again. A settings dialog lets the user pick that delay from
 * a radio list and toggle two flags, and all three values persist in AppSettings.preferences.
 * getInstance must run before the static auto-start handler, because that handler reaches the
 * controller only through the static instance.
 */
package timeshift;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Interners$2;
import com.google.firebase.storage.FirebaseStorage$2;
import com.google.rpc.context.AttributeContextProto$1;
import com.gardario.im.timeshift.TimeShiftModule$ArrayOutOfBoundsException;
import com.paultv.implayer.v28.R;

import main.AppSettings;

import java.io.File;
import java.util.ArrayList;

import utils.PopUpUtils;
import utils.DialogFactoryUtils;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import tv.implayer.styles.ImMenuItem;
import tv.implayer.styles.ImSwitch;

import logging.AppLogger;

import jp.wasabeef.blurry.Blurry;

public class TimeShiftController {
    /**
     * Set true by the constructor and never reset in this class.
     */
    public static boolean initialized;
    /**
     * Created lazily by getInstance and read directly by the static onAutoStartToggled handler.
     */
    private static volatile TimeShiftController instance = null;
    /**
     * Delay in milliseconds between starting playback and running hideTask. It is loaded from
     * preferences with a default of 5000 and replaced by onDelaySelected.
     */
    public long offsetMillis = 5000;
    /**
     * When true and a second external media directory exists, getStoragePath uses that directory
     * instead of the first.
     */
    public boolean useSecondaryStorage;
    /**
     * Created on the first play call and nulled by release, so the next play builds a fresh one.
     */
    private LibVLC libVlc = null;
    private MediaPlayer mediaPlayer = null;
    private AppSettings activity;
    /**
     * Built by scheduleHide on the calling thread's Looper and nulled by cancelHide, so each
     * schedule after a cancel gets a new Handler.
     */
    private Handler handler;
    /**
     * Set on every play to channelId plus a fixed suffix, so replaying a channel reuses the same
     * path.
     */
    public String recordingPath = "";
    /**
     * Runs once, offsetMillis after play, and calls the activity's playChannel for
     * AppSettings.currentChannel with the activity's channelId.
     */
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            activity.playChannel(AppSettings.currentChannel, activity.channelId,
                    false, false, null, null, false,
                    true, true);
        }
    };

    /**
     * Reads preferences immediately, so AppSettings.preferences must already be set up.
     */
    public TimeShiftController(AppSettings act){
        this.activity = act;
        loadPreferences();
        initialized = true;
    }

    /**
     * Reuses the existing instance but rebinds it to the activity passed on each call, so dialogs
     * and hideTask use the latest activity.
     */
    public static TimeShiftController getInstance(AppSettings activity) {
        if (instance == null) {
            instance = new TimeShiftController (activity);
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Cancels the pending hideTask first so it cannot fire after teardown. The player is released
     * before the LibVLC instance it was built from, and both are nulled so play recreates them.
     */
    public void release(){
        cancelHide();
        if(mediaPlayer != null) mediaPlayer.release();
        if(libVlc != null) libVlc.release();
        mediaPlayer = null;
        libVlc = null;
    }

    /**
     * Each call posts another copy of hideTask; cancelHide removes every pending copy.
     */
    public void scheduleHide() {
        if (handler == null) handler = new Handler();
        handler.postDelayed(hideTask, offsetMillis);
    }

    /**
     * An empty URL only shows a toast and leaves the player untouched. Otherwise the flow is:
     * cancel any pending hide, create the engine and player if needed, stop current playback,
     * delete the old recording file, attach the new media with its option, play, then schedule the
     * hide.
     */
    public void play(String url, String channelId) {
        if (url.isEmpty()) {
            Toast.makeText(activity, (AttributeContextProto$1.b(119, "")), Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        cancelHide();
        if (libVlc == null) {
            ArrayList<String> options = new ArrayList<>();
            options.add(AttributeContextProto$1.b(-1, ""));
            libVlc = new LibVLC(activity, options);
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer(libVlc);
        }

        // Failures while stopping are printed and swallowed so the new media is still loaded.
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (Exception e){
            e.printStackTrace();
            e.getMessage().contains(AttributeContextProto$1.b(236, ""));
        }
        Uri uri;
        uri = Uri.parse(url);
        recordingPath = (channelId
                + AttributeContextProto$1.b(140, ""));
        File file = new File(recordingPath);
        // file.delete() runs inside this log call, so the previous file at recordingPath is
        // removed on every play and the true/false result is logged.
        AppLogger.log(AttributeContextProto$1.b(294, "") + file.getAbsolutePath()
                +  AttributeContextProto$1.b(340, "") + file.delete());
        Media media = new Media(libVlc, uri);
        // The option combines a fixed prefix with recordingPath and applies to this media only.
        media.addOption(AttributeContextProto$1.b(234, "") + recordingPath+ (""));
        try {
            mediaPlayer.setMedia(media);
            // The media is released here once it has been handed to the player.
            media.release();
            mediaPlayer.play();
            // Reached only if setMedia and play did not throw, so a failed start schedules no
            // hide.
            scheduleHide();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * detachViews runs only when the player was playing. timeShiftVisible is cleared even when no
     * player exists, but an exception thrown earlier in the block skips it.
     */
    public void stop() {
        cancelHide();
        try {
            if(mediaPlayer != null) {
                if (mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                    mediaPlayer.detachViews();
                }
            }
            activity.timeShiftVisible = false;
        }catch (Exception ignore){}
    }

    /**
     * Dropping the Handler after removing callbacks means scheduleHide creates a fresh one on its
     * next call.
     */
    public void cancelHide() {
        if (handler != null) {
            handler.removeCallbacks(hideTask);
            handler = null;
        }
    }

    /**
     * Returns an empty string when no external media directories exist. For example, with
     * directories [first, second] and useSecondaryStorage true, the second path is returned; with
     * a single directory, the first is used regardless of the flag.
     */
    public String getStoragePath() {
        String path = "";
        File[] mediaAvailable = activity.getExternalMediaDirs();
        if (mediaAvailable.length != 0) {
            File mediaStorage = mediaAvailable[0];

            if (useSecondaryStorage && mediaAvailable.length > 1) {
                mediaStorage = mediaAvailable[1];
            }
            path = mediaStorage.getAbsolutePath();
        }
        return path;
    }

    /**
     * Builds the settings dialog and seeds its widgets from current state. It then wires focus
     * listeners that rewrite the title text, checked listeners that persist the flags, a click
     * handler that opens the offset list, and a key listener that leaves that list on back.
     */
    public void showSettings() {
        final Dialog dialog = DialogFactoryUtils.createDialog(activity, false);
        if (AppSettings.isAndroidTv) {
            dialog.getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        final View view = activity.getLayoutInflater()
                .inflate(R.layout.timeshift_settings, null);
        dialog.setContentView(view);
        dialog.show();
        TextView currentTitle = view.findViewById(R.id.androidTvSettingsText);
        ViewGroup mainLayout = view.findViewById(R.id.mainLayout);
        RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
        final ImSwitch storage = view.findViewById(R.id.auto);
        final ImSwitch startUp = view.findViewById(R.id.override);
        final ImMenuItem buttonSettings = view.findViewById(R.id.playbackOffset);
        // Shows the offset in whole seconds; for example, 5000 ms gives 5 between a fixed prefix
        // and suffix.
        buttonSettings.setSubTitle((Interners$2.b("", 110)) + offsetMillis / 1000
                + (Interners$2.b("", 106)));
        // The switch found as startUp reflects useSecondaryStorage and the one found as storage
        // reflects AppSettings.autoStart. Their listeners below follow the same pairing, and both
        // are attached after setChecked so this seeding does not fire them.
        startUp.getSwitch().setChecked(useSecondaryStorage);
        storage.getSwitch().setChecked(AppSettings.autoStart);

        // Final copies captured by the lambdas below.
        final TextView finalCurrentTitle = currentTitle;
        final View mainFinalView = view;

        final ViewGroup finalMainLayout = mainLayout;
        final RadioGroup finalRadioGroup = radioGroup;
        startUp.setOnFocusChangeListener((view1, b)
                -> setTextOnFocus(finalCurrentTitle, view1, b));
        startUp.getSwitch().setOnCheckedChangeListener(this::onStorageToggled);

        storage.setOnFocusChangeListener((view12, b)
                -> setSwitchLabelOnFocus(finalCurrentTitle, view12, b));
        storage.getSwitch().setOnCheckedChangeListener(
                TimeShiftController::onAutoStartToggled);

        buttonSettings.setOnFocusChangeListener((view12, b)
                -> setOffsetLabelOnFocus(finalCurrentTitle, view12, b));
        buttonSettings.setOnClickListener(view13
                -> showDelayOptions(mainFinalView, finalMainLayout, finalRadioGroup,
                buttonSettings, view13));
        buttonSettings.requestFocus();
        // Every key event goes to handleBackKey, which consumes back only while the offset list is
        // open.
        dialog.setOnKeyListener((dialog1, keyCode, event)
                -> handleBackKey(mainFinalView, finalMainLayout, buttonSettings,
                finalRadioGroup, dialog1, keyCode, event));
        // Cancelling the dialog refreshes the activity's channel name view.
        dialog.setOnCancelListener(this::onSettingsDismissed);
    }

    /**
     * Shows a dialog over a blurred snapshot of the activity window. One of two indicator views is
     * made visible per flag: the Ok view when true, the NotOk view when false.
     */
    public void showInfoDialog(boolean startUpEnabled,boolean storageEnabled) {
        final Dialog dialog = new Dialog(activity, R.style.DialogBlack);
        final View mainView = activity.getLayoutInflater()
                .inflate(R.layout.timeshift_info_dialog, null);
        final ImageView blurView = mainView.findViewById(R.id.imageView);
        final View blurSource = activity.getWindow().getDecorView();
        final Button cancel = mainView.findViewById(R.id.cancel);
        // A blur failure is ignored so the dialog still opens without the blurred background.
        try {
            Blurry.with(activity)
                    .radius(10)
                    .sampling(5)
                    .capture(blurSource)
                    .into(blurView);
        }catch (Exception ignore){}
        if(startUpEnabled)
            mainView.findViewById(R.id.firstOk).setVisibility(View.VISIBLE);
        else
            mainView.findViewById(R.id.firstNotOk).setVisibility(View.VISIBLE);
        if(storageEnabled)
            mainView.findViewById(R.id.secondOk).setVisibility(View.VISIBLE);
        else
            mainView.findViewById(R.id.secondNotOk).setVisibility(View.VISIBLE);
        try {
            PopUpUtils.loadLogo(mainView.findViewById(R.id.logoView),
                    AppSettings.logoResId, activity);
        } catch (Exception ignore){}
        cancel.setOnClickListener(view -> cancelDialog(dialog, view));
        dialog.setContentView(mainView);
        dialog.show();
    }

    private static void cancelDialog(Dialog dialog, View view) {
        dialog.cancel();
    }

    private static void setTextOnFocus(TextView view, View view1, boolean b) {
        if (b) view.setText(Interners$2.b("", 13));
    }

    /**
     * Persists the new state and mirrors it into useSecondaryStorage, which getStoragePath and
     * isSecondaryStorageAvailable read.
     */
    private void onStorageToggled(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            AppSettings.preferences.edit()
                    .putBoolean((Interners$2.b("", 140)), true).apply();
            useSecondaryStorage = true;
        } else {
            AppSettings.preferences.edit()
                    .putBoolean((Interners$2.b("", 134)), false).apply();
            useSecondaryStorage = false;
        }
    }

    private static void setSwitchLabelOnFocus(TextView view, View view1, boolean b) {
        if (b) view.setText((Interners$2.b("", 200)));
    }

    /**
     * Static, so it reaches the controller only through instance. Turning auto-start on persists
     * it and opens the info dialog with the auto-start state and the storage availability check;
     * turning it off only persists and updates the flag.
     */
    private static void onAutoStartToggled(CompoundButton button, boolean b) {
        if(b){
            AppSettings.preferences.edit()
                    .putBoolean((FirebaseStorage$2.b("", 298)), true).apply();
            AppSettings.autoStart = true;
            instance.showInfoDialog(AppSettings.autoStart, instance.isSecondaryStorageAvailable());
        }else {
            AppSettings.preferences.edit()
                    .putBoolean((FirebaseStorage$2.b("", 104)), false).apply();
            AppSettings.autoStart = false;
        }
    }

    private static void setOffsetLabelOnFocus(TextView view, View view1, boolean b) {
        if (b) try {
            view.setText((FirebaseStorage$2.b("", 266)));
        } catch (TimeShiftModule$ArrayOutOfBoundsException e) {}
    }

    /**
     * Swaps the main list for the offset list and preselects the radio child matching
     * offsetMillis, from 3000 giving index 1 up to 30000 giving index 8. For example, 10000 maps
     * to index 4, and any unlisted value stays at index 0.
     */
    private void showDelayOptions(View view, ViewGroup mainLayout, RadioGroup radioGroup,
                                     ImMenuItem buttonSettings, View view1) {
        PopUpUtils.toggleLayout(view.findViewById(R.id.firstLayout), true);
        mainLayout.setVisibility(View.GONE);
        view.findViewById(R.id.offsetLayout).setVisibility(View.VISIBLE);
        int selectedDelay = 0;
        if (offsetMillis == 3000) {
            selectedDelay = 1;
        } else if (offsetMillis == 4000) {
            selectedDelay = 2;
        } else if (offsetMillis == 5000) {
            selectedDelay = 3;
        } else if (offsetMillis == 10000) {
            selectedDelay = 4;
        } else if (offsetMillis == 15000) {
            selectedDelay = 5;
        } else if (offsetMillis == 20000) {
            selectedDelay = 6;
        } else if (offsetMillis == 25000) {
            selectedDelay = 7;
        } else if (offsetMillis == 30000) {
            selectedDelay = 8;
        }

        // A missing child or a non-RadioButton child at that index is ignored, leaving no
        // preselection.
        try {
            ((RadioButton) radioGroup.getChildAt(selectedDelay)).setChecked(true);
            ((RadioButton) radioGroup.getChildAt(selectedDelay)).requestFocus();
        } catch (Exception ignored){

        }

        // The listener is attached after preselecting, so the programmatic check does not trigger
        // onDelaySelected.
        RadioGroup finalRadioGroup1 = radioGroup;
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onDelaySelected(finalRadioGroup1,
                buttonSettings, view, mainLayout, group, checkedId));

    }

    /**
     * Acts only on the down event of back or media-close, and always collapses firstLayout first.
     * If the offset list is open, it returns to the main list, drops the radio listener and
     * consumes the key; otherwise it returns false so the dialog handles the key itself.
     */
    private static boolean handleBackKey(View dialogView, ViewGroup mainLayout,
                                         ImMenuItem buttonSettings, RadioGroup radioGroup,
                                         DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MEDIA_CLOSE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                ViewGroup firstLayout = dialogView.findViewById(R.id.firstLayout);
                PopUpUtils.toggleLayout(firstLayout, false);
                if (dialogView.findViewById(R.id.offsetLayout)
                        .getVisibility() == View.VISIBLE) {
                    dialogView.findViewById(R.id.offsetLayout).setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    buttonSettings.requestFocus();
                    radioGroup.setOnCheckedChangeListener(null);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Derives the delay from the chosen button's label. For example, a label of "10" plus the
     * stripped suffix becomes 10 * 1000 = 10000 ms, which is then persisted, stored in
     * offsetMillis and shown as the subtitle. A label that is not numeric after stripping throws
     * NumberFormatException.
     */
    private void onDelaySelected(RadioGroup finalRadioGroup, ImMenuItem buttonSettings,
                                 View mainView, ViewGroup mainLayout,
                                 RadioGroup group1, int checkedId) {
        String checkedText = ((RadioButton) finalRadioGroup.findViewById(checkedId))
                .getText().toString();
        checkedText = checkedText.replace((AttributeContextProto$1.b(18, "")), "");
        long delay = 0;
        delay = Integer.parseInt(checkedText) * 1000;
        AppSettings.preferences.edit().putLong((AttributeContextProto$1.b(160, "")), delay).apply();
        offsetMillis = delay;
        buttonSettings.setSubTitle((offsetMillis / 1000) + (AttributeContextProto$1.b(5, "")));
        ViewGroup fl = mainView.findViewById(R.id.firstLayout);
        PopUpUtils.toggleLayout(fl, false);
        View ol = mainView.findViewById(R.id.offsetLayout);
        ol.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        buttonSettings.requestFocus();
        // Detaching the listener means a later preselection by showDelayOptions cannot fire a
        // stale handler.
        finalRadioGroup.setOnCheckedChangeListener(null);
    }

    private void onSettingsDismissed(DialogInterface arg0) {
        try {
            activity.bindChannelName(activity.findViewById(R.id.popChannelName));
        } catch (TimeShiftModule$ArrayOutOfBoundsException e) {
        }
    }

    /**
     * Defaults apply when nothing is stored: 5000 ms and false.
     */
    public void loadPreferences(){
        offsetMillis = AppSettings.preferences.getLong((Interners$2.b("", 252)),
                5000);
        useSecondaryStorage = AppSettings.preferences.getBoolean(
                (Interners$2.b("", 1739)),false);
    }

    /**
     * op1 ends up true when there are fewer than two external media directories or the second is
     * null. The result is true only when the manufacturer equals one fixed name and either a
     * usable second directory exists or useSecondaryStorage is set; any other manufacturer or any
     * exception yields false.
     */
    public boolean isSecondaryStorageAvailable() {
        try {
            File[] mediaStorageDirs = activity.getExternalMediaDirs();
            boolean op1 = mediaStorageDirs.length <= 1;
            boolean product = AppSettings.manufacturer.equalsIgnoreCase(
                    (AttributeContextProto$1.b(-39, "")));
            if (!op1) {
                op1 = mediaStorageDirs[1] == null;
            }
            if (product) {
                return !op1 || useSecondaryStorage;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
}

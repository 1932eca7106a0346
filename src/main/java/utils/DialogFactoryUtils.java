/*
 * Creates the app's dialogs. A themed panel dialog is the base that other screens build on, the
 * sign-in dialog is kept in a static field, and a single-choice list offers the channel sort
 * modes. Picking a sort mode updates defaultOption, ChannelSortSettings and the saved preference
 * together before the dialog closes.
 */
package utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.paultv.implayer.v28.R;

import main.AppSettings;
import settings.ChannelSortSettings;

/**
 * Builds the app's dialogs.
 */
public class DialogFactoryUtils {

    /** The portal sign-in dialog last shown; com.gardario.core.InfaHandler wires its login button. */
    public static Dialog loginDialog;

    /** The option checked when the options dialog opens. */
    public static int defaultOption;

    /** A full-screen dialog over the player, for the app's panels. */
    public static Dialog createDialog(Context context, boolean cancelOnTouchOutside) {
        Dialog dialog = new Dialog(context, R.style.PanelDialog);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }

    /** Shows the portal sign-in: username, password, a login button and a line for the portal's answer. */
    public static void showLoginDialog(Context context, boolean cancelOnTouchOutside) {
        // Overwrites the field with the new dialog; any earlier one is not dismissed here.
        loginDialog = createDialog(context, cancelOnTouchOutside);
        loginDialog.setContentView(R.layout.login_dialog);
        loginDialog.show();
    }

    /** The channel list's options: the order of the channels, kept in the preferences. */
    public static void showOptionsDialog(Context context, AppSettings activity, SharedPreferences preferences, int checked) {
        String[] modes = context.getResources().getStringArray(R.array.channel_sort_modes);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.channel_order)
                .setSingleChoiceItems(modes, checked, (dialog, which) -> {
                    defaultOption = which;
                    ChannelSortSettings.sortMode = modes[which];
                    // The key is the text of the channel_order string, the same text used as the
                    // title, so the key follows that resource.
                    preferences.edit().putString(context.getString(R.string.channel_order), modes[which]).apply();
                    dialog.dismiss();
                })
                .show();
    }
}

/*
 * Shows the EPG settings array as rows whose meaning depends only on position. Rows 3 and 5 to 8
 * are on/off switches, rows 0, 4 and 9 show a current value and open a choice, and rows 1 and 2
 * run an action. EpgSettingsDialog receives the focus and click events and makes the actual
 * changes.
 */
package p8;

import android.content.Context;
import android.content.SharedPreferences;

import com.paultv.implayer.v28.R;

import java.util.Arrays;

import adapter.RowAdapter;
import app.channels.ui.EpgSettingsDialog;
import main.AppSettings;

/**
 * The EPG settings, numbered as the dialog numbers them: a focused row describes itself, a chosen row opens
 * its page, runs its action or flips its switch.
 */
public class EpgSettingsAdapter extends RowAdapter<String> {

    private final EpgSettingsDialog dialog;

    public EpgSettingsAdapter(EpgSettingsDialog dialog, SharedPreferences preferences, Context context) {
        super(Arrays.asList(context.getResources().getStringArray(R.array.epg_settings)), context);
        this.dialog = dialog;
    }

    /**
     * Returns null for a row that is not a switch; bind and onClick use that null to tell switches
     * from the other rows.
     */
    private static Boolean switchState(int position) {
        switch (position) {
            case 3: return AppSettings.settingThreeEnabled;
            case 5: return AppSettings.settingFiveEnabled;
            case 6: return AppSettings.settingSixEnabled;
            case 7: return AppSettings.settingSevenEnabled;
            case 8: return AppSettings.settingEightEnabled;
            default: return null;
        }
    }

    @Override
    protected void bind(Row row, String title, int position) {
        row.title.setText(title);
        Boolean on = switchState(position);
        // For example, row 0 with an interval of 12 shows the hours string filled with 12, and row
        // 9 shows the offset text as stored.
        String value = on != null ? context.getString(on ? R.string.on : R.string.off)
                : position == 0 ? context.getString(R.string.hours, AppSettings.playlistInterval)
                : position == 4 ? context.getString(R.string.minutes, AppSettings.epgScrollOffset)
                : position == 9 ? AppSettings.epgOffset : "";
        row.subtitle.setText(value);
    }

    @Override
    protected void onFocus(String title, int position) {
        dialog.setDescriptionText(this, position);
    }

    @Override
    protected void onClick(Row row, String title, int position) {
        Boolean on = switchState(position);
        if (on != null) {
            // The redraw reads the flag back from AppSettings, so the row shows the new state only
            // if applyBooleanSetting stored it there.
            dialog.applyBooleanSetting(this, !on, position);
            notifyItemChanged(position);
        } else if (position == 0) {
            dialog.setupPlaylistIntervalRadios();
        } else if (position == 1) {
            dialog.setupSourceEditor();
        } else if (position == 2) {
            dialog.clearEpgCache();
        } else if (position == 4) {
            dialog.setupScrollOffsetRadios();
        } else {
            // Reached by every position not matched above, including row 9.
            dialog.setupOffsetRadios();
        }
    }
}

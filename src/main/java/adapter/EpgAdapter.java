/*
 * Binds each channel's name and, when enabled, the title of its programme on air. The on-air index
 * is computed once per bind and captured by the long-click listener. Focus schedules the details
 * panel only for channels that have a guide, and a click plays or selects the channel. A long
 * click gathers the programme's times, texts and a calendar at its start, and forwards them to the
 * fragment's programme search. applySetting changes the subtitle of every row by rebinding.
 */
package adapter;

import android.content.Context;

import com.gardario.im.LiveTvFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.realm.Realm;
import io.realm.RealmResults;
import main.AppSettings;
import model.ChannelEntity;
import model.ProgramGuide;
import utils.PopUpUtils;

/**
 * The main EPG grid: each channel with the programme on air. Focus shows the channel's details, a click
 * plays it, a long click opens the programme's info.
 */
public class EpgAdapter extends RowAdapter<ChannelEntity> {

    private final LiveTvFragment fragment;
    private final SimpleDateFormat timeFormat;
    /**
     * Read from the static setting once, when the adapter is made; later changes reach it only
     * through applySetting.
     */
    private boolean showOnAir = AppSettings.settingEightEnabled;

    public EpgAdapter(RealmResults<ChannelEntity> channels, String displayMode, String timeFormat, Context context,
                      LiveTvFragment fragment, List<ChannelEntity> selected, String listStyle, int primaryColor,
                      int secondaryColor, int accentColor, int textColor, Realm realm) {
        super(channels, context);
        this.fragment = fragment;
        // The caller's pattern formats the programme's start and end for the info view.
        this.timeFormat = new SimpleDateFormat(timeFormat, Locale.getDefault());
    }

    @Override
    protected void bind(Row row, ChannelEntity channel, int position) {
        row.title.setText(channel.getName());
        int now = PopUpUtils.currentProgramIndexOf(channel);
        // The subtitle is empty both when nothing is on air and when the setting is off.
        row.subtitle.setText(now == -1 || !showOnAir ? "" : channel.getEpg().getTitles().get(now));
        // Set here because the base installs only click and focus listeners. The captured index is
        // the one on air at bind time, so it can lag until the row is rebound.
        row.itemView.setOnLongClickListener(v -> openProgramInfo(channel, position, now));
    }

    /** Whether each channel shows the programme on air. */
    public void applySetting(boolean showOnAir) {
        this.showOnAir = showOnAir;
        // Rebinds every row so the new setting shows at once.
        notifyDataSetChanged();
    }

    private boolean openProgramInfo(ChannelEntity channel, int position, int program) {
        // With no programme on air, the long click is not consumed.
        if (program == -1) {
            return false;
        }
        ProgramGuide guide = channel.getEpg();
        Date start = guide.getStartDates().get(program);
        // A calendar at the programme's start, passed alongside a calendar for the current moment.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        fragment.forwardProgramSearch(channel.getLogoUrl(), channel.getName(), timeFormat.format(start),
                timeFormat.format(guide.getEndDates().get(program)), guide.getTitles().get(program),
                guide.getDescriptions().get(program), position, program, null, calendar, Calendar.getInstance(),
                channel);
        // Returning true marks the long click as handled, so no ordinary click follows it.
        return true;
    }

    @Override
    protected void onFocus(ChannelEntity channel, int position) {
        if (channel.getEpg() != null) {
            fragment.scheduleDetailsOpen(channel, channel.getEpg(), channel.getName(), position);
        }
    }

    @Override
    protected void onClick(Row row, ChannelEntity channel, int position) {
        fragment.playOrSelectChannel(channel, position, false);
    }
}

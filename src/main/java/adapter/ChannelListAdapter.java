/*
 * Shows each channel numbered from one, with the title of its programme on air found through
 * PopUpUtils.currentProgramIndexOf. Focus and click go to the fragment. Focus asks for a guide
 * refresh for that channel and its current programme index. A click hands over the channel
 * together with the whole list and its position.
 */
package adapter;

import android.content.Context;

import com.gardario.im.LiveTvFragment;

import java.util.List;

import io.realm.Realm;
import model.ChannelEntity;
import utils.PopUpUtils;

/**
 * The channels of the channel list dialog, with the programme on air: focus shows the channel's guide,
 * a click plays it.
 */
public class ChannelListAdapter extends RowAdapter<ChannelEntity> {

    private final LiveTvFragment fragment;
    private final boolean virtualGroup;

    public ChannelListAdapter(List<ChannelEntity> channels, Context context, LiveTvFragment fragment,
                              boolean virtualGroup, String logoStyle, Realm realm) {
        super(channels, context);
        this.fragment = fragment;
        this.virtualGroup = virtualGroup;
    }

    @Override
    protected void bind(Row row, ChannelEntity channel, int position) {
        // Two spaces separate number and name: position 4 gives "5  " followed by the name.
        row.title.setText((position + 1) + "  " + channel.getName());
        int now = PopUpUtils.currentProgramIndexOf(channel);
        // An index of -1 means no programme is on air, so the subtitle is left empty.
        row.subtitle.setText(now == -1 ? "" : channel.getEpg().getTitles().get(now));
    }

    @Override
    protected void onFocus(ChannelEntity channel, int position) {
        fragment.scheduleEpgRefresh(channel, PopUpUtils.currentProgramIndexOf(channel));
    }

    @Override
    protected void onClick(Row row, ChannelEntity channel, int position) {
        // Passes the adapter's list itself, not a copy, plus the virtual-group flag given at
        // construction.
        fragment.selectChannel(channel, items, position, virtualGroup);
    }
}

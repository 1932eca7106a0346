/*
 * Shows recently watched channels by name and group, and hands a clicked channel to the fragment.
 */
package adapter;

import android.content.Context;

import com.gardario.im.LiveTvFragment;

import java.util.List;

import model.ChannelEntity;

/**
 * The channels watched last: a click plays one again.
 */
public class LastViewedAdapter extends RowAdapter<ChannelEntity> {

    private final LiveTvFragment fragment;

    public LastViewedAdapter(List<ChannelEntity> channels, Context context, LiveTvFragment fragment, String logoStyle) {
        super(channels, context);
        this.fragment = fragment;
    }

    public void clearList() {
        // The base keeps the caller's list rather than a copy, so this also empties the list the
        // caller holds.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    protected void bind(Row row, ChannelEntity channel, int position) {
        row.title.setText(channel.getName());
        row.subtitle.setText(channel.getGroupName());
    }

    @Override
    protected void onClick(Row row, ChannelEntity channel, int position) {
        fragment.onChannelSelected(channel);
    }
}

/*
 * Lists matched channels by name, with their group as subtitle, and hands a clicked channel
 * straight to the fragment.
 */
package adapters;

import android.content.Context;

import com.gardario.im.sports.SportsFragment;

import java.util.List;

import adapter.RowAdapter;
import model.ChannelEntity;

/**
 * The store's channels that match a known channel of a fixture: choosing one plays it.
 */
public class FixtureChannelAdapter extends RowAdapter<ChannelEntity> {

    private final SportsFragment fragment;

    public FixtureChannelAdapter(List<ChannelEntity> channels, Context context, SportsFragment fragment) {
        super(channels, context);
        this.fragment = fragment;
    }

    @Override
    protected void bind(Row row, ChannelEntity channel, int position) {
        row.title.setText(channel.getName());
        row.subtitle.setText(channel.getGroupName());
    }

    @Override
    protected void onClick(Row row, ChannelEntity channel, int position) {
        // Only the channel is passed on, without its position.
        fragment.onChannelSelected(channel);
    }
}

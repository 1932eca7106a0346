package adapters;

import android.content.Context;

import com.gardario.im.sports.SportsFragment;

import java.util.List;

import adapter.RowAdapter;

/**
 * The channels known to show a fixture, by name: choosing one looks for it among the store's channels.
 */
public class ChannelAdapter extends RowAdapter<String> {

    private final SportsFragment fragment;

    public ChannelAdapter(List<String> channels, SportsFragment fragment, Context context) {
        super(channels, context);
        this.fragment = fragment;
    }

    @Override
    protected void bind(Row row, String channel, int position) {
        row.title.setText(channel);
    }

    @Override
    protected void onClick(Row row, String channel, int position) {
        fragment.onKnownChannelPicked(channel, position);
    }
}

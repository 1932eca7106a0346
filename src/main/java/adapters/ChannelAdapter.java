/*
 * Shows known channel names; on a click it hands the fragment the name at that position in the
 * same list, along with the position.
 */
package adapters;

import android.content.Context;

import com.gardario.im.sports.SportsFragment;

import java.util.List;

import adapter.PanelAdapter;

/**
 * The channels known to show a fixture, by name: choosing one looks for it among the store's channels.
 */
public class ChannelAdapter extends PanelAdapter {

    public ChannelAdapter(List<String> channels, SportsFragment fragment, Context context) {
        super(channels, context, position -> fragment.onKnownChannelPicked(channels.get(position), position));
    }
}

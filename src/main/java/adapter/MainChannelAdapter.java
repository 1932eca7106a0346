/*
 * Numbers channels from one by list position and marks the playing channel by comparing names.
 * setPlayingChannel moves the mark by rebinding every row. A click asks the fragment to play or
 * select the channel at that position.
 */
package adapter;

import android.content.Context;

import com.gardario.im.LiveTvFragment;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmResults;
import model.ChannelEntity;

/**
 * The channel column beside the player: numbered channels, the playing one marked.
 */
public class MainChannelAdapter extends RowAdapter<ChannelEntity> {

    private final LiveTvFragment fragment;
    /**
     * Null until the first setPlayingChannel call, so at first no row is marked.
     */
    private String playingChannel;

    public MainChannelAdapter(RealmResults<ChannelEntity> channels, Context context, LiveTvFragment fragment,
                              boolean favorites, String displayMode, List<String> selected, String filter,
                              String logoStyle, Realm realm) {
        super(channels, context);
        this.fragment = fragment;
    }

    public void setPlayingChannel(String name) {
        playingChannel = name;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(Row row, ChannelEntity channel, int position) {
        row.title.setText((position + 1) + "  " + channel.getName());
        // Matching is by name, so every channel with that name is marked.
        row.itemView.setActivated(channel.getName().equals(playingChannel));
    }

    @Override
    protected void onClick(Row row, ChannelEntity channel, int position) {
        fragment.playOrSelectChannel(channel, position, false);
    }
}

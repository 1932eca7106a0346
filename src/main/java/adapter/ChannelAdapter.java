/*
 * Fills a fixed-width strip of channel names numbered from one, and turns a click into playback of
 * the channel at that strip position.
 */
package adapter;

import android.content.Context;

import java.util.List;

import main.AppSettings;

/**
 * The channel strip of the channel pop-up: channel names with their numbers; a click plays the channel.
 */
public class ChannelAdapter extends RowAdapter<String> {

    private final AppSettings activity;

    public ChannelAdapter(List<String> names, Context context, AppSettings activity) {
        super(names, context);
        this.activity = activity;
    }

    @Override
    protected void bind(Row row, String name, int position) {
        // Width is set in pixels on the recycled row's layout params, so every row in the strip is
        // 200 wide whatever the layout file says.
        row.itemView.getLayoutParams().width = 200;
        row.title.setText(name);
        // Numbers count from one: position 0 shows "1".
        row.subtitle.setText(String.valueOf(position + 1));
    }

    @Override
    protected void onClick(Row row, String name, int position) {
        activity.playStripChannel(position);
    }
}

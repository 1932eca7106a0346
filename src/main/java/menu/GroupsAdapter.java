/*
 * Builds the six rows of the channels and groups menu from string resource ids and passes every
 * focus and click to the ManagerListener, which does the real work. A row is known only by its
 * position, so the order of ids in the constructor must match the position checks in bind and
 * onClick.
 */
package menu;

import android.content.Context;
import android.content.SharedPreferences;

import com.paultv.implayer.v28.R;

import java.util.Arrays;

import adapter.RowAdapter;
import app.channels.ui.ChannelsGroupsController;
import listeners.ManagerListener;
import main.AppSettings;

/**
 * The rows of the channels and groups menu: groups order, hide groups, favourites, prefixes, the hidden flag and
 * the channel order. Moving onto a row titles the dialog after it; a click opens its page.
 */
public class GroupsAdapter extends RowAdapter<Integer> {

    private final ManagerListener listener;

    public GroupsAdapter(ManagerListener listener, SharedPreferences preferences, Context context) {
        super(Arrays.asList(R.string.change_group, R.string.groups_hide, R.string.dddd, R.string.prefixes,
                R.string.groups_hidden_flag, R.string.channel_order), context);
        this.listener = listener;
    }

    @Override
    protected void bind(Row row, Integer title, int position) {
        row.title.setText(title);
        String state = AppSettings.hiddenFlag ? context.getString(R.string.groups_on) : context.getString(R.string.groups_off);
        // Row 4 shows the hidden flag as on or off, row 5 shows the current channel order text,
        // and every other row gets an empty subtitle.
        row.subtitle.setText(position == 4 ? state : position == 5 ? ChannelsGroupsController.channelsOrder : "");
    }

    @Override
    protected void onFocus(Integer title, int position) {
        listener.updateTitle(this, position);
    }

    @Override
    protected void onClick(Row row, Integer title, int position) {
        if (position == 0) {
            listener.showGroupsEdit();
        } else if (position == 1) {
            listener.showGroupsHide();
        } else if (position == 2) {
            listener.showFavManager();
        } else if (position == 3) {
            listener.showPrefixes();
        } else if (position == 4) {
            // The listener receives the flipped flag. Redrawing the row makes bind read
            // AppSettings.hiddenFlag again, so the subtitle changes only if the listener stored
            // the new value there.
            listener.saveHiddenFlag(this, !AppSettings.hiddenFlag, position);
            notifyItemChanged(position);
        } else if (position == 5) {
            listener.showChannelsOrder();
        }
    }
}

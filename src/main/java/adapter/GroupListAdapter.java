/*
 * Lists group names and marks the one equal to the selected group. It asks the fragment to search
 * channels by group both when a row gains focus and when it is clicked, so just moving across
 * groups already changes the channel list.
 */
package adapter;

import android.content.Context;

import com.gardario.im.LiveTvFragment;

import java.util.List;

/**
 * The groups of the channel list dialog: moving onto a group shows its channels.
 */
public class GroupListAdapter extends RowAdapter<String> {

    private final LiveTvFragment fragment;
    private String selectedGroup;

    public GroupListAdapter(List<String> groups, String selectedGroup, Context context, LiveTvFragment fragment) {
        super(groups, context);
        this.selectedGroup = selectedGroup;
        this.fragment = fragment;
    }

    public void setSelectedGroup(String group) {
        // Rebinds all rows because both the old and the new marked row must change.
        selectedGroup = group;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(Row row, String group, int position) {
        row.title.setText(group);
        row.itemView.setActivated(group.equals(selectedGroup));
    }

    @Override
    protected void onFocus(String group, int position) {
        fragment.searchChannels(group);
    }

    @Override
    protected void onClick(Row row, String group, int position) {
        fragment.searchChannels(group);
    }
}

/*
 * Shows each group with a hidden or shown label and marks the hidden ones. A click toggles the
 * group in the working copy and rebinds only that row; getHiddenGroups returns that copy.
 */
package adapters;

import android.content.Context;

import com.paultv.implayer.v28.R;

import java.util.ArrayList;
import java.util.List;

import adapter.RowAdapter;
import listeners.ManagerListener;

/**
 * The groups of the playlist, each hidden or shown; a click turns it over. Works on a copy of the hidden list.
 */
public class GroupHideAdapter extends RowAdapter<String> {

    private final List<String> hiddenGroups;

    public GroupHideAdapter(List<String> groups, List<String> hiddenGroups, Context context, ManagerListener listener) {
        super(groups, context);
        // A copy, so toggles leave the caller's list untouched until the caller reads the result
        // back.
        this.hiddenGroups = new ArrayList<>(hiddenGroups);
    }

    @Override
    protected void bind(Row row, String group, int position) {
        boolean hidden = hiddenGroups.contains(group);
        row.title.setText(group);
        row.subtitle.setText(hidden ? R.string.groups_hidden : R.string.groups_shown);
        row.itemView.setActivated(hidden);
    }

    @Override
    protected void onClick(Row row, String group, int position) {
        // remove returns false when the group was not hidden, and then it is added; one click
        // hides a group, the next shows it.
        if (!hiddenGroups.remove(group)) {
            hiddenGroups.add(group);
        }
        notifyItemChanged(position);
    }

    public List<String> getHiddenGroups() {
        return hiddenGroups;
    }
}

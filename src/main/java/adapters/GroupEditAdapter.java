/*
 * Lets the user reorder the playlist's groups by picking and placing rows, and returns the
 * reordered copy through getGroups.
 */
package adapters;

import android.content.Context;

import java.util.List;

import listeners.ManagerListener;

/**
 * The groups of the playlist in the order the user gives them.
 */
public class GroupEditAdapter extends OrderAdapter {

    public GroupEditAdapter(List<String> groups, Context context, ManagerListener listener) {
        super(groups, context);
    }

    public List<String> getGroups() {
        return items;
    }
}

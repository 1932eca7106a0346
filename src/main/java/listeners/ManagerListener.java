/*
 * Callbacks that the channels-and-groups menu rows call to rename or hide a group, or to open one
 * of its sub-screens.
 */
package listeners;

import menu.GroupsAdapter;

/**
 * What the rows of the channels and groups menu open or change.
 */
public interface ManagerListener {

    void updateTitle(GroupsAdapter adapter, int row);

    void saveHiddenFlag(GroupsAdapter adapter, boolean hidden, int position);

    void showGroupsEdit();

    void showGroupsHide();

    void showFavManager();

    void showPrefixes();

    void showChannelsOrder();
}

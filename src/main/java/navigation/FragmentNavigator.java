/*
 * Replaces whatever fragment is in one container with the given fragment.
 */
package navigation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows one screen at a time in the main activity's container.
 */
public class FragmentNavigator {

    private final FragmentManager manager;
    private final int containerId;

    public FragmentNavigator(FragmentManager manager, int containerId) {
        this.manager = manager;
        this.containerId = containerId;
    }

    public void show(Fragment fragment) {
        // commit schedules the change rather than applying it at once, and it throws
        // IllegalStateException if called after the activity has saved its state.
        manager.beginTransaction().replace(containerId, fragment).commit();
    }
}

/*
 * Moves the selected group one step back or forward through a list, wrapping at both ends, and
 * hands the result to LiveTvViewModel.
 */
package navigation;

import androidx.lifecycle.ViewModelProvider;

import com.gardario.im.LiveTvViewModel;

import java.util.List;

import main.AppSettings;

/**
 * Steps through the current playlist's groups.
 */
public class NavigationHelper {

    /** Selects the group before {@code selectedGroup}, wrapping round; an unknown group starts at {@code first}. */
    public static void previousGroup(LiveTvViewModel viewModel, AppSettings activity, String selectedGroup,
                                     List<String> groups, int first) {
        int index = groups.indexOf(selectedGroup);
        // With four groups and the first one selected, (0 - 1 + 4) % 4 gives 3, the last group;
        // adding the size keeps the remainder from going negative.
        int previous = index < 0 ? first : (index - 1 + groups.size()) % groups.size();
        viewModel.selectGroup(groups.get(previous));
    }

    /** Selects the group after the selected one, wrapping round. */
    public static void nextGroup(AppSettings activity) {
        List<String> groups = AppSettings.groups;
        // A selected group that is not in the list gives index -1, so the next group is group 0.
        // An empty list makes the modulo throw ArithmeticException.
        int next = (groups.indexOf(AppSettings.selectedGroup) + 1) % groups.size();
        new ViewModelProvider(activity).get(LiveTvViewModel.class).selectGroup(groups.get(next));
    }
}

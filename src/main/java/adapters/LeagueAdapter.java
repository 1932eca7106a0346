/*
 * Builds its own list of the given leagues that are enabled and whose type equals the mode,
 * ignoring case, and shows them as chips. Choosing one tells the fragment the league and its
 * position. clearSelection unmarks every chip.
 */
package adapters;

import android.content.Context;

import com.gardario.im.sports.SportsFragment;

import java.util.ArrayList;
import java.util.List;

import models.League;

/**
 * A grid of a sport's leagues of one type (the grid's mode), hidden ones left out; choosing one shows its
 * fixtures and marks it.
 */
public class LeagueAdapter extends ChipAdapter<League> {

    private final SportsFragment fragment;

    public LeagueAdapter(List<League> leagues, String mode, SportsFragment fragment, Context context) {
        // A fresh list, so filtering never changes the caller's list.
        super(new ArrayList<>(), context);
        for (League league : leagues) {
            // The comparison ignores case: type "Cup" matches mode "cup".
            if (league.isEnabled() && mode.equalsIgnoreCase(league.getType())) {
                items.add(league);
            }
        }
        this.fragment = fragment;
    }

    public void clearSelection() {
        selected = null;
        notifyDataSetChanged();
    }

    @Override
    String label(League league) {
        return league.getName();
    }

    @Override
    void onChosen(League league, int position) {
        fragment.selectLeague(league, position);
    }
}

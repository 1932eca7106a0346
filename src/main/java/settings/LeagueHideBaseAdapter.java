/*
 * Lists one sport's leagues as switch rows labelled by league name, with a switch on when the
 * league's id is in the hidden set. Flipping a switch passes the sport, the league, the switch's
 * new state and that same set to the fragment, which does the updating.
 */
package settings;

import com.gardario.im.sports.SportsFragment;

import java.util.HashSet;
import java.util.List;

import models.League;
import models.Sport;
import tv.implayer.styles.ImSwitch;

/**
 * The sports settings' list of one sport's leagues, each with a switch that hides it.
 */
public class LeagueHideBaseAdapter extends SwitchAdapter<League> {

    /**
     * Shared with the fragment: checked reads it by league id, and the same instance goes back
     * with every toggle.
     */
    private final HashSet<String> hidden;
    private final Sport sport;
    private final SportsFragment fragment;

    public LeagueHideBaseAdapter(List<League> leagues, HashSet<String> hidden, Sport sport, SportsFragment fragment) {
        super(leagues);
        this.hidden = hidden;
        this.sport = sport;
        this.fragment = fragment;
    }

    @Override
    String label(League league) {
        return league.getName();
    }

    @Override
    boolean checked(League league) {
        return hidden.contains(league.getId());
    }

    @Override
    void onToggle(ImSwitch row, League league) {
        fragment.updateHiddenLeagues(sport, league, row.getSwitch().isChecked(), hidden);
    }
}

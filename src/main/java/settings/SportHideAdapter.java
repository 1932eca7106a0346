/*
 * Lists sports as switch rows labelled by name, with a switch on when the sport's name is in the
 * hidden set. Flipping one sends the row, the sport and its new state to the fragment. Unlike the
 * league list, hidden sports are matched by name rather than id.
 */
package settings;

import com.gardario.im.sports.SportsFragment;

import java.util.List;
import java.util.Set;

import models.Sport;
import tv.implayer.styles.ImSwitch;

/**
 * The sports settings' list of sports, each with a switch that hides it.
 */
public class SportHideAdapter extends SwitchAdapter<Sport> {

    private final Set<String> hidden;
    private final SportsFragment fragment;

    public SportHideAdapter(List<Sport> sports, Set<String> hidden, SportsFragment fragment) {
        super(sports);
        this.hidden = hidden;
        this.fragment = fragment;
    }

    @Override
    String label(Sport sport) {
        return sport.getName();
    }

    @Override
    boolean checked(Sport sport) {
        return hidden.contains(sport.getName());
    }

    @Override
    void onToggle(ImSwitch row, Sport sport) {
        fragment.updateHiddenSports(row, sport, row.getSwitch().isChecked());
    }
}

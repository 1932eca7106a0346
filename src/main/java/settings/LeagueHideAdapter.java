/*
 * Shows each sport as a row titled with its name, and a click hands that sport and the settings
 * layout to the sports fragment, which goes on to list that sport's leagues. RowAdapter owns the
 * rows and their click wiring and calls back into bind and onClick for each one.
 */
package settings;

import android.view.View;

import com.gardario.im.sports.SportsFragment;

import java.util.List;

import adapter.RowAdapter;
import models.Sport;

/**
 * The sports settings' list of sports whose leagues can be hidden: choosing one lists its leagues.
 */
public class LeagueHideAdapter extends RowAdapter<Sport> {

    private final View settingsLayout;
    private final SportsFragment fragment;

    public LeagueHideAdapter(List<Sport> sports, View settingsLayout, SportsFragment fragment) {
        super(sports, settingsLayout.getContext());
        this.settingsLayout = settingsLayout;
        this.fragment = fragment;
    }

    @Override
    protected void bind(Row row, Sport sport, int position) {
        row.title.setText(sport.getName());
    }

    @Override
    protected void onClick(Row row, Sport sport, int position) {
        fragment.loadHiddenLeagues(sport, settingsLayout);
    }
}

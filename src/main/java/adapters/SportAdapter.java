/*
 * Keeps only the enabled sports and shows them as chips by name; choosing one tells the fragment.
 */
package adapters;

import android.content.Context;

import com.gardario.im.sports.SportsFragment;

import java.util.ArrayList;
import java.util.List;

import models.Sport;

/**
 * The sports grid: the sports not hidden; choosing one shows its leagues and marks it.
 */
public class SportAdapter extends ChipAdapter<Sport> {

    private final SportsFragment fragment;

    public SportAdapter(List<Sport> sports, SportsFragment fragment, Context context) {
        // A fresh list, so the caller's list keeps its hidden sports.
        super(new ArrayList<>(), context);
        for (Sport sport : sports) {
            if (sport.isEnabled()) {
                items.add(sport);
            }
        }
        this.fragment = fragment;
    }

    public void setSelected(Sport sport, int position) {
        // Marks a sport from outside without calling onChosen, so the fragment is not told.
        selected = sport;
        notifyDataSetChanged();
    }

    @Override
    String label(Sport sport) {
        return sport.getName();
    }

    @Override
    void onChosen(Sport sport, int position) {
        fragment.selectSport(sport);
    }
}

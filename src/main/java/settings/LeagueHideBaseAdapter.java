package settings;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gardario.im.sports.SportsFragment;

import java.util.HashSet;
import java.util.List;

import models.League;
import models.Sport;
import tv.implayer.styles.ImSwitch;

/**
 * The sports settings' list of one sport's leagues, each with a switch that hides it.
 */
public class LeagueHideBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<League> leagues;
    private final HashSet<String> hidden;
    private final Sport sport;
    private final SportsFragment fragment;

    public LeagueHideBaseAdapter(List<League> leagues, HashSet<String> hidden, Sport sport, SportsFragment fragment) {
        this.leagues = leagues;
        this.hidden = hidden;
        this.sport = sport;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImSwitch row = new ImSwitch(parent.getContext(), null);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        League league = leagues.get(position);
        ImSwitch row = (ImSwitch) holder.itemView;
        row.setText(league.getName());
        row.getSwitch().setChecked(hidden.contains(league.getId()));
        row.setOnClickListener(v -> fragment.updateHiddenLeagues(sport, league, row.getSwitch().isChecked(), hidden));
    }

    @Override
    public int getItemCount() {
        return leagues.size();
    }
}

package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardario.im.sports.SportsFragment;
import com.paultv.implayer.v28.R;

import java.util.ArrayList;
import java.util.List;

import models.League;

/**
 * A grid of a sport's leagues of one type (the grid's mode), hidden ones left out; choosing one shows its
 * fixtures and marks it.
 */
public class LeagueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<League> leagues = new ArrayList<>();
    private final SportsFragment fragment;
    private final Context context;
    private League selected;

    public LeagueAdapter(List<League> leagues, String mode, SportsFragment fragment, Context context) {
        for (League league : leagues) {
            if (league.isEnabled() && mode.equalsIgnoreCase(league.getType())) {
                this.leagues.add(league);
            }
        }
        this.fragment = fragment;
        this.context = context;
    }

    public void clearSelection() {
        selected = null;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chip, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        League league = leagues.get(position);
        TextView chip = (TextView) holder.itemView;
        chip.setText(league.getName());
        chip.setActivated(league == selected);
        chip.setOnClickListener(v -> {
            fragment.selectLeague(league, holder.getAdapterPosition());
            selected = league;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return leagues.size();
    }
}

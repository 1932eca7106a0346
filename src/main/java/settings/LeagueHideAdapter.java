package settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardario.im.sports.SportsFragment;
import com.paultv.implayer.v28.R;

import java.util.List;

import models.Sport;

/**
 * The sports settings' list of sports whose leagues can be hidden: choosing one lists its leagues.
 */
public class LeagueHideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Sport> sports;
    private final View settingsLayout;
    private final SportsFragment fragment;

    public LeagueHideAdapter(List<Sport> sports, View settingsLayout, SportsFragment fragment) {
        this.sports = sports;
        this.settingsLayout = settingsLayout;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Sport sport = sports.get(position);
        ((TextView) holder.itemView.findViewById(R.id.rowTitle)).setText(sport.getName());
        holder.itemView.setOnClickListener(v -> fragment.loadHiddenLeagues(sport, settingsLayout));
    }

    @Override
    public int getItemCount() {
        return sports.size();
    }
}

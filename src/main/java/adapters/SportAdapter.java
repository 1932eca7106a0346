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

import models.Sport;

/**
 * The sports grid: the sports not hidden; choosing one shows its leagues and marks it.
 */
public class SportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Sport> sports = new ArrayList<>();
    private final SportsFragment fragment;
    private final Context context;
    private Sport selected;

    public SportAdapter(List<Sport> sports, SportsFragment fragment, Context context) {
        for (Sport sport : sports) {
            if (sport.isEnabled()) {
                this.sports.add(sport);
            }
        }
        this.fragment = fragment;
        this.context = context;
    }

    public void setSelected(Sport sport, int position) {
        selected = sport;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chip, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Sport sport = sports.get(position);
        TextView chip = (TextView) holder.itemView;
        chip.setText(sport.getName());
        chip.setActivated(sport == selected);
        chip.setOnClickListener(v -> {
            fragment.selectSport(sport);
            setSelected(sport, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return sports.size();
    }
}

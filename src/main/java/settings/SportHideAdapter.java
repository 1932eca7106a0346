package settings;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gardario.im.sports.SportsFragment;

import java.util.List;
import java.util.Set;

import models.Sport;
import tv.implayer.styles.ImSwitch;

/**
 * The sports settings' list of sports, each with a switch that hides it.
 */
public class SportHideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Sport> sports;
    private final Set<String> hidden;
    private final SportsFragment fragment;

    public SportHideAdapter(List<Sport> sports, Set<String> hidden, SportsFragment fragment) {
        this.sports = sports;
        this.hidden = hidden;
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
        Sport sport = sports.get(position);
        ImSwitch row = (ImSwitch) holder.itemView;
        row.setText(sport.getName());
        row.getSwitch().setChecked(hidden.contains(sport.getName()));
        row.setOnClickListener(v -> fragment.updateHiddenSports(row, sport, row.getSwitch().isChecked()));
    }

    @Override
    public int getItemCount() {
        return sports.size();
    }
}

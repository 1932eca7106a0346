package adapters;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardario.im.sports.SportsFragment;
import com.paultv.implayer.v28.R;

import java.util.Date;
import java.util.List;

/**
 * The date strip of a league's fixtures: choosing a day loads its fixtures.
 */
public class DateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Date> dates;
    private final Context context;
    private final SportsFragment fragment;
    private int selectedIndex = -1;

    public DateAdapter(List<Date> dates, Context context, SportsFragment fragment) {
        this.dates = dates;
        this.context = context;
        this.fragment = fragment;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Date date = dates.get(position);
        ((TextView) holder.itemView.findViewById(R.id.rowTitle)).setText(DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
        holder.itemView.setActivated(position == selectedIndex);
        holder.itemView.setOnClickListener(v -> {
            setSelectedIndex(holder.getAdapterPosition());
            fragment.onDateChanged(date);
        });
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }
}

package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardario.im.sports.SportsFragment;
import com.paultv.implayer.v28.R;

import java.util.List;

/**
 * The channels known to show a fixture, by name: choosing one looks for it among the store's channels.
 */
public class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<String> channels;
    private final SportsFragment fragment;
    private final Context context;

    public ChannelAdapter(List<String> channels, SportsFragment fragment, Context context) {
        this.channels = channels;
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String channel = channels.get(position);
        ((TextView) holder.itemView.findViewById(R.id.rowTitle)).setText(channel);
        holder.itemView.setOnClickListener(v -> fragment.onKnownChannelPicked(channel, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }
}

package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gardario.im.sports.SportsFragment;
import com.paultv.implayer.v28.R;

import java.util.List;

import model.ChannelEntity;

/**
 * The store's channels that match a known channel of a fixture: choosing one plays it.
 */
public class FixtureChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ChannelEntity> channels;
    private final Context context;
    private final SportsFragment fragment;

    public FixtureChannelAdapter(List<ChannelEntity> channels, Context context, SportsFragment fragment) {
        this.channels = channels;
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_row, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChannelEntity channel = channels.get(position);
        ((TextView) holder.itemView.findViewById(R.id.rowTitle)).setText(channel.getName());
        ((TextView) holder.itemView.findViewById(R.id.rowSubtitle)).setText(channel.getGroupName());
        holder.itemView.setOnClickListener(v -> fragment.onChannelSelected(channel));
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }
}

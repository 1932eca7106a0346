package app.playlist2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.paultv.implayer.v28.R;

import java.util.List;

/**
 * The add dialog's progress list: the names of what the playlist being loaded brings, as they come.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.NameHolder> {

    static class NameHolder extends RecyclerView.ViewHolder {
        final TextView name;

        NameHolder(View view) {
            super(view);
            name = view.findViewById(R.id.rowTitle);
        }
    }

    private final List<String> names;
    private final Context context;

    public PlaylistAdapter(List<String> names, Context context) {
        this.names = names;
        this.context = context;
    }

    /** The list has grown to {@code count} names. */
    public void onItemAdded(int count) {
        notifyItemInserted(count - 1);
    }

    @Override
    public NameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NameHolder(LayoutInflater.from(context).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(NameHolder holder, int position) {
        holder.name.setText(names.get(position));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}

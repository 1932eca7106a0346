/*
 * Shows each item as a chip whose text comes from label, and marks the one identical to selected.
 * A click first calls onChosen, then makes that item selected and rebinds all chips. So during
 * onChosen, selected still holds the previous choice.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.paultv.implayer.v28.R;

import java.util.List;

/**
 * A grid of chips, one an item; the chosen one is marked.
 */
abstract class ChipAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final List<T> items;
    private final Context context;
    /**
     * Compared by identity, so only the very object chosen is marked; null marks no chip.
     */
    T selected;

    ChipAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    abstract String label(T item);

    abstract void onChosen(T item, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chip, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T item = items.get(position);
        TextView chip = (TextView) holder.itemView;
        chip.setText(label(item));
        chip.setActivated(item == selected);
        chip.setOnClickListener(v -> {
            onChosen(item, holder.getAdapterPosition());
            // Set after the callback, so any value the callback assigns to selected is
            // overwritten.
            selected = item;
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

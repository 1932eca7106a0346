/*
 * Base class for the row lists. It inflates one title-and-subtitle row layout, lets a subclass
 * fill the row in bind, then installs click and focus listeners that call the subclass hooks. The
 * item is captured at bind time, while the position is read from the holder when the event fires,
 * so a hook gets the row's current position.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.paultv.implayer.v28.R;

import java.util.List;

/**
 * A list whose rows show a title and a subtitle; a row reports its focus and its click.
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.Row> {

    public static class Row extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView subtitle;

        Row(View view) {
            super(view);
            // Both views are looked up once per holder and reused each time the row is recycled.
            title = view.findViewById(R.id.rowTitle);
            subtitle = view.findViewById(R.id.rowSubtitle);
        }
    }

    /**
     * Kept as the subclass passed it, not copied; changes made to it elsewhere show after a notify
     * call.
     */
    protected final List<T> items;
    protected final Context context;

    protected RowAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Runs before the base sets its listeners, so a click or focus listener set here is replaced,
     * while others such as a long-click listener stay.
     */
    protected abstract void bind(Row row, T item, int position);

    protected void onClick(Row row, T item, int position) {
    }

    /**
     * Called only when the row gains focus, never when it loses it.
     */
    protected void onFocus(T item, int position) {
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(context).inflate(R.layout.item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        T item = items.get(position);
        bind(row, item, position);
        // Rebinding replaces the previous listener, so a recycled row never reports an old item.
        row.itemView.setOnClickListener(v -> onClick(row, item, row.getAdapterPosition()));
        row.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                onFocus(item, row.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

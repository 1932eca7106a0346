/*
 * Base for the settings' switch lists: it makes one ImSwitch row per item, and subclasses supply
 * the label, whether the switch starts on and what a toggle does. The list is held as given, so
 * row positions follow its order and size.
 */
package settings;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tv.implayer.styles.ImSwitch;

/**
 * A settings list of switch rows, one an item: a click reports the switch's new state.
 */
abstract class SwitchAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> items;

    SwitchAdapter(List<T> items) {
        this.items = items;
    }

    abstract String label(T item);

    abstract boolean checked(T item);

    abstract void onToggle(ImSwitch row, T item);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built in code with no attributes, so the row has no label until bind sets one.
        ImSwitch row = new ImSwitch(parent.getContext(), null);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous holder, because binding needs only the row view itself.
        return new RecyclerView.ViewHolder(row) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T item = items.get(position);
        ImSwitch row = (ImSwitch) holder.itemView;
        row.setText(label(item));
        row.getSwitch().setChecked(checked(item));
        // Replaces the listener left by the row's previous item, since rows are reused. ImSwitch
        // flips the switch before this runs, so onToggle reads the new state.
        row.setOnClickListener(v -> onToggle(row, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

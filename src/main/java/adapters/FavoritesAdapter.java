/*
 * Reorders names the same way OrderAdapter does and adds removal by long click; getFavorites hands
 * back the edited copy.
 */
package adapters;

import android.content.Context;

import java.util.List;

import listeners.ManagerListener;

/**
 * The favourite channels: the user orders them, and a long click takes one off the list.
 */
public class FavoritesAdapter extends OrderAdapter {

    public FavoritesAdapter(List<String> favorites, Context context, ManagerListener listener) {
        super(favorites, context);
    }

    @Override
    protected void bind(Row row, String name, int position) {
        super.bind(row, name, position);
        row.itemView.setOnLongClickListener(v -> {
            items.remove(row.getAdapterPosition());
            // Removing a row shifts positions, so any pick is dropped rather than left pointing at
            // another name.
            picked = -1;
            notifyDataSetChanged();
            return true;
        });
    }

    public List<String> getFavorites() {
        return items;
    }
}

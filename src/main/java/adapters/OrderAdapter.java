/*
 * Pick and place: the first click records the picked row, the second click moves it there.
 */
package adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adapter.RowAdapter;

/**
 * A list of names the user puts in order: a click picks a row up, a click on another row puts it down there.
 * It works on a copy, which the caller takes back when the user saves.
 */
class OrderAdapter extends RowAdapter<String> {

    int picked = -1;

    OrderAdapter(List<String> names, Context context) {
        super(new ArrayList<>(names), context);
    }

    @Override
    protected void bind(Row row, String name, int position) {
        row.title.setText(name);
        row.itemView.setActivated(position == picked);
    }

    @Override
    protected void onClick(Row row, String name, int position) {
        if (picked == -1) {
            picked = position;
        } else {
            // Removes, then inserts at the clicked position. With A, B, C, D, picking 0 and then
            // clicking 2 gives B, C, A, D; clicking the picked row again leaves the order
            // unchanged.
            items.add(position, items.remove(picked));
            picked = -1;
        }
        notifyDataSetChanged();
    }
}

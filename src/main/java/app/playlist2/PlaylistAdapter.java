/*
 * RowAdapter of plain strings that puts each name into a row's title and lets the caller announce
 * appended names one at a time.
 */
package app.playlist2;

import android.content.Context;

import java.util.List;

import adapter.RowAdapter;

/**
 * The add dialog's progress list: the names of what the playlist being loaded brings, as they come.
 */
public class PlaylistAdapter extends RowAdapter<String> {

    public PlaylistAdapter(List<String> names, Context context) {
        super(names, context);
    }

    /** The list has grown to {@code count} names. */
    public void onItemAdded(int count) {
        // The name must already be appended to the list, so count 3 announces an insert at
        // position 2.
        notifyItemInserted(count - 1);
    }

    @Override
    protected void bind(Row row, String name, int position) {
        row.title.setText(name);
    }
}

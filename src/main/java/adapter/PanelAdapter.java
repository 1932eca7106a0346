/*
 * Shows one name per row and passes only the clicked row's current position to the callback, which
 * decides what that position means.
 */
package adapter;

import android.content.Context;

import java.util.List;
import java.util.function.IntConsumer;

/**
 * A list of names (live TV's groups panel, its groups or its playlists; a fixture's known channels): a click hands
 * on the chosen position.
 */
public class PanelAdapter extends RowAdapter<String> {

    /**
     * Receives the adapter position that the base reads at click time.
     */
    private final IntConsumer onChosen;

    public PanelAdapter(List<String> names, Context context, IntConsumer onChosen) {
        super(names, context);
        this.onChosen = onChosen;
    }

    @Override
    protected void bind(Row row, String name, int position) {
        row.title.setText(name);
    }

    @Override
    protected void onClick(Row row, String name, int position) {
        onChosen.accept(position);
    }
}

/*
 * Shows each prefix as a row title and exposes the same list it was given, not a copy, so
 * getPrefixes and the caller share one list.
 */
package adapters;

import android.content.Context;

import java.util.List;

import adapter.RowAdapter;
import main.AppSettings;

/**
 * The prefixes stripped from channel names. It shows the list it is given, to which the dialog adds.
 */
public class PrefixAdapter extends RowAdapter<String> {

    public PrefixAdapter(List<String> prefixes, Context context, AppSettings settings) {
        super(prefixes, context);
    }

    @Override
    protected void bind(Row row, String prefix, int position) {
        row.title.setText(prefix);
    }

    public List<String> getPrefixes() {
        return items;
    }
}

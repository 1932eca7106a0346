/*
 * Shows each stored EPG source as a row titled with its URL and forwards row actions to the
 * settings dialog: a click asks it to refresh that source, a long click to delete it. Rows come
 * from live Realm results, so a change to the stored sources redraws the list.
 */
package f8;

import android.content.Context;

import adapter.RowAdapter;
import app.channels.ui.EpgSettingsDialog;
import io.realm.RealmResults;
import u8.EpgSource;

/**
 * The EPG sources: a click loads a source's guide again, a long click deletes the source.
 */
public class EpgSourceAdapter extends RowAdapter<EpgSource> {

    private final EpgSettingsDialog dialog;

    public EpgSourceAdapter(RealmResults<EpgSource> sources, Context context, EpgSettingsDialog dialog) {
        super(sources, context);
        this.dialog = dialog;
        // The whole list is redrawn on any change, so a source deleted through the dialog
        // disappears without reopening it.
        sources.addChangeListener(changed -> notifyDataSetChanged());
    }

    @Override
    protected void bind(Row row, EpgSource source, int position) {
        row.title.setText(source.getUrl());
        // Returning true consumes the long press, so the row's ordinary click does not also fire a
        // refresh.
        row.itemView.setOnLongClickListener(v -> {
            dialog.deleteSource(source);
            return true;
        });
    }

    @Override
    protected void onClick(Row row, EpgSource source, int position) {
        dialog.refreshSource(source);
    }
}

/*
 * Lists one guide's programmes as rows of title and "start - end" time. Each item is a programme
 * index into the guide's parallel lists, supplied by ProgramRows.
 */
package adapter;

import android.content.Context;

import main.AppSettings;
import model.ProgramGuide;

/**
 * The programmes of the channel in focus, beside the main EPG grid.
 */
public class ChannelDetailsAdapter extends RowAdapter<Integer> {

    public ChannelDetailsAdapter(ProgramGuide guide, Context context, AppSettings activity, String timeFormat,
                                 String displayMode) {
        super(new ProgramRows(guide, timeFormat), context);
    }

    @Override
    protected void bind(Row row, Integer program, int position) {
        // The cast holds because the constructor always hands a ProgramRows to the base as its
        // items.
        ProgramRows rows = (ProgramRows) items;
        row.title.setText(rows.guide.getTitles().get(program));
        row.subtitle.setText(rows.time(program));
    }
}

/*
 * Rows are programme indexes of one guide, supplied by ProgramRows; each shows a title and a time,
 * and the programme given as current is marked. Focus sends the guide, the programme's start time
 * and its index to the fragment's header. A click sends the guide, the channel, the index and the
 * row view to open the programme's actions.
 */
package adapter;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gardario.im.LiveTvFragment;

import model.ChannelEntity;
import model.ProgramGuide;

/**
 * A channel's programmes in the channel list: focus updates the header, a click opens the programme's actions.
 */
public class EpgDetailsAdapter extends RowAdapter<Integer> {

    private final ChannelEntity channel;
    /**
     * Index of the programme to mark; a value that matches no index marks no row.
     */
    private final int current;
    private final LiveTvFragment fragment;

    public EpgDetailsAdapter(ChannelEntity channel, ProgramGuide guide, Context context, String timeFormat,
                             int current, LiveTvFragment fragment) {
        super(new ProgramRows(guide, timeFormat), context);
        this.channel = channel;
        this.current = current;
        this.fragment = fragment;
    }

    private ProgramGuide guide() {
        return ((ProgramRows) items).guide;
    }

    @Override
    protected void bind(Row row, Integer program, int position) {
        row.title.setText(guide().getTitles().get(program));
        row.subtitle.setText(((ProgramRows) items).time(program));
        // The Integer is unboxed for the comparison, so values are compared, not identities.
        row.itemView.setActivated(program == current);
    }

    @Override
    protected void onFocus(Integer program, int position) {
        fragment.updateEpgHeader(guide(), guide().getStartTimes().get(program), program);
    }

    @Override
    protected void onClick(Row row, Integer program, int position) {
        // The cast requires the row layout's root view to be a ConstraintLayout.
        fragment.onEpgItemClicked(guide(), channel, program, (ConstraintLayout) row.itemView);
    }
}

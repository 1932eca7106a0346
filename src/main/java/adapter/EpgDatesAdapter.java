/*
 * Shows each date's name with its label, and marks the row whose name equals the selected date. A
 * click only asks the fragment to scroll; the mark moves when setSelectedDate is called.
 */
package adapter;

import android.content.Context;

import com.gardario.im.LiveTvFragment;

import java.util.List;

import model.DateItem;

/**
 * The date strip of a channel's programmes: a click scrolls to the day's first programme.
 */
public class EpgDatesAdapter extends RowAdapter<DateItem> {

    private final LiveTvFragment fragment;
    /**
     * Null until setSelectedDate is called, so at first no row is marked.
     */
    private String selectedDate;

    public EpgDatesAdapter(List<DateItem> dates, Context context, LiveTvFragment fragment) {
        super(dates, context);
        this.fragment = fragment;
    }

    public void setSelectedDate(String date) {
        selectedDate = date;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(Row row, DateItem date, int position) {
        row.title.setText(date.getName());
        row.subtitle.setText(date.getLabel());
        // Matching is by name, so every row sharing the selected name is marked.
        row.itemView.setActivated(date.getName().equals(selectedDate));
    }

    @Override
    protected void onClick(Row row, DateItem date, int position) {
        fragment.scrollEpgToPosition(date);
    }
}

/*
 * Shows each date as an abbreviated weekday and date in the device's format, and marks the row at
 * the selected index. A click marks that row first, then tells the fragment the chosen date.
 */
package adapters;

import android.content.Context;
import android.text.format.DateUtils;

import com.gardario.im.sports.SportsFragment;

import java.util.Date;
import java.util.List;

import adapter.RowAdapter;

/**
 * The date strip of a league's fixtures: choosing a day loads its fixtures.
 */
public class DateAdapter extends RowAdapter<Date> {

    private final SportsFragment fragment;
    /**
     * -1 marks no row until a date is chosen.
     */
    private int selectedIndex = -1;

    public DateAdapter(List<Date> dates, Context context, SportsFragment fragment) {
        super(dates, context);
        this.fragment = fragment;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    protected void bind(Row row, Date date, int position) {
        row.title.setText(DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
        // The mark follows a position, not a date, so it stays on the same row if the list
        // changes.
        row.itemView.setActivated(position == selectedIndex);
    }

    @Override
    protected void onClick(Row row, Date date, int position) {
        setSelectedIndex(position);
        fragment.onDateChanged(date);
    }
}

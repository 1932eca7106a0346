/*
 * Presents a guide as the indexes 0 to n-1, where n is the number of titles, so adapters can bind
 * rows by index into the guide's parallel lists.
 */
package adapter;

import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.Locale;

import model.ProgramGuide;

/**
 * A programme guide as a list of programme positions, with the start time format of its rows.
 */
class ProgramRows extends AbstractList<Integer> {

    final ProgramGuide guide;
    final SimpleDateFormat timeFormat;

    ProgramRows(ProgramGuide guide, String timeFormat) {
        this.guide = guide;
        this.timeFormat = new SimpleDateFormat(timeFormat, Locale.getDefault());
    }

    @Override
    public Integer get(int index) {
        // Each element is its own index: get(3) returns 3.
        return index;
    }

    @Override
    public int size() {
        // The start and end lists must be at least this long for time to work on every row.
        return guide.getTitles().size();
    }

    String time(int index) {
        // Joins start and end with " - ", both formatted with the one pattern.
        return timeFormat.format(guide.getStartDates().get(index)) + " - " + timeFormat.format(guide.getEndDates().get(index));
    }
}

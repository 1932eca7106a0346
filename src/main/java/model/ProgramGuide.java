/*
 * Keeps a channel's programmes as four parallel lists filled together by add, so index i in every
 * list describes the same programme. Each time getter builds new lists shifted by the current EPG
 * offset. A changed offset therefore applies at the next read, and callers never alter the stored
 * dates.
 */
package model;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import io.realm.RealmObject;
import main.AppSettings;

/**
 * A channel's programme guide: one entry per programme, in time order. Its times are read shifted by the EPG
 * time offset ({@code AppSettings.epgOffset}, whole hours).
 */
public class ProgramGuide extends RealmObject {

    private String playlistName;
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> descriptions = new ArrayList<>();
    private final ArrayList<Date> startDates = new ArrayList<>();
    private final ArrayList<Date> endDates = new ArrayList<>();
    private String iconUrl;

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    /**
     * Adds one item to each list to keep them aligned; adding straight to a list returned by
     * getTitles or getDescriptions would break that alignment.
     */
    public void add(String title, String description, Date start, Date end) {
        titles.add(title);
        descriptions.add(description);
        startDates.add(start);
        endDates.add(end);
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<String> getDescriptions() {
        return descriptions;
    }

    public List<Date> getStartDates() {
        return shifted(startDates);
    }

    public List<Date> getEndDates() {
        return shifted(endDates);
    }

    public List<Calendar> getStartTimes() {
        return calendars(getStartDates());
    }

    public List<Calendar> getEndCalendars() {
        return calendars(getEndDates());
    }

    private static List<Date> shifted(List<Date> dates) {
        // An offset of "-2" gives -7,200,000 ms and moves every time two hours earlier. Text that
        // is not a whole number makes Integer.parseInt throw NumberFormatException.
        long offset = Integer.parseInt(AppSettings.epgOffset) * DateUtils.HOUR_IN_MILLIS;
        List<Date> moved = new ArrayList<>();
        for (Date date : dates) {
            moved.add(new Date(date.getTime() + offset));
        }
        return moved;
    }

    private static List<Calendar> calendars(List<Date> dates) {
        List<Calendar> times = new ArrayList<>();
        for (Date date : dates) {
            // Each Calendar uses the device's default time zone and locale.
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            times.add(c);
        }
        return times;
    }

    /** The programme's picture, when the guide gives one. */
    public String getIconUrl() {
        return iconUrl;
    }

    /** Start times on the 24-hour clock. */
    public List<String> getStartTimeTexts() {
        return startTexts("HH:mm");
    }

    /** Start times on the 12-hour clock. */
    public List<String> getAltStartTimeTexts() {
        return startTexts("h:mm a");
    }

    /** The start time of programme {@code index}; "" past the last programme. */
    public String getStartTimeText(int index) {
        // Formats every start time in order to return one, so calling this once per index repeats
        // the whole formatting each time.
        return index < startDates.size() ? getStartTimeTexts().get(index) : "";
    }

    public String getAltStartTimeText(int index) {
        return index < startDates.size() ? getAltStartTimeTexts().get(index) : "";
    }

    private List<String> startTexts(String pattern) {
        // Locale.US makes the AM/PM marker of the 12-hour pattern English; the device time zone
        // still applies.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        List<String> texts = new ArrayList<>();
        for (Date date : getStartDates()) {
            texts.add(format.format(date));
        }
        return texts;
    }
}

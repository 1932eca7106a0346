package model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import io.realm.RealmObject;

/**
 * A channel's programme guide: one entry per programme, in time order.
 */
public class ProgramGuide extends RealmObject {

    private String playlistName;
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> descriptions = new ArrayList<>();
    private final ArrayList<Date> startDates = new ArrayList<>();
    private final ArrayList<Date> endDates = new ArrayList<>();

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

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
        return startDates;
    }

    public List<Date> getEndDates() {
        return endDates;
    }

    public List<Calendar> getStartTimes() {
        List<Calendar> times = new ArrayList<>();
        for (Date date : startDates) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            times.add(c);
        }
        return times;
    }
}

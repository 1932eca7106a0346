/*
 * Carries one fixture as read from the sports store, with every text field fixed at construction.
 * Only the date can change: it stays null until something parses dateString and calls setDate, so
 * readers must handle a missing date.
 */
package models;

import java.util.Date;
import java.util.List;

/**
 * A fixture of a league: its teams and details, kick-off (as stored, and as a date once read), status, image
 * and the channels known to show it.
 */
public class Fixture {

    private final String title;
    private final String subtitle;
    private final String details;
    private final String dateString;
    private final String status;
    private final String imageUrl;
    /**
     * Kept as given, so it is null when the stored fixture has no channels field.
     */
    private final List<String> knownChannels;
    private Date date;

    public Fixture(String title, String subtitle, String details, String dateString, String status, String imageUrl,
                   List<String> knownChannels) {
        this.title = title;
        this.subtitle = subtitle;
        this.details = details;
        this.dateString = dateString;
        this.status = status;
        this.imageUrl = imageUrl;
        this.knownChannels = knownChannels;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDetails() {
        return details;
    }

    public String getDateString() {
        return dateString;
    }

    public String getStatus() {
        return status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getKnownChannels() {
        return knownChannels;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}

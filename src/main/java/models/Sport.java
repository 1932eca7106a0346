/*
 * Names one sport whose leagues are attached later; its enabled flag starts true and can be
 * flipped.
 */
package models;

import java.util.List;

/**
 * A sport of the sports screen, with its leagues once they are loaded; a hidden sport is disabled.
 */
public class Sport {

    private final String name;
    private boolean enabled = true;
    /**
     * Stays null until setLeagues is called, so a sport built by parseSports has no league list
     * yet.
     */
    private List<League> leagues;

    public Sport(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<League> getLeagues() {
        return leagues;
    }

    public void setLeagues(List<League> leagues) {
        this.leagues = leagues;
    }
}

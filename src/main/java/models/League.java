/*
 * Describes one league whose id, name, type and category are fixed; only the enabled flag can
 * change after construction.
 */
package models;

/**
 * A league (or a country's competition) of a sport: its type picks the grid that shows it, its category and
 * name the path of its fixtures in the store; a hidden league is disabled.
 */
public class League {

    private final String id;
    private final String name;
    private final String type;
    private final String category;
    /**
     * Starts true, so every league counts as shown until a caller hides it.
     */
    private boolean enabled = true;

    public League(String id, String name, String type, String category) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getCategory() {
        return category;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

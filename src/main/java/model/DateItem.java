/*
 * Pairs a day's name and label with the list position of that day's first programme.
 */
package model;

/**
 * A day in the EPG date strip, and the position of its first programme.
 */
public class DateItem {

    private final String name;
    private final String label;
    /**
     * Stays -1 until a position is set, so -1 means the day's first programme has not been
     * located.
     */
    private int position = -1;

    public DateItem(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}

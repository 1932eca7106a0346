/*
 * Holds a channel category's id, set once at construction and read back unchanged.
 */
package data;

/**
 * A channel category: the group of the playlist that live TV shows.
 */
public class CategoryEntity {

    private final String id;

    public CategoryEntity(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

/*
 * A Realm-stored movie whose constructor fills playlist name, title, category id, stream URL and
 * logo URL in one step; only the name is read back, and nothing changes the fields afterwards.
 */
package entities;

import io.realm.RealmObject;

/**
 * A movie of a playlist's video-on-demand catalogue.
 */
public class MovieEntity extends RealmObject {

    private String playlistName;
    private String name;
    private String categoryId;
    private String url;
    private String logoUrl;

    public MovieEntity(String playlistName, String name, String categoryId, String url, String logoUrl) {
        this.playlistName = playlistName;
        this.name = name;
        this.categoryId = categoryId;
        this.url = url;
        this.logoUrl = logoUrl;
    }

    public String getName() {
        return name;
    }
}

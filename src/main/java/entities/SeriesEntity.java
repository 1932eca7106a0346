/*
 * A Realm-stored TV show whose constructor fills playlist name, title, category id, series id and
 * cover URL in one step; the series id is what episodes are fetched by, and only the name is read
 * back.
 */
package entities;

import io.realm.RealmObject;

/**
 * A TV show of a playlist's video-on-demand catalogue; its episodes are asked for by its series id.
 */
public class SeriesEntity extends RealmObject {

    private String playlistName;
    private String name;
    private String categoryId;
    private String seriesId;
    private String coverUrl;

    public SeriesEntity(String playlistName, String name, String categoryId, String seriesId, String coverUrl) {
        this.playlistName = playlistName;
        this.name = name;
        this.categoryId = categoryId;
        this.seriesId = seriesId;
        this.coverUrl = coverUrl;
    }

    public String getName() {
        return name;
    }
}

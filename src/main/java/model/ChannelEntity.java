/*
 * Holds one channel of a playlist as a Realm object, with its group, stream address, logo, guide
 * and per-channel flags. Some accessors are aliases: the group also serves as the category id and
 * the stream address as the stream id, so callers keyed on either see the same value.
 */
package model;

import io.realm.RealmObject;

/**
 * A channel of a playlist (numbered in playlist order), with its programme guide.
 */
public class ChannelEntity extends RealmObject {

    private String playlistId;
    private String playlistName;
    private String tvgId;
    private int number;
    private String groupName;
    private String name;
    private String url;
    private String logoUrl;
    private ProgramGuide epg;
    private boolean catchup;
    private boolean flagged;
    private boolean favorite;
    private boolean locked;

    /**
     * Realm needs a public no-argument constructor to build the objects it reads from the store.
     */
    public ChannelEntity() {
    }

    /**
     * Sets only the fields needed to place and play a channel; the name's companions, logo, guide
     * and flags keep their defaults until set.
     */
    public ChannelEntity(String playlistId, int number, String groupName, String name, String url) {
        this.playlistId = playlistId;
        this.number = number;
        this.groupName = groupName;
        this.name = name;
        this.url = url;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    /** The channel's id in the programme guide. */
    public String getTvgId() {
        return tvgId;
    }

    public void setTvgId(String tvgId) {
        this.tvgId = tvgId;
    }

    public String getGroupName() {
        return groupName;
    }

    /** The channel's category is its group. */
    public String getCategoryId() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    /** The key of the channel's stream: its address. */
    public String getStreamId() {
        return url;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public ProgramGuide getEpg() {
        return epg;
    }

    public void setEpg(ProgramGuide epg) {
        this.epg = epg;
    }

    public boolean hasCatchup() {
        return catchup;
    }

    public void setCatchup(boolean catchup) {
        this.catchup = catchup;
    }

    /** A channel still in the store has the info that the modern pop-up binds. */
    public boolean hasModernInfo() {
        // Realm's isValid is false once this object has been deleted or its Realm closed, and true
        // for an object that was never added to a Realm.
        return isValid();
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public String toString() {
        // Gives "group/name", for example "News/Evening"; a null group or name prints as "null".
        return groupName + "/" + name;
    }
}

/*
 * Stores one playlist source as a Realm object. The xtream and stalker flags pick which credential
 * fields apply, and an M3U source keeps its address in m3uUrl. No setter here changes the id once
 * it is generated.
 */
package model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.realm.RealmObject;

/**
 * A playlist: an XC panel account, a Stalker portal device or an M3U URL, with its channel groups, the group
 * last watched and the time it was last loaded.
 */
public class EpgSource extends RealmObject {

    /**
     * A random UUID string made for each new object, so sources with the same name still get
     * different ids.
     */
    private String id = UUID.randomUUID().toString();
    private String name;
    private String lastGroup;
    /**
     * Starts empty rather than null, so getGroups can be iterated before any groups are set.
     */
    private ArrayList<String> groups = new ArrayList<>();
    private boolean xtream;
    private boolean stalker;
    private String username;
    private String password;
    private String url;
    private String mac;
    private String serialNumber;
    private String m3uUrl;
    private String epgUrl;
    private boolean ignoreVod;
    private long lastUpdated;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastGroup() {
        return lastGroup;
    }

    public void setLastGroup(String lastGroup) {
        this.lastGroup = lastGroup;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it also changes this source.
     */
    public List<String> getGroups() {
        return groups;
    }

    public void setGroups(List<String> groups) {
        // Copies the given list, so later changes to the caller's list do not reach this source; a
        // null argument throws NullPointerException.
        this.groups = new ArrayList<>(groups);
    }

    public boolean isXtream() {
        return xtream;
    }

    public void setXtream(boolean xtream) {
        this.xtream = xtream;
    }

    public boolean isStalker() {
        return stalker;
    }

    public void setStalker(boolean stalker) {
        this.stalker = stalker;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The XC server or the Stalker portal. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getM3uUrl() {
        return m3uUrl;
    }

    public void setM3uUrl(String m3uUrl) {
        this.m3uUrl = m3uUrl;
    }

    public void setEpgUrl(String epgUrl) {
        this.epgUrl = epgUrl;
    }

    public boolean isIgnoreVod() {
        return ignoreVod;
    }

    public void setIgnoreVod(boolean ignoreVod) {
        this.ignoreVod = ignoreVod;
    }

    /** Milliseconds since the epoch; 0 until the playlist is first loaded. */
    public long getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}

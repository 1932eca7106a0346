package model;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.realm.RealmObject;

/**
 * A playlist: its channel groups and the group last watched.
 */
public class EpgSource extends RealmObject {

    private String id = UUID.randomUUID().toString();
    private String name;
    private String lastGroup;
    private ArrayList<String> groups = new ArrayList<>();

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

    public List<String> getGroups() {
        return groups;
    }

    public void setGroups(List<String> groups) {
        this.groups = new ArrayList<>(groups);
    }
}

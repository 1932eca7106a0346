/*
 * A Realm-stored record with one field, the last played channel's stream, read and written through
 * a plain getter and setter.
 */
package data;

import io.realm.RealmObject;

/**
 * The viewer's state kept in the store: the stream of the channel last played from the sports screen.
 */
public class UserEntity extends RealmObject {

    private String lastChannel;

    public String getLastChannel() {
        return lastChannel;
    }

    public void setLastChannel(String lastChannel) {
        this.lastChannel = lastChannel;
    }
}
